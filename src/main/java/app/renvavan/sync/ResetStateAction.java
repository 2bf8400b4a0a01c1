package app.renvavan.sync;

/**
 * Kind 0 sends a MerchantSaveTask to runAction. Any other kind value sends a MerchantClearTask.
 */
public final class ResetStateAction implements e5.a_2 {
    public final int kind;
    public final e5.e_2 runAction;
    public final S.Y_2 switchState;
    public final Merchant merchant;
    public final S.Y_2 itemsState;
    public final S.Y_2 statusState;

    public ResetStateAction(e5.e_2 runAction, S.Y_2 switchState, Merchant merchant, S.Y_2 itemsState, S.Y_2 statusState, int i) {
        this.kind = i;
        this.runAction = runAction;
        this.switchState = switchState;
        this.merchant = merchant;
        this.itemsState = itemsState;
        this.statusState = statusState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                S.Y_2 mutableState = this.switchState;
                // The switch is set to false before runAction is called, so it stays false even if
                // runAction throws.
                OfferHelpers.setSwitchState(mutableState, false);
                MerchantSaveTask saveTask = new MerchantSaveTask(this.merchant, this.itemsState, this.statusState, null);
                // runAction gets null first and the task second.
                this.runAction.invoke(null, saveTask);
                break;
            }
            default: {
                S.Y_2 mutableState2 = this.switchState;
                OfferHelpers.setSwitchState(mutableState2, false);
                MerchantClearTask clearTask = new MerchantClearTask(this.merchant, this.itemsState, this.statusState, null);
                this.runAction.invoke(null, clearTask);
                break;
            }
        }
        return Q4.o_2.a;
    }
}
