/*
 * Callback that turns switchState off and then hands a Gmail offers task to runAction, with null
 * as the first argument. The task is built from the importer and the items and status states.
 */
package app.renvavan.sync;

/**
 * Kind 0 sends a GmailKeepOffersTask to runAction. Any other kind value sends a GmailDeleteOffersTask.
 */
public final class ResetStateAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final kotlin.jvm.functions.Function2 runAction;
    public final androidx.compose.runtime.MutableState switchState;
    public final GmailImporter importer;
    public final androidx.compose.runtime.MutableState itemsState;
    public final androidx.compose.runtime.MutableState statusState;

    public ResetStateAction(kotlin.jvm.functions.Function2 runAction, androidx.compose.runtime.MutableState switchState, GmailImporter importer, androidx.compose.runtime.MutableState itemsState, androidx.compose.runtime.MutableState statusState, int kind) {
        this.kind = kind;
        this.runAction = runAction;
        this.switchState = switchState;
        this.importer = importer;
        this.itemsState = itemsState;
        this.statusState = statusState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // In both branches the switch is set to false before the task is passed on, so it
                // flips regardless of what runAction then does with the task.
                OfferHelpers.setSwitchState(this.switchState, false);
                GmailKeepOffersTask saveTask = new GmailKeepOffersTask(this.importer, this.itemsState, this.statusState);
                // runAction gets null first and the task second. Any change to itemsState or
                // statusState comes from the task, not from this class.
                this.runAction.invoke(null, saveTask);
                break;
            }
            default: {
                OfferHelpers.setSwitchState(this.switchState, false);
                GmailDeleteOffersTask clearTask = new GmailDeleteOffersTask(this.importer, this.itemsState, this.statusState);
                this.runAction.invoke(null, clearTask);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
