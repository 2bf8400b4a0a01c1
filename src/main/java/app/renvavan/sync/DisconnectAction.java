/*
 * Builds the mailbox disconnect job for a button and passes it, with a status text, to onEvent.
 * Kind 0 uses DeleteMailboxCoroutine and any other kind uses DeleteMailboxOffersCoroutine. Both
 * jobs get the same repository, json and onDone, and a fresh job is built on every invoke.
 */
package app.renvavan.sync;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DisconnectAction implements Function0 {
    public final int kind;
    public final JSONObject json;
    public final PocketRepository repository;
    public final Function0 onDone;
    public final Function2 onEvent;

    public DisconnectAction(Function2 onEvent, PocketRepository repository, JSONObject json, Function0 onDone, int kind) {
        this.kind = kind;
        this.onEvent = onEvent;
        this.repository = repository;
        this.json = json;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // onDone is only handed to the job; invoke itself never calls it.
                DeleteMailboxCoroutine deleteMailbox = new DeleteMailboxCoroutine(repository, json, onDone);
                onEvent.invoke("Disconnected; imported coupons retained", deleteMailbox);
                return Unit.INSTANCE;
            default:
                DeleteMailboxOffersCoroutine deleteOffers = new DeleteMailboxOffersCoroutine(repository, json, onDone);
                onEvent.invoke("Mailbox disconnected and imported offers deleted", deleteOffers);
                return Unit.INSTANCE;
        }
    }
}
