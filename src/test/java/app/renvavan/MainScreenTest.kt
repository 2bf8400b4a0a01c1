/*
 * Drives the main activity under Robolectric through an empty Compose rule, so each test launches
 * the screen itself with launchMain. One test visits each bottom tab and presses back, checking
 * that the Today wallet header goes away and then returns. The other stores the biometric
 * preference before launch and checks that only the unlock prompt is composed, with no wallet
 * content or add button.
 */
package app.renvavan

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import app.renvavan.AppTestSupport.app
import app.renvavan.AppTestSupport.launchMain
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Searches the unmerged tree, so the match is the label's own text node rather than a merged
     * parent.
     */
    private fun tab(label: String) = compose.onNodeWithText(label, useUnmergedTree = true)

    @Test fun startsOnTodayAndBackFromAnyTabReturnsToToday() {
        launchMain()
        compose.onNodeWithText("Offer Pocket").assertExists()
        for (name in listOf("Wallet", "Nearby", "Shop", "Ask")) {
            tab(name).performClick()
            compose.waitForIdle()
            compose.onNodeWithText("YOUR WALLET, AT A GLANCE", substring = true).assertDoesNotExist()
            Espresso.pressBack()
            compose.waitForIdle()
            compose.onNodeWithText("YOUR WALLET, AT A GLANCE", substring = true).assertExists()
        }
    }

    @Test fun withTheBiometricLockOnOnlyTheUnlockButtonShows() {
        // Written before launchMain, so the lock is already set when the screen first composes.
        app.repository.preferences.put("biometric", "true")
        launchMain()
        compose.onNodeWithText("Unlock RenvaVan").assertExists()
        compose.onNodeWithText("Offer Pocket").assertDoesNotExist()
        compose.onNodeWithContentDescription("Add coupon").assertDoesNotExist()
    }
}
