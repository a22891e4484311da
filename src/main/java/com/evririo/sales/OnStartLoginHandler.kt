/*
 * Receives the result of the key check made when the process starts: a valid login starts the
 * downloader, otherwise it logs out and, in the foreground only, reopens DownloadActivity.
 */
package com.evririo.sales

import android.content.Intent
import com.evririo.sales.data.AppData

internal class OnStartLoginHandler(private val observer: Application.ProcessObserver, private val app: Application) :
    (Boolean) -> Unit {
    override fun invoke(loggedIn: Boolean) {
        if (loggedIn) {
            // Still logged in.
            observer.startDownloader()
        } else {
            // No longer logged in.
            AppData.logout()

            // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
            // drops the existing back stack; the extra marks this launch as a logout.
            if (!app.isInBackground) app.startActivity(Intent(app.applicationContext, DownloadActivity::class.java).also {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                it.putExtra("com.EvriRio.bamreports.extra.logged_out", true)
            })
        }
    }
}
