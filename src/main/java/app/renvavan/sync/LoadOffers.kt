package app.renvavan.sync

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the offer list on the IO dispatcher and publishes it to the state.
class LoadOffers(
    private val repository: PocketRepository,
    private val source: Coupon,
    private val output: MutableState<List<Coupon>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // withContext suspends until the list finishes loading on IO. The state is assigned only
        // after it returns to the caller's dispatcher.
        output.value = withContext(Dispatchers.IO, LoadCouponList(repository, source))
    }
}
