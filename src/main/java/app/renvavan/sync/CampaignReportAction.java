/*
 * A function object that chooses one of three campaign senders by an int. Each time it runs it
 * builds a new sender from the stored repository and three states, passes it to sink, and returns
 * Unit.
 */
package app.renvavan.sync;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Deferred action. Each invoke builds a new sender from the same repository and three values, then
 * hands it to sink.
 */
public final class CampaignReportAction implements Function0 {
    public final int branch;
    public final Function1 sink;
    public final PocketRepository repository;
    public final androidx.compose.runtime.MutableState campaignId;
    public final androidx.compose.runtime.MutableState reason;
    public final androidx.compose.runtime.MutableState status;

    /**
     * branch comes last in the arguments but is stored first; callers must pass it last.
     */
    public CampaignReportAction(final Function1 sink, final PocketRepository repository, final androidx.compose.runtime.MutableState campaignId, final androidx.compose.runtime.MutableState reason, final androidx.compose.runtime.MutableState status, final int branch) {
        this.branch = branch;
        this.sink = sink;
        this.repository = repository;
        this.campaignId = campaignId;
        this.reason = reason;
        this.status = status;
    }

    @Override
    public final Object invoke() {
        // 0 picks CampaignStatusFetch and 1 picks CampaignRetrySender. Every other value,
        // negatives included, picks ReportCampaignSender.
        switch (branch) {
            default:
                // Each call creates a new sender around the same state objects, rather than copies
                // of their current values.
                sink.invoke(new ReportCampaignSender(repository, campaignId, reason, status));
                break;
            case 1:
                sink.invoke(new CampaignRetrySender(repository, campaignId, reason, status));
                break;
            case 0:
                sink.invoke(new CampaignStatusFetch(repository, campaignId, reason, status));
                break;
        }
        // sink's return value is discarded; the action always returns Unit.
        return Unit.INSTANCE;
    }
}
