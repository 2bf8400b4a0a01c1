/*
 * Runs one of fifteen UI click actions chosen by an integer kind: 0 to 13, plus any other value
 * handled by the else branch. Three untyped slots hold the arguments, and each branch casts them
 * to the types it needs. Several kinds pass a suspend job and an optional success message to a
 * runner. Others write straight to Compose state, launch the camera or open a URL.
 */
package app.renvavan.sync

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import org.json.JSONObject

internal class ViewActionRunnable private constructor(
    private val kind: Int,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?,
) : () -> Unit {
    /**
     * This constructor always yields kind 4, form submission.
     */
    constructor(onSubmit: (Any?) -> Unit, form: OfferDraft, error: MutableState<Any?>) :
        this(4, onSubmit, form, error)

    /**
     * The third slot comes before the second in this parameter list, and the delegation by name
     * puts each value back in its field.
     */
    constructor(firstArg: Any?, thirdArg: MutableState<Any?>, secondArg: MutableState<Any?>, kind: Int) :
        this(kind, firstArg, secondArg, thirdArg)

    constructor(firstArg: Any?, secondArg: Any?, thirdArg: Any?, kind: Int) :
        this(kind, firstArg, secondArg, thirdArg)

    override fun invoke() {
        when (kind) {
            // The runner gets a null message, so running a pending task shows no success text.
            0 -> (firstArg as (String?, suspend () -> Unit) -> Unit).invoke(
                null,
                RunPendingTaskSuspend(secondArg as PendingTask, thirdArg as MutableState<Any?>),
            )

            // Both strings go through Uri.encode, so reserved characters cannot break the query or
            // fragment of the URL.
            1 -> openUrl(
                firstArg as Context,
                "https://mail.google.com/mail/?authuser=" + Uri.encode(secondArg as String) + "#all/" + Uri.encode(thirdArg as String),
            )

            2 -> {
                // Start the camera; a missing uri or a failed launch shows a hint instead.
                val launcher = firstArg as androidx.activity.compose.ManagedActivityResultLauncher<Uri, Boolean>
                val uri = secondArg as Uri?
                runCatching { launcher.launch(uri!!) }.onFailure {
                    (thirdArg as MutableState<Any?>).value = "Camera unavailable; choose an image instead."
                }
            }

            // The view model refresh starts first, and only then is the flag in thirdArg set to
            // false.
            3 -> {
                (firstArg as CouponsViewModel).refresh(secondArg as PocketRepository)
                (thirdArg as androidx.compose.runtime.MutableState<Any?>).value = false
            }

            4 -> {
                val onSubmit = firstArg as (Any?) -> Unit
                val form = secondArg as OfferDraft
                // buildOffer can throw for invalid fields. Exceptions from onSubmit are caught
                // too, and the fallback text covers exceptions that have no message.
                runCatching { onSubmit.invoke(form.buildOffer()) }.onFailure { e ->
                    (thirdArg as MutableState<Any?>).value = e.message ?: "Check the entered fields"
                }
            }

            5 -> (firstArg as (String?, suspend () -> Unit) -> Unit).invoke(
                null,
                ProcessTextSuspend(secondArg as Context, thirdArg as String),
            )

            // The form is rebuilt from the coupon's data before the flag opens the editor, so the
            // editor never shows a stale draft.
            6 -> {
                (firstArg as CouponsViewModel).form = OfferDraft((secondArg as Coupon).data)
                (thirdArg as MutableState<Any?>).value = true
            }

            7 -> (firstArg as (String?, suspend () -> Unit) -> Unit).invoke(
                "Trip saved",
                SaveTripSuspend(secondArg as PocketRepository, thirdArg as Coupon),
            )

            8 -> {
                (firstArg as (String) -> Unit).invoke(secondArg as String)
                (thirdArg as MutableState<Any?>).value = false
            }

            // getString throws if the JSON has no id. In that case neither state is changed.
            9 -> {
                (thirdArg as MutableState<Any?>).value = (firstArg as JSONObject).getString("id")
                (secondArg as MutableState<Any?>).value = ""
            }

            10 -> (firstArg as (String?, suspend () -> Unit) -> Unit).invoke(
                null,
                ExportDataSuspend(secondArg as PocketRepository, thirdArg as Context),
            )

            11 -> (firstArg as (String?, suspend () -> Unit) -> Unit).invoke(
                "Signed out",
                SignOutSuspend(secondArg as PocketRepository, thirdArg as () -> Unit),
            )

            12 -> (firstArg as (String?, suspend () -> Unit) -> Unit).invoke(
                "Refresh queued",
                QueueRefreshSuspend(secondArg as PocketRepository, thirdArg as JSONObject),
            )

            13 -> {
                // A null match leaves the previously chosen merchant in secondArg and shows the
                // error. A match is stored and the error is cleared.
                val match = MerchantUrls.findMerchant(firstArg as String)
                if (match == null) {
                    (thirdArg as MutableState<Any?>).value = "Choose a verified merchant website."
                } else {
                    (secondArg as MutableState<Any?>).value = match
                    (thirdArg as MutableState<Any?>).value = ""
                }
            }

            else -> {
                (firstArg as androidx.compose.runtime.MutableFloatState).floatValue = 1f
                (secondArg as androidx.compose.runtime.MutableFloatState).floatValue = 0f
                (thirdArg as androidx.compose.runtime.MutableFloatState).floatValue = 0f
            }
        }
    }
}
