/*
 * Three-way content lambda over one captured MutableState, chosen by kind. Kind 0 passes a
 * StateClickAction of kind 5 and ButtonComposables.buttonLabel to P.n2_2.b. Kind 1 passes a
 * StateClickAction of kind 6 and ButtonComposables.textButtonLabel to P.n2_2.n. Every other kind
 * passes the state's value, cast to String, to P.l3_2.b. All three first test the low two bits of
 * the int argument and composer.B(), and call only composer.R() when both hold. The lambda returns
 * Unit in every case.
 */
package app.renvavan.sync;

public final class ScreenContentFunction implements kotlin.jvm.functions.Function2 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ androidx.compose.runtime.MutableState label;

    public /* synthetic */ ScreenContentFunction(androidx.compose.runtime.MutableState composeState, int i) {
        this.kind = i;
        this.label = composeState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int intValue = ((Number) obj2).intValue();
        switch (this.kind) {
            case 0:
                // With flags 6 (binary 110) the low bits are 2, so if composer.B() is also true
                // the branch ends after composer.R(); with flags 7 the bits are 3 and the body
                // always runs.
                if ((intValue & 3) == 2 && composer.B()) {
                    composer.R();
                    break;
                } else {
                    composer.W(5004770);
                    boolean changed = composer.g(this.label);
                    androidx.compose.runtime.MutableState composeState = this.label;
                    Object remembered = composer.L();
                    // A new action is built only when composer.g reports the state as changed or
                    // composer.L() yields S.k_2.a, and it is then handed to composer.g0; otherwise
                    // the object from L() is reused, so the same StateClickAction is passed across
                    // calls.
                    if (changed || remembered == S.k_2.a) {
                        remembered = new StateClickAction(composeState, 5);
                        composer.g0(remembered);
                    }
                    kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) remembered;
                    composer.p(false);
                    P.n2_2.b(onClick, null, false, null, null, null, null, null, ButtonComposables.buttonLabel, composer, 805306368, 510);
                    break;
                }
            case 1:
                if ((intValue & 3) == 2 && composer.B()) {
                    composer.R();
                    break;
                } else {
                    composer.W(5004770);
                    boolean changedState = composer.g(this.label);
                    androidx.compose.runtime.MutableState composeState2 = this.label;
                    Object rememberedAction = composer.L();
                    if (changedState || rememberedAction == S.k_2.a) {
                        rememberedAction = new StateClickAction(composeState2, 6);
                        composer.g0(rememberedAction);
                    }
                    kotlin.jvm.functions.Function0 onTextClick = (kotlin.jvm.functions.Function0) rememberedAction;
                    composer.p(false);
                    P.n2_2.n(onTextClick, null, false, null, null, null, ButtonComposables.textButtonLabel, composer, 805306368, 510);
                    break;
                }
            default:
                if ((intValue & 3) == 2 && composer.B()) {
                    composer.R();
                    break;
                } else {
                    // The cast throws ClassCastException if the state holds anything other than a
                    // String; a null value passes the cast unchanged.
                    P.l3_2.b((String) this.label.getValue(), null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }
}
