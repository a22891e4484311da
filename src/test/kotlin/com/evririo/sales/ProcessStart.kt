package com.evririo.sales

import androidx.core.app.JobIntentService
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric

/**
 * Test side of a process start, for what Robolectric leaves out. Its sandbox keeps library statics
 * from test to test, where a new process starts without them.
 */
object ProcessStart {
    /** JobIntentService keeps its job enqueuer, and with it the first test's JobScheduler, per service. */
    fun clearJobEnqueuers() {
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
    }

    /**
     * The system creates the manifest's providers as the process starts; Robolectric doesn't, so
     * androidx.startup never attaches ProcessLifecycleOwner to the app's activities. This does.
     */
    fun startInitializationProvider() {
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.EvriRio.bamreports.androidx-startup")
    }
}
