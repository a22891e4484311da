/*
 * A URLSpan that applies the link color and underline only when asked, because it replaces the
 * inherited link styling without calling it.
 */
package com.evririo.kutils.spanned

import android.text.TextPaint
import android.text.style.URLSpan

class StyledUrlSpan(
    url: String,
    private val useLinkColor: Boolean = false,
    private val useUnderline: Boolean = false
) : URLSpan(url) {

    override fun updateDrawState(ds: TextPaint) {
        if (useLinkColor) {
            ds.color = ds.linkColor
        }
        if (useUnderline) {
            ds.isUnderlineText = true
        }
    }

}
