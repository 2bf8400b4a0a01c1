/*
 * Holds one fixed string and renders it as a Material 3 Text whenever the instance is invoked as a
 * composable.
 */
package app.renvavan.sync

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The label of a navigation item (kind 1) or a filter chip (kind 2): its text. */
class NavLabelContent(private val text: String, private val kind: Int) {
    @Composable
    operator fun invoke() = Text(text)
}
