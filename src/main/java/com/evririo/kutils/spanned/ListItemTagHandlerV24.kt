/*
 * Turns list markup parsed by the platform Html parser into ListItemSpan paragraphs. An opening ol
 * leaves a zero-length marker, and its closing tag widens that marker into an OrderedListSpan.
 * When the html tag closes, each BulletSpan is swapped for a ListItemSpan, which is numbered when
 * it lies inside an OrderedListSpan.
 */
package com.evririo.kutils.spanned

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.style.BulletSpan

import org.xml.sax.XMLReader

@Suppress("deprecation")
internal class ListItemTagHandlerV24 : Html.TagHandler {

    override fun handleTag(
        opening: Boolean,
        tag: String,
        output: Editable,
        xmlReader: XMLReader
    ) {
        if (tag == "ol") {
            val len = output.length
            if (opening) {
                // SPAN_MARK_MARK keeps this zero-length marker at the opening offset while list
                // items are appended, so getSpanStart still returns where the list began.
                output.setSpan(OrderedList(), len, len, Spanned.SPAN_MARK_MARK)
            } else {
                val ol = output.getLast(OrderedList::class.java)
                if (ol != null) {
                    val where = output.getSpanStart(ol)
                    output.removeSpan(ol)
                    output.setSpan(OrderedListSpan(), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        } else if (tag == "html" && !opening) {
            // Once the document is closed, turn the parsed bullets into list item spans.
            replaceHtmlBullets(output)
        }
    }

    /**
     * Marker span placed where an ordered list opens, replaced by [OrderedListSpan] when it closes.
     */
    private class OrderedList

    fun replaceHtmlBullets(text: Spannable): Spanned {
        val bullets: Array<BulletSpan> = text.getSpans(0, text.length, BulletSpan::class.java)
        if (bullets.size > 1) {
            // Bullets are sorted by start so each list counts in text order; for example, items at
            // offsets 10 and 30 in one list get 1 and 2.
            bullets.sortBy { text.getSpanStart(it) }
        }
        for (bullet in bullets) {
            val start = text.getSpanStart(bullet)
            val end = text.getSpanEnd(bullet)
            // The running count lives on the OrderedListSpan itself, so each list numbers its own
            // items, and bullets outside any list get an unnumbered ListItemSpan.
            val itemSpan = text.getSpans(start, end, OrderedListSpan::class.java)
                .firstOrNull()
                ?.let { list ->
                    list.count++
                    ListItemSpan(orderIndex = list.count)
                } ?: ListItemSpan()

            text.setSpan(itemSpan, start, end, text.getSpanFlags(bullet))
            text.removeSpan(bullet)
        }
        return text
    }
}
