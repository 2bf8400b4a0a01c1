/*
 * A view model that keeps the editor's draft across configuration changes.
 */
package app.renvavan.sync;

/**
 * Holds one OfferDraft in state. The field is null until something assigns it.
 */
public final class OfferDraftHolder extends androidx.lifecycle.ViewModel {
    public OfferDraft state;
}
