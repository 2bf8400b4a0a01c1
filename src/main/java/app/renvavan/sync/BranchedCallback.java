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
    public final androidx.compose.runtime.MutableState first;
    public final androidx.compose.runtime.MutableState second;
    public final androidx.compose.runtime.MutableState third;

    public BranchedCallback(final Function1 sink, final AccountDeleter scope, final androidx.compose.runtime.MutableState first, final androidx.compose.runtime.MutableState second, final androidx.compose.runtime.MutableState third, final int branch) {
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
                sink.invoke(new ReportCampaignSender(scope, first, second, third));
                break;
            case 1:
                sink.invoke(new CampaignRetrySender(scope, first, second, third));
                break;
            case 0:
                sink.invoke(new CampaignStatusSender(scope, first, second, third));
                break;
        }
        return Unit.INSTANCE;
    }
}
