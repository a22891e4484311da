/*
 * Starts screens from a Context with a shared slide-in/slide-out animation. Web links open in a
 * Custom Tab tinted with the toolbar colour, and PDF items open in SalesPdfActivity. Both routes
 * end in the private startActivity, which launches an intent only when the package manager can
 * resolve it and otherwise logs an error.
 */
package com.evririo.sales.data

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.evririo.pdf.PdfReaderActivity
import com.evririo.sales.R
import com.evririo.sales.data.df.PdfItem
import com.evririo.sales.view.SalesPdfActivity

//
// Activity starting/navigation helpers.
//

fun defaultActivityAnimation(context: Context): Bundle {
    return ActivityOptions.makeCustomAnimation(
        context,
        R.anim.slide_in_right,
        R.anim.slide_out_left
    ).toBundle()
}

fun openUrl(context: Context, url: Uri) {
    CustomTabsIntent.Builder()
        .setShowTitle(true)
        .setUrlBarHidingEnabled(true)
        .setDefaultColorSchemeParams(
            CustomTabColorSchemeParams.Builder()
                .setToolbarColor(ContextCompat.getColor(context, R.color.bg_toolbar))
                .build()
        )
        .build()
        .apply {
            // launchUrl starts the activity itself without the resolve check, so any exception
            // here falls back to a plain view intent sent through the guarded starter.
            try {
                launchUrl(
                    context,
                    url
                )
            } catch (error: Exception) {
                // If CustomTabs fails here for whatever reason, just start a standard ACTION_VIEW intent in its place.
                startActivity(
                    context,
                    Intent(
                        Intent.ACTION_VIEW,
                        url
                    )
                )
            }
        }
}


fun openPdf(context: Context, item: PdfItem) {
    val uri = Uri.fromFile(AppData.getFile(item.file))
    val intent = PdfReaderActivity.getLaunchIntent(
        context,
        uri,
        item.name,
        item.thumb,
        0,
        3,
        item.actions,
        item.toc
    ).apply {
        // Retargets the intent built by PdfReaderActivity to SalesPdfActivity while keeping the
        // extras it already carries.
        setClass(context, SalesPdfActivity::class.java)
    }

    startActivity(context, intent)
}

private fun startActivity(context: Context, intent: Intent) {
    // Without this check, an intent that no activity can handle would make startActivity throw
    // ActivityNotFoundException.
    if (intent.resolveActivity(context.packageManager) != null) {
        context.startActivity(
            intent,
            defaultActivityAnimation(context)
        )
    } else {
        Log.e(
            "NavigationHelper",
            "Unable to launch intent for intent: $intent"
        )
    }
}
