package app.renvavan.sync;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LaunchAction implements Function0 {
    public final StoreBranch details;
    public final Function1 launcher;
    public final PocketRepository repository;
    public final Context context;

    public LaunchAction(Function1 launcher, PocketRepository repository, StoreBranch details, Context context) {
        this.launcher = launcher;
        this.repository = repository;
        this.details = details;
        this.context = context;
    }

    /**
     * Each invoke builds a new PlanTripCoroutine from repository, details and context and hands
     * it to launcher. The last constructor argument is null.
     */
    @Override
    public final Object invoke() {
        PlanTripCoroutine planTrip = new PlanTripCoroutine(repository, details, context, null);
        launcher.invoke(planTrip);
        return Unit.INSTANCE;
    }
}
