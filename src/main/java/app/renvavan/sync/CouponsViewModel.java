package app.renvavan.sync;

public final class CouponsViewModel extends androidx.lifecycle.ViewModel {
    public final androidx.compose.runtime.MutableState category;
    public String currentKey;
    /** The Nearby tab's branches, kept across tab switches. */
    public final androidx.compose.runtime.MutableState nearbyList = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(new java.util.ArrayList<AccountDetails>(), androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
    public final androidx.compose.runtime.MutableState draft;
    public final androidx.compose.runtime.MutableIntState drafts = androidx.compose.runtime.SnapshotIntStateKt.mutableIntStateOf(0);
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
     * "Today", and an empty OfferDraft.
     */
    public CouponsViewModel() {
        Boolean bool = Boolean.FALSE;
        this.loading = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(bool, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.saving = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(bool, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.error = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.query = androidx.compose.runtime.SnapshotStateKt.mutableStateOf("", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.refreshing = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(bool, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.selected = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.filter = androidx.compose.runtime.SnapshotStateKt.mutableStateOf("", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.sort = androidx.compose.runtime.SnapshotStateKt.mutableStateOf("All", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.category = androidx.compose.runtime.SnapshotStateKt.mutableStateOf("all", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.pending = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.today = androidx.compose.runtime.SnapshotStateKt.mutableStateOf("Today", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.note = androidx.compose.runtime.SnapshotStateKt.mutableStateOf("", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.title = androidx.compose.runtime.SnapshotStateKt.mutableStateOf("", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.message = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.status = androidx.compose.runtime.SnapshotStateKt.mutableStateOf("", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.draft = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(new OfferDraft(), androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.mutex = kotlinx.coroutines.sync.MutexKt.Mutex(false);
        this.currentKey = "";
    }

    /**
     * The in-memory reset runs whether or not the file delete succeeds.
     */
    public final void discardDraft(AccountDeleter repository) {
        repository.getDraftFile().delete();
        this.draft.setValue(new OfferDraft());
        // The key is "draft:" plus the owner, so owner abc gives "draft:abc".
        repository.preferences.remove("draft:".concat(repository.getOwner()));
        this.pending.setValue(null);
        this.message.setValue(null);
        this.status.setValue("");
    }

    public final OfferDraft currentDraft() {
        return (OfferDraft) this.draft.getValue();
    }

    /** The merchant ids of the owner's favorite stores, for the Wallet tab's "Favorite stores" filter. */
    public final androidx.compose.runtime.MutableState favoriteStores = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(java.util.Collections.emptySet(), androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
    /** The Wallet tab's store filter: a merchant id, or "" for all stores. */
    public final androidx.compose.runtime.MutableState walletStore = androidx.compose.runtime.SnapshotStateKt.mutableStateOf("", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());

    /** The picture being read for the editor: picked, taken with the camera or shared. */
    public final androidx.compose.runtime.MutableState imageRequest = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());

    /** The address the Shop tab opens (the same state as note). */
    public final androidx.compose.runtime.MutableState getMerchantUrl() {
        return this.note;
    }
}
