package app.renvavan.sync

/**
 * Suspend lambda that runs one repository sync each time it is invoked.
 */
class SyncWalletJob(
    private val repository: PocketRepository
) : suspend () -> Unit {
    override suspend fun invoke() {
        repository.sync()
    }

}
