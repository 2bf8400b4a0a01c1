/*
 * Only this override runs before PocketApp's own start-up, so WorkManager and both endpoints are
 * in place when super.onCreate runs.
 */
package app.renvavan

import androidx.core.content.FileProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.renvavan.stubs.AppServer
import storage.PreferenceStore

/**
 * PocketApp as the tests start it: WorkManager first, with work-testing's test driver (the manifest's startup
 * provider starts it on a device; Robolectric runs no content providers before the app), and the stand-in servers
 * up, trusted and named in the "endpoint" and "sponsor-endpoint" settings before the app builds its HTTP client.
 */
class TestPocketApp : PocketApp() {
    override fun onCreate() {
        // SynchronousExecutor runs enqueued work on the calling thread, so tests see its effects
        // without waiting. It must precede super.onCreate, which already schedules unique work.
        WorkManagerTestInitHelper.initializeTestWorkManager(this, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // FileProvider keeps its paths for the JVM's life, but each test has its own data folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Written on every app creation, so each test starts pointed at AppServer even if an
        // earlier test changed the setting.
        PreferenceStore(this).put("endpoint", AppServer.main.url)
        PreferenceStore(this).put("sponsor-endpoint", AppServer.sponsor.url)
        super.onCreate()
    }
}
