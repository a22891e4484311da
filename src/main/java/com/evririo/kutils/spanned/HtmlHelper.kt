/*
 * Turns HTML into styled text by stripping tag attributes (except on a and img), parsing with an
 * SDK-appropriate list tag handler and an image getter that blanks images, then trimming.
 */
package com.evririo.kutils.spanned

import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan

object HtmlHelper {

    @Suppress("DEPRECATION") // for use with SDK 23 or below
    fun fromHtml(input: String): CharSequence {
        val html = stripXmlAttributes(input.trim(), listOf("a", "img"))
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM, DummyImageGetter(), ListItemTagHandlerV24())
        } else {
            Html.fromHtml(html, DummyImageGetter(), ListItemTagHandler())
        }.trim()
    }

    /**
     * Keeps only the tag name for tags not in the whitelist; e.g. <p class="x"> becomes <p>, while
     * <a href="y"> is left alone.
     */
    fun stripXmlAttributes(input: String, whitelist: List<String> = emptyList()): String =
        input.replace(Regex("(<${whitelist.joinToString("\\s|", "(?!(", "\\s))")}[^>\\s]+) ([^>]+)>"), "$1>")

    fun removeNewlineAfterHeadings(text: CharSequence): Spanned {
        // Reuse the builder if possible, otherwise copy the text into a new one
        val spanned = text as? SpannableStringBuilder ?: SpannableStringBuilder(text)
        for (span: RelativeSizeSpan in spanned.getSpans(0, spanned.length, RelativeSizeSpan::class.java)) {
            val index = spanned.getSpanEnd(span)
            // Only enlarging spans (sizeChange > 1) count as headings; the bounds check keeps
            // index + 1 inside the text.
            if (span.sizeChange > 1f && (index + 1 < spanned.length && spanned[index + 1] == '\n')) {
                spanned.delete(index, index + 1)
            }
        }
        return spanned
    }
}
