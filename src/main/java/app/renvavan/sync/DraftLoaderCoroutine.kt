/*
 * Acts only when the view model's draftOwner differs from the client's owner. It stores the new
 * owner first, so later calls for the same owner change nothing.
 */
package app.renvavan.sync

import org.json.JSONObject

/** Restores the saved draft of the current owner whenever the owner changes, and clears the sheet's messages. */
class DraftLoaderCoroutine(private val viewModel: CouponsViewModel, private val client: PocketRepository) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        val current = viewModel.draftOwner
        if (current != client.getOwner()) {
            val owner = client.getOwner()
            viewModel.draftOwner = owner
            // A missing entry, or stored text that fails to parse or to build a draft, falls back
            // to an empty OfferDraft.
            val restored =
                runCatching { client.preferences.get("draft:" + owner)?.let { OfferDraft(JSONObject(it)) } }
                    .getOrNull() ?: OfferDraft()
            viewModel.draft.value = restored
            viewModel.openedCoupon.value = null
            viewModel.capture.value = null
            viewModel.imageResult.value = null
        }
    }
}
