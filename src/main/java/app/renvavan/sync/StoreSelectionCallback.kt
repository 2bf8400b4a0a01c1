/*
 * A one-argument function object that casts its argument to an (Any?) -> Unit callback. It then
 * passes that callback, with the view model and the repository, to handleStoreSelection. Both
 * modes make the same call.
 */
package app.renvavan.sync

class StoreSelectionCallback(
    private val stateHolder: CouponsViewModel, private val onChange: PocketRepository, private val mode: Int,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(it: Any?) {
        when (mode) {
            0 -> {
                handleStoreSelection(
                    stateHolder,
                    onChange,
                    null,
                    it as (Any?) -> Unit
                )
            }
            else -> {
                handleStoreSelection(
                    stateHolder,
                    onChange,
                    null,
                    it as (Any?) -> Unit
                )
            }
        }
    }
}
