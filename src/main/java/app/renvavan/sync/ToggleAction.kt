package app.renvavan.sync

import androidx.compose.runtime.MutableState

/** Writes each new value (a switch's Boolean, a text field's String) into [state]; all kinds do the same. */
class ToggleAction(private val state: MutableState<Any?>, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        state.value = value
    }
}
