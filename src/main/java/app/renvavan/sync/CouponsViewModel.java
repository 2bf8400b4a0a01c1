package app.renvavan.sync;

public final class CouponsViewModel extends androidx.lifecycle.V_2 {
    public final androidx.compose.runtime.MutableState category;
    public String currentKey;
    public final androidx.compose.runtime.MutableState draft;
    public final S.d0_2 drafts = new S.d0_2(0);
    public final androidx.compose.runtime.MutableState error;
    public final androidx.compose.runtime.MutableState filter;
    public final androidx.compose.runtime.MutableState loading;
    public final androidx.compose.runtime.MutableState message;
    public final kotlinx.coroutines.sync.Mutex mutex;
    public final androidx.compose.runtime.MutableState note;
    public final androidx.compose.runtime.MutableState pending;
    public final androidx.compose.runtime.MutableState query;
    public final androidx.compose.runtime.MutableState refreshing;
    public final androidx.compose.runtime.MutableState saving;
    public final androidx.compose.runtime.MutableState selected;
    public final androidx.compose.runtime.MutableState sort;
    public final androidx.compose.runtime.MutableState status;
    public final androidx.compose.runtime.MutableState title;
    public final androidx.compose.runtime.MutableState today;

    /**
     * All states start cleared: flags false, text empty, sort "All", category "all", today
     * "Today", and an empty CouponSnapshot.
     */
    public CouponsViewModel() {
        Boolean bool = Boolean.FALSE;
        this.loading = S.b_2.q(bool);
        this.saving = S.b_2.q(bool);
        this.error = S.b_2.q(null);
        this.query = S.b_2.q("");
        this.refreshing = S.b_2.q(bool);
        this.selected = S.b_2.q(null);
        this.filter = S.b_2.q("");
        this.sort = S.b_2.q("All");
        this.category = S.b_2.q("all");
        this.pending = S.b_2.q(null);
        this.today = S.b_2.q("Today");
        this.note = S.b_2.q("");
        this.title = S.b_2.q("");
        this.message = S.b_2.q(null);
        this.status = S.b_2.q("");
        this.draft = S.b_2.q(new CouponSnapshot());
        this.mutex = kotlinx.coroutines.sync.MutexKt.Mutex(false);
        this.currentKey = "";
    }

    /**
     * The in-memory reset runs whether or not the file delete succeeds.
     */
    public final void discardDraft(AccountDeleter accountDeleter) {
        accountDeleter.getDraftFile().delete();
        this.draft.setValue(new CouponSnapshot());
        // The key is "draft:" plus the owner, so owner abc gives "draft:abc".
        accountDeleter.preferences.remove("draft:".concat(accountDeleter.getOwner()));
        this.pending.setValue(null);
        this.message.setValue(null);
        this.status.setValue("");
    }

    public final CouponSnapshot currentDraft() {
        return (CouponSnapshot) this.draft.getValue();
    }
}
