/*
 * Handles the two email-only account actions: kind 0 builds a PasswordResetSender and any other
 * kind a ForwardingAddressFetch, each from repository and emailState, and hands it with a status
 * text to the stored Function2.
 */
package app.renvavan.sync;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RecoveryInstructionsAction implements Function0 {
    public final int kind;
    public final androidx.compose.runtime.MutableState emailState;
    public final PocketRepository repository;
    /**
     * Holds the runAction argument; invoke calls it with a message string and the new job.
     */
    public final Function2 baseUrl;

    public RecoveryInstructionsAction(Function2 runAction, PocketRepository repository, androidx.compose.runtime.MutableState emailState, int kind) {
        this.kind = kind;
        this.baseUrl = runAction;
        this.repository = repository;
        this.emailState = emailState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Each press builds a new sender, and the same emailState holder is shared by
                // every sender this action creates.
                PasswordResetSender resetSender = new PasswordResetSender(repository, emailState, null);
                baseUrl.invoke("If this address has an account, recovery instructions are on their way", resetSender);
                return Unit.INSTANCE;
            default:
                ForwardingAddressFetch addressFetch = new ForwardingAddressFetch(repository, emailState);
                baseUrl.invoke("Forwarding address created; the previous address is revoked", addressFetch);
                return Unit.INSTANCE;
        }
    }
}
