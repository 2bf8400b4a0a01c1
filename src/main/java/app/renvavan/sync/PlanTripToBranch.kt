/*
 * Plans a trip to a store branch, titled after the branch, then runs SyncTask with the same
 * repository once the trip is stored.
 */
package app.renvavan.sync

import android.content.Context
import app.renvavan.tasks.SyncTask

suspend fun planTripToBranch(repo: PocketRepository, branch: StoreBranch, context: Context) {
                            repo.createTrip(branch.merchantId, "Trip to ${branch.name}", branch.id)
                            // Runs only after createTrip returns.
                            SyncTask(context, repo).run()
                        }
