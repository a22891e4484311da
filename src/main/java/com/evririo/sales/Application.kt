/*
 * Sets up process-wide state when the app starts: the shared instance, the download and per-user
 * directories, the Radaee PDF library with its font, and the default content providers. pdfDir and
 * notesDir are assigned only when UserData.updateEvent delivers a user, so reading them before
 * that throws. ProcessObserver follows the process between foreground and background. On start, it
 * validates the login key through OnStartLoginHandler or, when logged out, goes straight to the
 * file list update. On stop, it clears task history, re-arms the biometrics check and flushes
 * stats. Settings exposes four boolean preferences, each defaulting to false.
 */
package com.evririo.sales

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.evririo.kutils.LazyPreferenceDelegate
import com.evririo.kutils.PreferenceDelegateHelper
import com.evririo.sales.data.AppData
import com.evririo.sales.data.FileListData
import com.evririo.sales.data.Stats
import com.evririo.sales.data.UserData
import com.evririo.sales.data.df.ContentProviders
import com.evririo.sales.data.tasks.TasksData
import com.evririo.sales.firebase.FirebaseTokenRegistration
import com.radaee.pdf.Global
import java.io.File

class Application : android.app.Application() {
    inner class Settings {
        /**
         * Each property maps to its own preference key, and the preferences come from a lambda
         * handed to the delegate.
         */
        var requireBiometrics: Boolean by LazyPreferenceDelegate({ PreferenceDelegateHelper.getPreferences(this@Application, null) }, "require_biometrics", false)

        var downloadDocuments: Boolean by LazyPreferenceDelegate({ PreferenceDelegateHelper.getPreferences(this@Application, null) }, "pre_download_documents", false)
        var downloadVideos: Boolean by LazyPreferenceDelegate({ PreferenceDelegateHelper.getPreferences(this@Application, null) }, "pre_download_videos", false)

        var downloadOthers: Boolean by LazyPreferenceDelegate({ PreferenceDelegateHelper.getPreferences(this@Application, null) }, "pre_download_others", false)
    }

    /**
     * Set back to true on every stop, so whatever reads it finds a check pending each time the app
     * returns.
     */
    var biometricsCheckPending = true

    /**
     * Starts true and only ProcessObserver changes it; OnStartLoginHandler reads it to decide
     * whether to open an activity.
     */
    var isInBackground = true
        private set

    val settings = Settings()

    override fun onCreate() {
        super.onCreate()
        // Assigned first so INSTANCE is available to code that runs later in onCreate and
        // elsewhere.
        INSTANCE = this

        contentDir = filesDir.resolve("dl").apply { mkdirs() }

        ProcessLifecycleOwner.get().lifecycle.addObserver(ProcessObserver())
        UserData.updateEvent.observeForever {
            // Runs on each update, so after a user change both directories point at the new
            // userId's folders.
            pdfDir = filesDir.resolve("composed/${it.userId}").apply { mkdirs() }
            notesDir = filesDir.resolve("notes/${it.userId}").apply { mkdirs() }
        }
        FirebaseTokenRegistration.notifyServerAsync(this)

        // Init the Radaee PDF library.
        Global.mKey = "YOUR-RADAEE-LICENSE-KEY"
        Global.mEmail = "info@company.example"
        Global.mCompany = "ExampleCompany"
        Global.mLicenseType = 0

        // Register the fonts available for PDF rendering.
        Global.registerFontSupplier(object : Global.FontSupplier {
            override fun getExtention(): String {
                return "ttf"
            }

            override fun getFontResIds(): IntArray {
                return intArrayOf(
                    R.font.barlow_regular,
                )
            }
        })
        // Init runs after the license fields and the font supplier are set, so they are in place
        // when it runs.
        Global.Init(this)

        // Make sure the default providers are added
        ContentProviders.addDefaultProviders(this)
    }

    inner class ProcessObserver : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            isInBackground = false
            Stats.add("start")

            // When logged in, the downloader starts only after the key check confirms the login
            // through OnStartLoginHandler.
            if (UserData.isLoggedIn()) AppData.checkIsKeyValid(this@Application, OnStartLoginHandler(this, this@Application))
            else startDownloader()
        }

        override fun onStop(owner: LifecycleOwner) {
            TasksData.clearHistory()

            isInBackground = true
            biometricsCheckPending = true

            // Stop is recorded before the flush, so it is included in what gets flushed.
            Stats.add("stop")
            Stats.flush(this@Application)
        }

        fun startDownloader() {
            FileListData.update(this@Application)
        }
    }

    companion object {
        @JvmStatic
        lateinit var INSTANCE: Application

        lateinit var contentDir: File

        lateinit var pdfDir: File
            private set

        lateinit var notesDir: File
            private set
    }
}
