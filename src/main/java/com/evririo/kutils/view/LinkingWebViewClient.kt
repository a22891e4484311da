/*
 * Routes WebView navigations by URL scheme. mailto links become a send intent, and messaging,
 * phone and map schemes become a view intent, each started from the Activity; both return false
 * when no app can handle the intent. http and https always go to handleWebLink. Any other scheme
 * returns false, so the WebView loads it itself. Both framework entry points lead into the Uri
 * overload, which subclasses can override along with handleWebLink.
 */
package com.evririo.kutils.view

import android.app.Activity
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evririo.kutils.extention.findActivity

open class LinkingWebViewClient(val openLinksInWebView: Boolean = false) : WebViewClient() {

    @Deprecated("Deprecated")
    @Suppress("OverridingDeprecatedMember", "deprecation")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return shouldOverrideUrlLoading(view, Uri.parse(url))
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return shouldOverrideUrlLoading(view, request.url)
    }

    protected open fun shouldOverrideUrlLoading(view: WebView, url: Uri): Boolean {
        val activity: Activity = view.context.findActivity()
        // Returning true means the link was handled here and the WebView will not load it.
        return when (url.scheme) {
            "mailto" -> {
                val intent: Intent = MailTo.parse(url.toString()).toIntent()
                try {
                    activity.startActivity(intent)
                    true
                } catch (e: android.content.ActivityNotFoundException) {
                    false
                }
            }

            "sms", "smsto", "mms", "mmsto", "tel", "geo" -> {
                val intent = Intent(Intent.ACTION_VIEW, url)
                try {
                    activity.startActivity(intent)
                    true
                } catch (e: android.content.ActivityNotFoundException) {
                    false
                }
            }

            "http", "https" -> {
                // Always reports the link as handled, even when handleWebLink finds no app to open
                // it.
                handleWebLink(view, url)
                true
            }

            else -> false
        }
    }

    protected open fun handleWebLink(view: WebView, url: Uri) {
        if (openLinksInWebView) {
            view.loadUrl(url.toString())
        } else {
            try {
                // Uses the WebView's own context rather than the Activity found above. A missing
                // browser is silently ignored.
                view.context.startActivity(Intent(Intent.ACTION_VIEW, url))
            } catch (e: android.content.ActivityNotFoundException) {
            }
        }
    }

    fun MailTo.toIntent(): Intent {
        return Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:$to")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
            putExtra(Intent.EXTRA_CC, cc?.split(",")?.map { it.trim() }?.toTypedArray())
        }
    }
}
