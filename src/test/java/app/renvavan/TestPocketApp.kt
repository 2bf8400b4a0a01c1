package app.renvavan

import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper

/**
 * PocketApp as the tests start it: WorkManager is first started with work-testing's test driver, as the
 * manifest's startup provider starts it on a device (Robolectric runs no content providers before the app).
 */
class TestPocketApp : PocketApp() {
    override fun onCreate() {
        WorkManagerTestInitHelper.initializeTestWorkManager(this, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        super.onCreate()
    }
}
