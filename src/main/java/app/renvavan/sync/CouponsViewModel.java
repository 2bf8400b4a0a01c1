/*
 * Keeps the coupon screens' state in a ViewModel, where nearly every field is a Compose snapshot
 * state that composables read and write directly, so each change recomposes its readers.
 * discardDraft clears the saved draft file, its preference entry and the capture-related states in
 * one step, and currentDraft reads the draft state. A coroutine Mutex, created unlocked, and the
 * plain draftOwner string are kept for callers. Some states are set in field initializers and the
 * rest in the constructor, all starting empty, false, null or a fixed label.
 */
package app.renvavan.sync;

public final class CouponsViewModel extends androidx.lifecycle.ViewModel {
    public final androidx.compose.runtime.MutableState category;
    /**
     * A plain field, not snapshot state, so composition does not observe writes to it; it starts
     * as an empty string.
     */
    public String draftOwner;
    /** The Nearby tab's branches, kept across tab switches. */
    public final androidx.compose.runtime.MutableState nearbyList = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(new java.util.ArrayList<StoreBranch>(), androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
    public final androidx.compose.runtime.MutableState draft;
    /**
     * Starts at 0; unlike most fields it is an int state and is set in its initializer rather than
     * in the constructor.
     */
    public final androidx.compose.runtime.MutableIntState refreshCount = androidx.compose.runtime.SnapshotIntStateKt.mutableIntStateOf(0);
    public final androidx.compose.runtime.MutableState openedCoupon;
    public final androidx.compose.runtime.MutableState searchText;
    public final androidx.compose.runtime.MutableState settingsOpen;
    public final androidx.compose.runtime.MutableState imageResult;
    public final kotlinx.coroutines.sync.Mutex mutex;
    public final androidx.compose.runtime.MutableState shopUrl;
    public final androidx.compose.runtime.MutableState capture;
    public final androidx.compose.runtime.MutableState errorMessage;
    public final androidx.compose.runtime.MutableState busy;
    public final androidx.compose.runtime.MutableState editorOpen;
    public final androidx.compose.runtime.MutableState notice;
    public final androidx.compose.runtime.MutableState walletFilter;
    public final androidx.compose.runtime.MutableState captureStatus;
    public final androidx.compose.runtime.MutableState spokenQuery;
    public final androidx.compose.runtime.MutableState tab;

    /**
     * All states start cleared: flags false, text empty, walletFilter "All", category "all", tab
     * "Today", and an empty OfferDraft.
     */
    public CouponsViewModel() {
        // Every state uses structural equality, so setting a value equal to the current one, such
        // as "" again, does not notify readers.
        Boolean bool = Boolean.FALSE;
        this.settingsOpen = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(bool, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.editorOpen = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(bool, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.openedCoupon = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.errorMessage = androidx.compose.runtime.SnapshotStateKt.mutableStateOf("", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.busy = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(bool, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.notice = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.searchText = androidx.compose.runtime.SnapshotStateKt.mutableStateOf("", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.walletFilter = androidx.compose.runtime.SnapshotStateKt.mutableStateOf("All", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.category = androidx.compose.runtime.SnapshotStateKt.mutableStateOf("all", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.capture = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.tab = androidx.compose.runtime.SnapshotStateKt.mutableStateOf("Today", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.shopUrl = androidx.compose.runtime.SnapshotStateKt.mutableStateOf("", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.spokenQuery = androidx.compose.runtime.SnapshotStateKt.mutableStateOf("", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.imageResult = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.captureStatus = androidx.compose.runtime.SnapshotStateKt.mutableStateOf("", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        // Each view model gets its own OfferDraft instance; discardDraft later replaces it with
        // another fresh one rather than changing this one.
        this.draft = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(new OfferDraft(), androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.mutex = kotlinx.coroutines.sync.MutexKt.Mutex(false);
        this.draftOwner = "";
    }

    /**
     * Deletes the draft file, resets the draft state, removes the preference keyed "draft:" plus
     * the owner (owner "a1" gives "draft:a1"), then clears capture, imageResult and captureStatus.
     * The result of delete() is ignored, so a missing file does not stop the later steps. tab,
     * searchText, editorOpen and the other states keep their values.
     */
    public final void discardDraft(PocketRepository repository) {
        repository.getDraftFile().delete();
        this.draft.setValue(new OfferDraft());
        repository.preferences.remove("draft:".concat(repository.getOwner()));
        this.capture.setValue(null);
        this.imageResult.setValue(null);
        this.captureStatus.setValue("");
    }

    /**
     * Casts the state's value without a check; the constructor and discardDraft store only fresh
     * OfferDraft objects there.
     */
    public final OfferDraft currentDraft() {
        return (OfferDraft) this.draft.getValue();
    }

    /** The merchant ids of the owner's favorite stores, for the Wallet tab's "Favorite stores" filter. */
    public final androidx.compose.runtime.MutableState favoriteStores = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(java.util.Collections.emptySet(), androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
    /** The Wallet tab's store filter: a merchant id, or "" for all stores. */
    public final androidx.compose.runtime.MutableState walletStore = androidx.compose.runtime.SnapshotStateKt.mutableStateOf("", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());

    /** The picture being read for the editor: picked, taken with the camera or shared. */
    public final androidx.compose.runtime.MutableState imageRequest = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
}
