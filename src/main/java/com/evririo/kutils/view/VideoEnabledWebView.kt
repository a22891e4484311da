package com.evririo.kutils.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The web view of the activity_video_web layout; it plays videos as a plain WebView does.
 */
class VideoEnabledWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs)
