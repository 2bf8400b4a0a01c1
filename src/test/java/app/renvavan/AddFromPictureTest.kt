/*
 * Robolectric tests that drive MainActivity through the Compose rule. They sign in where needed
 * and feed the editor a picture by answering the activity-for-result it starts. They then check
 * the prefilled fields, the barcode kept in the draft, and what the server account holds after a
 * sync. NATIVE graphics mode makes the generated bitmaps really drawn and compressed, so on-device
 * reading has actual pixels to work on.
 */
package app.renvavan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import app.renvavan.AppTestSupport.app
import app.renvavan.AppTestSupport.awaitText
import app.renvavan.AppTestSupport.launchMain
import app.renvavan.AppTestSupport.signUp
import app.renvavan.stubs.AppServer
import app.renvavan.sync.CouponsViewModel
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** An offer added from a picture (the editor's "Choose image" and "Use camera") or from a share. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AddFromPictureTest {
    /**
     * An empty rule, because each test launches the activity itself through ActivityScenario.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /** A printed offer: its store and discount, code, expiry and a QR code of [payload], as PNG bytes. */
    private fun offerPicture(payload: String): ByteArray {
        // The 1000 x 700 canvas fits three text lines on the left and a 300-pixel QR code on the
        // right below them.
        val bitmap = Bitmap.createBitmap(1000, 700, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap).apply { drawColor(Color.WHITE) }
        val paint = Paint().apply { color = Color.BLACK; textSize = 56f; isAntiAlias = true }
        // Text baselines at y 100, 200 and 300 keep the lines apart at a text size of 56.
        canvas.drawText("20% off at Target", 40f, 100f, paint)
        canvas.drawText("Code: SAVE20", 40f, 200f, paint)
        canvas.drawText("Expires 2027-03-31", 40f, 300f, paint)
        val qr = QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, 300, 300)
        // The QR code sits at x 600 to 899 and y 320 to 619, clear of the text. Only the dark
        // modules are painted because the background is already white.
        for (x in 0 until 300) for (y in 0 until 300) if (qr[x, y]) bitmap.setPixel(600 + x, 320 + y, Color.BLACK)
        // PNG is lossless, so these exact bytes are what the test later expects to find uploaded.
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    /** Opens the editor and presses [button]; the picker or camera it starts answers [data]. */
    private fun pickPicture(scenario: ActivityScenario<MainActivity>, button: String, data: Intent?) {
        compose.onNodeWithContentDescription("Add coupon").performClick()
        compose.onNodeWithText(button).performClick()
        // Waiting for idle lets the click's activity start reach the shadow before a result is
        // delivered for it.
        compose.waitForIdle()
        // nextStartedActivityForResult takes the intent the button started, and the result answers
        // that same intent with RESULT_OK.
        scenario.onActivity { shadowOf(it).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, data) } }
    }

    @Test fun aPickedPicturePrefillsCodeExpiryAndBarcodeAndIsUploadedWithTheOffer() {
        signUp("picture@example.com")
        val picture = offerPicture("SAVE20-4417")
        // The picker's answer is a FileProvider uri for this file, as a real picker would return a
        // content uri.
        val file = File(app.cacheDir, "shared/offer.png").apply { parentFile!!.mkdirs(); writeBytes(picture) }
        val scenario = launchMain()
        pickPicture(scenario, "Choose image", Intent().setData(FileProvider.getUriForFile(app, "app.renvavan.files", file)))
        // The long timeout leaves room for reading the picture on the device, which is slow under
        // Robolectric.
        compose.awaitText("SAVE20", timeoutMillis = 60_000)
        compose.onNodeWithText("2027-03-31").assertExists()
        compose.onNodeWithText("Text and barcode read on this device", substring = true).assertExists()
        scenario.onActivity {
            // The barcode is checked in the view model's draft because it is not shown as text on
            // screen.
            val barcode = ViewModelProvider(it)[CouponsViewModel::class.java].currentDraft().getDraft().getJSONObject("barcode")
            assertEquals("QR_CODE SAVE20-4417", barcode.getString("format") + " " + barcode.getString("payload"))
        }
        compose.onNodeWithText("Save coupon").performScrollTo().performClick()
        compose.awaitText("Coupon saved")
        // The explicit sync pushes the saved offer and its picture to the server before the
        // account is inspected.
        runBlocking { app.repository.sync() }
        val account = AppServer.main.accounts.values.first { it.email == "picture@example.com" }
        // Comparing bytes shows the picture was uploaded unchanged.
        assertTrue(account.assets.values.any { it.contentEquals(picture) })
        // single() also fails unless the account holds exactly one offer.
        assertEquals("SAVE20", account.offers.values.single().getString("code"))
    }

    @Test fun anUnreadableCameraPictureShowsTheError() {
        // The camera answer carries no data, so the app is left with this capture file, whose text
        // content is not a decodable image.
        File(app.cacheDir, "shared/capture.jpg").apply { parentFile!!.mkdirs(); writeText("not a picture") }
        pickPicture(launchMain(), "Use camera", null)
        compose.awaitText("Image unavailable", timeoutMillis = 60_000)
        // After the error the editor stays open with its picture buttons.
        compose.onNodeWithText("Choose image").assertExists()
    }

    @Test fun sharedTextPrefillsMerchantAndCode() {
        // The share intent goes straight into launchMain, as the share sheet would deliver it,
        // with no sign-in beforehand.
        launchMain(Intent(app, MainActivity::class.java).setAction(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "20% off at Best Buy with code SAVE20"))
        compose.awaitText("SAVE20")
        compose.onNodeWithText("Best Buy").assertExists()
        compose.onNodeWithText("20% off").assertExists()
    }
}
