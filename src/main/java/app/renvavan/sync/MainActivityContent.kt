/*
 * Builds the activity's top-level Compose content. Index 0 gets the repository from the
 * application object. If the activity is unlocked it shows MainScreen, fed from the activity's
 * shared text, shared URI and offer id; otherwise it shows a centred unlock button. Any other
 * index draws a fresh index-0 instance inside offerTheme, so the themed path always ends at the
 * same screen. The activity's unlocked, sharedText, sharedUri and offerId values are read each
 * time the composable runs.
 */
package app.renvavan.sync

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.renvavan.MainActivity
import app.renvavan.PocketApp

// Index 0 draws the activity's screen; any other index wraps index 0 in the app theme.
class MainActivityContent(
    val activity: MainActivity,
    val contentIndex: Int
) {
    /**
     * As an operator, invoke lets an instance be called like a function, which is how the themed
     * branch draws its inner index-0 instance.
     */
    @Composable
    operator fun invoke() {
        // Any value other than 0, negatives included, takes the themed branch. For example, index
        // 1 runs offerTheme, whose content builds MainActivityContent(activity, 0) and calls it at
        // once. That inner holder is not remembered, so a new one is made on each composition.
        when (contentIndex) {
            0 -> {
                // The cast throws ClassCastException if the application object is not a PocketApp.
                val repository: PocketRepository = (activity.application as PocketApp).repository
                // When this is false, MainScreen is not composed at all, so the shared text, URI
                // and offer id are not read on this pass.
                if (activity.unlocked.value) {
                    MainScreen(
                        backend = repository,
                        shareText = activity.sharedText.value,
                        sharedUri = activity.sharedUri.value,
                        openOffer = activity.offerId.value,
                        clearShare = remember(activity) {
                            // Keyed on activity, remember keeps one action per activity across
                            // recompositions. Index 0 is passed as clearShare and index 1 as the
                            // unlock click.
                            BiometricUnlockAction(
                                activity = activity,
                                mode = 0,
                            )
                        },
                    )
                } else {
                    // fillMaxWidth with Center alignment centres the button across the width only.
                    // The Box's height wraps the button.
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The button's label is a shared lambda from ComposableSingletons rather
                        // than one built here.
                        Button(
                            onClick = remember(activity) {
                                BiometricUnlockAction(
                                    activity = activity,
                                    mode = 1,
                                )
                            },
                            content = ComposableSingletons.unlockButtonContent,
                        )
                    }
                }
            }
            else -> offerTheme(
                content = {
                    MainActivityContent(
                        activity = activity,
                        contentIndex = 0,
                    )()
                },
            )
        }
    }
}
