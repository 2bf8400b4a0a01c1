package app.renvavan.sync;

import android.content.Context;

/**
 * Draws the sheet's confirm button. The second argument is read as a Number, and only its low two
 * bits are tested.
 */
public final class SheetContent implements e5.e_2 {
    public final S.Y_2 sheetState;
    public final e5.e_2 runAction;
    public final Context context;
    public final d.i_2 imagePicker;
    public final Merchant merchant;
    public final S.Y_2 messageState;
    public final S.Y_2 textState;
    public final S.Y_2 imageState;

    public SheetContent(S.Y_2 sheetState, S.Y_2 messageState, S.Y_2 textState, S.Y_2 imageState, Context context, d.i_2 imagePicker, e5.e_2 runAction, Merchant merchant) {
        this.sheetState = sheetState;
        this.runAction = runAction;
        this.context = context;
        this.imagePicker = imagePicker;
        this.merchant = merchant;
        this.messageState = messageState;
        this.textState = textState;
        this.imageState = imageState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        S.o_2 composer = (S.o_2) obj;
        // The button is built unless the low two bits equal 2 and composer.B() returns true. In
        // that case only composer.R() runs.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.B()) {
            composer.R();
        } else {
            composer.W(-1224400529);
            S.Y_2 sheetState = this.sheetState;
            // Uses | rather than || so every composer check still runs after an earlier one
            // returns true.
            boolean changed = composer.g(sheetState) | composer.g(runAction) | composer.i(context) | composer.i(imagePicker);
            Merchant merchant = this.merchant;
            boolean anyChanged = changed | composer.i(merchant) | composer.g(messageState);
            Object remembered = composer.L();
            // A new SheetConfirmAction is built only when a checked input changed or nothing was
            // stored yet (S.k_2.a). textState and imageState are not checked, so changing only
            // those keeps the stored action.
            if (anyChanged || remembered == S.k_2.a) {
                SheetConfirmAction action = new SheetConfirmAction(sheetState, textState, imageState, messageState, context, imagePicker, runAction, merchant);
                composer.g0(action);
                remembered = action;
            }
            e5.a_2 onClick = (e5.a_2) remembered;
            composer.p(false);
            P.n2_2.n(onClick, null, false, null, null, null, SheetButtonContent.content, composer, 805306368, 510);
        }
        return Q4.o_2.a;
    }
}
