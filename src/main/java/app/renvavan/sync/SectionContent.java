/*
 * Composes the preferences screen by passing the repository, the step number and four callbacks,
 * plus the Composer from invoke, to preferencesScreen.
 */
package app.renvavan.sync;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SectionContent implements Function2 {
    public final PocketRepository repository;
    public final int flags;
    public final Function0 onRetry;
    public final Function2 onDone;
    public final int step;
    public final Function0 onCancel;
    public final Function0 onAction;

    /**
     * Callbacks are taken in the order onAction, onDone, onCancel, onRetry, and preferencesScreen
     * receives them in that same order; swapping two Function0 arguments here would still compile
     * but would pass them to the wrong slots.
     */
    public SectionContent(PocketRepository repository, int step, Function0 onAction, Function2 onDone, Function0 onCancel, Function0 onRetry, int flags) {
        this.repository = repository;
        this.step = step;
        this.onAction = onAction;
        this.onDone = onDone;
        this.onCancel = onCancel;
        this.onRetry = onRetry;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        int changed = S.b_2.w(this.flags | 1);
        OfferScreensKt.preferencesScreen(repository, step, onAction, onDone, onCancel, onRetry, composer, changed);
        return Unit.INSTANCE;
    }
}
