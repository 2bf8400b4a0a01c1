/*
 * Callback that builds a suspend task and hands it to stateTwo. Kind 0 builds a
 * SaveMerchantPreference and any other kind builds a SaveTripCoroutine. Both tasks get the
 * repository, the input state, the status state and a null last argument.
 */
package app.renvavan.sync;

public final class OpenSheetAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final kotlin.jvm.functions.Function1 stateTwo;
    public final PocketRepository stateOne;
    public final androidx.compose.runtime.MutableState inputState;
    public final androidx.compose.runtime.MutableState statusState;

    public OpenSheetAction(final kotlin.jvm.functions.Function1 oneArgAction, final PocketRepository repository, final androidx.compose.runtime.MutableState mutableState, final androidx.compose.runtime.MutableState mutableState2, final int kind) {
        this.kind = kind;
        this.stateTwo = oneArgAction;
        this.stateOne = repository;
        this.inputState = mutableState;
        this.statusState = mutableState2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // default comes first in the source, but Java matches cases by value, so kind 0 still
            // goes to case 0 and only other values reach this branch.
            default: {
                final androidx.compose.runtime.MutableState input = this.inputState;
                final SaveTripCoroutine saveTripCoroutine = new SaveTripCoroutine(this.stateOne, input, this.statusState, null);
                this.stateTwo.invoke(saveTripCoroutine);
                break;
            }
            // No break is needed because this is the last label, and control falls through to the
            // Unit return.
            case 0: {
                final androidx.compose.runtime.MutableState input2 = this.inputState;
                final SaveMerchantPreference saveMerchantPreference = new SaveMerchantPreference(this.stateOne, input2, this.statusState, null);
                this.stateTwo.invoke(saveMerchantPreference);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
