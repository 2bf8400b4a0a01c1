/*
 * Acts as a Compose content lambda for the offers screen. It keeps six values given at
 * construction and, each time it is invoked with a composer and a changed mask, forwards them in a
 * single call to OfferScreensKt.offersScreen, then returns Unit.
 */
package app.renvavan.sync;

import android.net.Uri;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class MutationSyncInvoker implements Function2 {
    /**
     * Holds the PocketRepository passed in as repository; offersScreen receives it as its first
     * argument.
     */
    public final PocketRepository scope;
    public final String tag;
    public final Uri uri;
    public final String label;
    public final Function0 callback;
    public final CouponsViewModel dispatcher;

    public MutationSyncInvoker(final PocketRepository repository, final String tag, final Uri uri, final String label, final Function0 callback, final CouponsViewModel couponsViewModel, final int flags) {
        scope = repository;
        this.tag = tag;
        this.uri = uri;
        this.label = label;
        this.callback = callback;
        dispatcher = couponsViewModel;
    }

    @Override
    public final Object invoke(final Object composerObject, final Object changedObject) {
        final Composer composer = (Composer)composerObject;
        ((Integer)changedObject).intValue();
        // The changed mask given to offersScreen is computed from the constant 1, not from
        // changedObject, so every invocation passes the same mask.
        final int changed = RecomposeScopeImplKt.updateChangedFlags(1);
        OfferScreensKt.offersScreen(scope, tag, uri, label, callback, dispatcher, composer, changed);
        return Unit.INSTANCE;
    }
}
