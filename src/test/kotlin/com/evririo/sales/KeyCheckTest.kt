package com.evririo.sales

import android.app.job.JobScheduler
import com.evririo.sales.AppHarness.dialog
import com.evririo.sales.AppHarness.message
import com.evririo.sales.data.UserData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption

@RunWith(RobolectricTestRunner::class)
class KeyCheckTest {
    /** Revokes a key the gateway stand-in issued: "revoked": true in its state/keys.json entry. */
    private fun revoke(key: String) {
        val keys = File("stubs/gateway/state/keys.json")
        val text = keys.readText().replace(Regex("(\"$key\"\\s*:\\s*\\{[^}]*\"revoked\"\\s*:\\s*)false"), "$1true")
        val tmp = File(keys.path + ".test.tmp").apply { writeText(text) }
        Files.move(tmp.toPath(), keys.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
    }

    @Test
    fun startOfLoggedInUserChecksKeyAndARefusedKeyEndsTheSession() {
        // without it Application.ProcessObserver gets no onStart here
        ProcessStart.startInitializationProvider()
        val started = LoginKit.trackStarted()
        LoginKit.logIn()
        val jobs = AppHarness.context.getSystemService(JobScheduler::class.java)

        // back in the app with a valid key: the check starts the download, the user stays
        LoginKit.toBackground(started)
        LoginKit.launch()
        AppHarness.waitFor("key check") { jobs.allPendingJobs.isNotEmpty() }
        assertTrue(UserData.isLoggedIn())
        AppHarness.runDownloads()

        // the key is revoked: the next start logs the user out and says the session ended
        LoginKit.toBackground(started)
        revoke(UserData.key)
        LoginKit.launch()
        AppHarness.waitFor("logout") { !UserData.isLoggedIn() }
        assertTrue(jobs.allPendingJobs.isEmpty())
        val app = shadowOf(AppHarness.context as android.app.Application)
        val ended = generateSequence { app.nextStartedActivity }.first { it.hasExtra(DownloadActivity.EXTRA_LOGGED_OUT) }
        Robolectric.buildActivity(DownloadActivity::class.java, ended).setup()
        AppHarness.idle()
        assertEquals(AppHarness.context.getString(R.string.form_session_ended_message), dialog!!.message())
    }
}
