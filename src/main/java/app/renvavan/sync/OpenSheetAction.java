package app.renvavan.sync;

/**
 * Kind 0 passes a SaveMerchantPreference to stateTwo. Any other kind value passes a
 * SaveTripCoroutine. Both get the same owner and states.
 */
public final class OpenSheetAction implements e5.a_2 {
    public final int kind;
    public final e5.c_2 stateTwo;
    public final AccountDeleter stateOne;
    public final S.Y_2 inputState;
    public final S.Y_2 statusState;

    public OpenSheetAction(final e5.c_2 oneArgAction, final AccountDeleter accountDeleter, final S.Y_2 mutableState, final S.Y_2 mutableState2, final int kind) {
        this.kind = kind;
        this.stateTwo = oneArgAction;
        this.stateOne = accountDeleter;
        this.inputState = mutableState;
        this.statusState = mutableState2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // default is listed first, but order doesn't matter because it ends with break.
            default: {
                final S.Y_2 input = this.inputState;
                final SaveTripCoroutine saveTripCoroutine = new SaveTripCoroutine(this.stateOne, input, this.statusState, null);
                this.stateTwo.invoke(saveTripCoroutine);
                break;
            }
            case 0: {
                final S.Y_2 input2 = this.inputState;
                final SaveMerchantPreference saveMerchantPreference = new SaveMerchantPreference(this.stateOne, input2, this.statusState, null);
                // No break is needed because case 0 is the last label.
                this.stateTwo.invoke(saveMerchantPreference);
            }
        }
        return Q4.o_2.a;
    }
}
