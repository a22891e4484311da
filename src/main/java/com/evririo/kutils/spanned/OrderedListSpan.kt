package com.evririo.kutils.spanned

/**
 * Marks the text of an ordered list (`ol`) while HTML is parsed. [count] is the number of items
 * numbered so far, so the next item takes count + 1.
 */
internal class OrderedListSpan {
    var count: Int = 0
}
