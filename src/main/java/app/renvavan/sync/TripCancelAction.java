/*
 * Runs one of two trip actions from three untyped values whose roles depend on kind. Kind 0 passes
 * a new MapLauncher, built from a Context and a StoreBranch, to a Function1; any other kind runs a
 * CancelTripTask through runBusy with the message "Trip cancelled".
 */
package app.renvavan.sync;

import android.content.Context;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TripCancelAction implements Function0 {
    public final int kind;
    public final Object source;
    public final Object target;
    public final Object payload;

    public TripCancelAction(Object source, Object payload, Object target, int kind) {
        this.kind = kind;
        this.source = source;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Kind 0 needs source to be a Function1, payload a Context and target a StoreBranch; a
            // mismatch throws ClassCastException.
            case 0:
                ((Function1) source).invoke(new MapLauncher((Context) payload, (StoreBranch) target, null));
                return Unit.INSTANCE;
            default:
                // Any other kind needs target to be a CouponsViewModel, source an PocketRepository
                // and payload a JSONObject.
                CouponsViewModel viewModel = (CouponsViewModel) target;
                PocketRepository repository = (PocketRepository) source;
                // The task is created inside the lambda, so each run builds a new CancelTripTask
                // from the same repository and payload.
                OfferScreensKt.runBusy(viewModel, repository, "Trip cancelled", (Function1) continuation -> new CancelTripTask(repository, (JSONObject) payload).invoke((kotlin.coroutines.Continuation) continuation));
                return Unit.INSTANCE;
        }
    }
}
