/*
 * The entry activity. It stores what launched it in Compose state that MainActivityContent reads.
 * onCreate and onNewIntent both pass through readIntent, so a share or notification tap that
 * arrives while the activity is running updates the same state fields.
 */
package app.renvavan

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import app.renvavan.sync.MainActivityContent

/**
 * The app's start: the wallet's screens, behind the biometric lock when the "biometric" preference is
 * "true". It takes text and pictures shared to it (ACTION_SEND) and the offer a notification opens.
 */
class MainActivity : FragmentActivity() {
    /**
     * Starts locked; onCreate unlocks it at once unless the biometric preference is set.
     */
    val unlocked = mutableStateOf(false)
    val sharedText = mutableStateOf("")
    val sharedUri = mutableStateOf<Uri?>(null)
    val sharedSubject = mutableStateOf("")
    val offerId = mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the exact string "true" asks for the biometric lock; any other value, or none,
        // starts unlocked.
        unlocked.value = (application as PocketApp).repository.preferences.get("biometric") != "true"
        readIntent(intent)
        setContent { MainActivityContent(this, 1)() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later calls to getIntent return this newest intent rather than the one
        // that started the activity.
        setIntent(intent)
        readIntent(intent)
    }

    private fun readIntent(intent: Intent) {
        // Shared fields are overwritten only by an ACTION_SEND intent. A missing text or subject
        // becomes an empty string, and a stream that is not a Uri becomes null.
        if (intent.action == Intent.ACTION_SEND) {
            sharedText.value = intent.getStringExtra(Intent.EXTRA_TEXT) ?: ""
            sharedSubject.value = intent.getStringExtra(Intent.EXTRA_SUBJECT) ?: ""
            @Suppress("DEPRECATION")
            sharedUri.value = intent.getParcelableExtra(Intent.EXTRA_STREAM) as? Uri
        }
        // offerId changes only when the extra is present, so an intent without it keeps the
        // earlier value.
        intent.getStringExtra("offerId")?.let { offerId.value = it }
    }
}
