package com.evririo.kutils.spanned

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.Spanned

import org.xml.sax.XMLReader

/**
 * Handles `ol` and `li` tags, turning list items into [ListItemSpan]s.
 */
internal class ListItemTagHandler : Html.TagHandler {

    /**
     * Marks the start of a list item while it is being parsed
     */
    private class ListItem

    /**
     * Called once when each tag Html does not handle itself opens and once when it closes.
     */
    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        if (tag == "ol") {
            // The span starts zero-length and is SPAN_EXCLUSIVE_INCLUSIVE, so it grows as text
            // inside the list is appended.
            if (opening) {
                // Initialize a new list span on the sequence of text
                output.setSpan(OrderedListSpan(), output.length, output.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            } else {
                // Complete the sequence of text by removing the object instance
                output.getLast(OrderedListSpan::class.java)?.let { orderedListSpan ->
                    output.removeSpan(orderedListSpan)
                }
            }
        } else if (tag == "li") {
            if (opening) {
                // Mark the start of the list item
                output.setSpan(ListItem(), output.length, output.length, Spanned.SPAN_MARK_MARK)
            } else {
                // Retrieve the object created on opening a list item tag
                (output as Spannable).getLast(ListItem::class.java)?.let { listItem ->
                    // Create a proper instance for Bullet or ordered callout
                    val listItemStart = output.getSpanStart(listItem)
                    // The marker is removed once its start is read, so it never stays in the
                    // output.
                    output.removeSpan(listItem)
                    output.getLast(OrderedListSpan::class.java)?.let { orderedListSpan ->
                        val callout = ListItemSpan(orderIndex = ++orderedListSpan.count)
                        // A trailing newline makes the span end on a line boundary, so each item
                        // is its own paragraph for the leading margin.
                        if (output.last() != '\n') {
                            output.append('\n')
                        }
                        output.setSpan(callout, listItemStart, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } ?: ListItemSpan().also { callout ->
                        if (output.last() != '\n') {
                            output.append('\n')
                        }
                        output.setSpan(callout, listItemStart, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }
    }
}
