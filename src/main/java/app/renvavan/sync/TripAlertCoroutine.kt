package app.renvavan.sync

import android.content.Context
import app.renvavan.tasks.SyncTask

suspend fun tripAlertCoroutine(repo: AccountDeleter, owner: AccountDetails, context: Context) {
                            repo.createTrip(owner.merchantId, "Trip to ${owner.name}", owner.id)
                            // Runs only after createTrip returns.
                            SyncTask(context, repo).run()
                        }
