package app.renvavan.sync;

public final class CouponsViewModel extends androidx.lifecycle.V_2 {
    public final S.g0_2 category;
    public String currentKey;
    public final S.g0_2 draft;
    public final S.d0_2 drafts = new S.d0_2(0);
    public final S.g0_2 error;
    public final S.g0_2 filter;
    public final S.g0_2 loading;
    public final S.g0_2 message;
    public final x5.c_2 mutex;
    public final S.g0_2 note;
    public final S.g0_2 pending;
    public final S.g0_2 query;
    public final S.g0_2 refreshing;
    public final S.g0_2 saving;
    public final S.g0_2 selected;
    public final S.g0_2 sort;
    public final S.g0_2 status;
    public final S.g0_2 title;
    public final S.g0_2 today;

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
        this.mutex = new x5.c_2();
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
