package app.renvavan.sync;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Deferred action. Each invoke builds a new sender from the same scope and three values, then
 * hands it to sink.
 */
public final class BranchedCallback implements Function0 {
    public final int branch;
    public final Function1 sink;
    public final AccountDeleter scope;
    public final S.Y_2 first;
    public final S.Y_2 second;
    public final S.Y_2 third;

    public BranchedCallback(final Function1 sink, final AccountDeleter scope, final S.Y_2 first, final S.Y_2 second, final S.Y_2 third, final int branch) {
        this.branch = branch;
        this.sink = sink;
        this.scope = scope;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        // 0 picks CampaignStatusSender and 1 picks CampaignRetrySender. Every other value,
        // negatives included, picks ReportCampaignSender.
        switch (branch) {
            default:
                sink.invoke(new ReportCampaignSender(scope, first, second, third, null));
                break;
            case 1:
                sink.invoke(new CampaignRetrySender(scope, first, second, third, null));
                break;
            case 0:
                sink.invoke(new CampaignStatusSender(scope, first, second, third, null));
                break;
        }
        return Unit.INSTANCE;
    }
}
