package com.evririo.kutils.spanned

import android.text.Spanned
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TextAppearanceSpan
import android.text.style.TypefaceSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.view.View

inline fun spannedString(
    initialText: CharSequence = "",
    body: SpannedBuilderContext.() -> Unit
): Spanned {
    // The body runs on a context seeded with initialText, and its builder is returned as Spanned.
    return SpannedBuilderContext(initialText).apply(body).builder
}

/**
 * Receiver for building styled text. Every helper appends at the end of builder, and each span
 * covers exactly the range appended during its call.
 */
class SpannedBuilderContext(
    text: CharSequence,
) {
    /**
     * Starts as a copy of text; spans are only ever set on ranges appended after it.
     */
    val builder: SpannableStringBuilder = SpannableStringBuilder(text)

    /**
     * DEFAULT_FLAGS is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE (33), so text later inserted at either
     * edge of a span is not covered by it.
     */
    companion object {
        /**
         *  * The default flag passed to [SpannableStringBuilder.setSpan]
         * if none was specified explicitly.
         */
        const val DEFAULT_FLAGS: Int = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    }



    /**
     *
     * @param span The new object to be spanned over the appended text.
     * @param flags see [Spannable.setSpan] For details.
     * @param text Optional Text to append before executing body
     * @param body An optional lambda for added extra content.
     */
    fun withSpan(span: Any, flags: Int, text: CharSequence = "", body: SpannedBuilderContext.() -> Unit = {}) {
        // Start is captured before anything is appended, so the span covers both text and whatever
        // body appends, including content that nested helpers have already spanned. For example,
        // with "ab" already in the builder, text "cd" and a body appending "e", the span runs from
        // 2 to 5.
        val start = builder.length
        if (text.isNotEmpty()) {
            builder.append(text)
        }
        this.body()
        // With DEFAULT_FLAGS, setSpan rejects a zero-length span, so nothing is set when neither
        // text nor body appended anything. The span then simply does not exist rather than sitting
        // empty at this position.
        if (builder.length > start) {
            builder.setSpan(span, start, builder.length, flags)
        }
    }

    fun append(text: CharSequence) {
        builder.append(text)
    }

    fun appendln(text: CharSequence) {
        append(text)
        newline()
    }

    fun newline() {
        builder.append("\n")
    }

    fun blankLine() {
        // Completes the current line first, then adds one more newline. Both "ab" and "ab\n"
        // become "ab\n\n", while an empty builder gets just "\n".
        requireNewline()
        newline()
    }

    /**
     * Adds a newline character if the last character is not a newline.
     */
    fun requireNewline() {
        //is not at the beginning and last character is not a newline.
        if (builder.isNotEmpty() && builder.last() != '\n') {
            newline()
        }
    }

    /**
     * Append [text] to builder and apply [android.text.style.StyleSpan] with flag [Typeface.BOLD] to it.
     *
     * @param text Optional text to append that will be styled in [body]
     * @see [withSpan]
     */
    fun bold(text: CharSequence = "", body: SpannedBuilderContext.() -> Unit = {}) =
        withSpan(StyleSpan(Typeface.BOLD), text, body)

    /**
     * Append [text] to builder and apply [android.text.style.StyleSpan] with flag [Typeface.ITALIC] to it.
     *
     * @param text Optional text to append that will be styled in [body]
     * @see [withSpan]
     */
    fun italic(text: CharSequence = "", body: SpannedBuilderContext.() -> Unit = {}) =
        withSpan(StyleSpan(Typeface.ITALIC), text, body)

    /**
     * Append [text] to builder and apply [android.text.style.StyleSpan] with flag [Typeface.BOLD_ITALIC] to it.
     *
     * @param text Optional text to append that will be styled in [body]
     * @see [withSpan]
     */
    fun boldItalic(text: CharSequence = "", body: SpannedBuilderContext.() -> Unit = {}) =
        withSpan(StyleSpan(Typeface.BOLD_ITALIC), text, body)

    /**
     * Append [text] to builder and apply [android.text.style.RelativeSizeSpan] with given [factor] to it
     *
     * @param text Optional text to append that will be styled in [body]
     * @see [withSpan]
     */
    fun relativeSize(factor: Float, text: CharSequence = "", body: SpannedBuilderContext.() -> Unit = {}) =
        withSpan(RelativeSizeSpan(factor), DEFAULT_FLAGS, text, body)

    /**
     * Append [text] to builder and apply [android.text.style.AbsoluteSizeSpan] with given [textSize] to it
     *
     * @param text Optional text to append that will be styled in [body]
     * @see [withSpan]
     */
    fun absoluteSize(textSize: Int, dip: Boolean = false, text: CharSequence = "", body: SpannedBuilderContext.() -> Unit = {}) =
        withSpan(AbsoluteSizeSpan(textSize, dip), DEFAULT_FLAGS, text, body)

    /**
     * Append [text] to builder and apply [android.text.style.ForegroundColorSpan] with given [color] to it
     *
     * @param text Optional text to append that will be styled in [body]
     * @see [withSpan]
     */
    fun textColor(color: Int, text: CharSequence = "", body: SpannedBuilderContext.() -> Unit = {}) =
        withSpan(ForegroundColorSpan(color), DEFAULT_FLAGS, text, body)

    /**
     * Append [text] to builder and apply [android.text.style.BackgroundColorSpan] with given [bgColor] to it
     *
     * @param text Optional text to append that will be styled in [body]
     * @see [withSpan]
     */
    fun backgroundColor(bgColor: Int, text: CharSequence = "", body: SpannedBuilderContext.() -> Unit = {}) =
        withSpan(BackgroundColorSpan(bgColor), DEFAULT_FLAGS, text, body)

    /**
     * Append [text] to builder and apply [android.text.style.SubscriptSpan] to it.
     *
     * @param text Optional text to append that will be styled in [body]
     * @see [withSpan]
     */
    fun subscript(text: CharSequence = "", body: SpannedBuilderContext.() -> Unit = {}) =
        withSpan(SubscriptSpan(), DEFAULT_FLAGS, text, body)

    /**
     * Append [text] to builder and apply [android.text.style.SuperscriptSpan] to it.
     *
     * @param text Optional text to append that will be styled in [body]
     * @see [withSpan]
     */
    fun superscript(text: CharSequence = "", body: SpannedBuilderContext.() -> Unit = {}) =
        withSpan(SuperscriptSpan(), DEFAULT_FLAGS, text, body)

    /**
     * Append [text] to builder and apply [android.text.style.StrikethroughSpan] to it.
     *
     * @param text Optional text to append that will be styled in [body]
     * @see [withSpan]
     */
    fun strikethrough(text: CharSequence = "", body: SpannedBuilderContext.() -> Unit = {}) =
        withSpan(StrikethroughSpan(), DEFAULT_FLAGS, text, body)

    /**
     * Append [text] to builder and apply [android.text.style.UnderlineSpan] span to it.
     *
     * @param text Optional text to append that will be styled in [body]
     * @see [withSpan]
     */
    fun underline(text: CharSequence = "", body: SpannedBuilderContext.() -> Unit = {}) =
        withSpan(UnderlineSpan(), DEFAULT_FLAGS, text, body)

    /**
     * Append [text] to builder and apply [android.text.style.ClickableSpan]  to it.
     *
     * @param text Optional text to append that will be styled in [body]
     * @see [withSpan]
     */
    fun onClick(
        onClick: (View) -> Unit,

        text: CharSequence = "",
        body: SpannedBuilderContext.() -> Unit = {}
    ) =withSpan(
        object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Forwards the clicked View to the caller's lambda.
                onClick.invoke(widget)
            }
        },
        DEFAULT_FLAGS, text, body
    )

    /**
     * Append [text] to builder and apply  URL
     *
     * @param text Optional text to append that will be styled in [body]
     * @see withSpan
     */
    fun url(
        uri: String,
        useLinkColor: Boolean = true,
        useUnderline: Boolean = true,
        text: CharSequence = "",
        body: SpannedBuilderContext.() -> Unit = {}
    ) = withSpan(
        if (useLinkColor && useUnderline) {
            // A plain URLSpan is used only when both link color and underline are kept; turning
            // off either one switches to StyledUrlSpan.
            URLSpan(uri)
        } else {
            StyledUrlSpan(uri, useLinkColor, useUnderline)
        },
        DEFAULT_FLAGS,
        text,
        body
    )

    /**
     * Append [text] to builder and apply a text appearance to it.
     *
     * @param text Optional text to append that will be styled in [body]
     * @see [withSpan]
     */
    fun textAppearance(
        context: Context, appearance: Int, colorList: Int = -1,
        text: CharSequence = "",
        body: SpannedBuilderContext.() -> Unit = {}
    ) = withSpan(
        TextAppearanceSpan(context, appearance, colorList),
        DEFAULT_FLAGS, text, body
    )

    /**
     * @param family Font family for the typeface.  Families include:
     * "sans-serif", "serif", "monospace"
     * @param text Optional text to append that will be styled in [body]
     * @see [withSpan]
     */
    fun textAppearance(
        family: String?=null, typefaceStyle: Int=0,
        size: Int=-1, color: ColorStateList?=null, linkColor:
        ColorStateList?=null,
        text: CharSequence = "",
        body: SpannedBuilderContext.() -> Unit = {},
    ) = withSpan(
        TextAppearanceSpan(family,typefaceStyle,size,color,linkColor),
        DEFAULT_FLAGS, text, body
    )



    /**
     * Append [text] to builder and apply [android.text.style.TypefaceSpan]  To it
     *
     * @param text Optional text to append that will be styled in [body]
     * @see [withSpan]
     */
    fun monospace(text: CharSequence = "", body: SpannedBuilderContext.() -> Unit = {}) =
        withSpan(TypefaceSpan("monospace"), DEFAULT_FLAGS, text, body)

    /**
     * Ordered numbered list
     * @param body Content to render with increasing order added to it each time listItem is run.
     * @see listItem
     */
    fun orderedList(body: SpannedBuilderContext.() -> Unit = {},) {
        // Only list items appended by body are counted; earlier ones in the builder keep their
        // numbers.
        val start = builder.length
        this.body()
        var order = 0
        // Numbers the ListItemSpans in the range 1, 2, 3… in text order. Items lying inside
        // another item of this range belong to a nested list and keep their own numbers.
        val items = builder.getSpans(start, builder.length, ListItemSpan::class.java)
        items.filter { item ->
            items.none { other ->
                other !== item &&
                    builder.getSpanStart(other) <= builder.getSpanStart(item) &&
                    builder.getSpanEnd(item) <= builder.getSpanEnd(other)
            }
        }
            .sortedBy { builder.getSpanStart(it) }
            .forEach { it.orderIndex = ++order }
    }

    /**
     * Uses as order list items, and in bullet lists.
     *
     * @param text Optional Text to append before executing body
     * @param body An optional lambda for added extra content.
     * @see orderedList
     */
    fun listItem(text: CharSequence = "", body: SpannedBuilderContext.() -> Unit = {}) {
        // Starts the item on its own line. On an empty builder nothing is added, so a list at the
        // very start has no leading newline.
        requireNewline()
        withSpan(
            ListItemSpan(),
            DEFAULT_FLAGS,
            text, body
        )
        // This newline comes after setSpan, and exclusive flags do not stretch a span over text
        // appended at its end. The item's span therefore stops before its trailing newline.
        requireNewline()
    }

    /**
     * Append [text] to builder and apply [CustomTypefaceSpan] to it.
     *
     * @param text Optional text to append that will be styled in [body]
     * @see [withSpan]
     */
    fun font(typeface: Typeface, text: CharSequence = "", body: SpannedBuilderContext.() -> Unit = {}) =
        withSpan(CustomTypefaceSpan(typeface), DEFAULT_FLAGS, text, body)

    /**
     * Append [text] to builder and apply [CustomTypefaceSpan] to it.
     *
     * @param text Optional text to append that will be styled in [body]
     * @see [withSpan]
     */
    fun font(context: Context, fontId: Int, text: CharSequence = "", body: SpannedBuilderContext.() -> Unit = {}) =
        withSpan(CustomTypefaceSpan(context, fontId), DEFAULT_FLAGS, text, body)


    /**
     * Appends a newline as the last character, if the last one is not.
     * and set a [QuoteLineSpan] to it.
     *
     * @param text Optional text to append that will be styled in [body]
     * @see [withSpan]
     */
    fun quote(lineColor: Int = QuoteLineSpan.DEFAULT_LINE_COLOR, text: CharSequence = "", body: SpannedBuilderContext.() -> Unit = {}) {
        requireNewline()
        // Surrounded by requireNewline calls like listItem, so the quote occupies whole lines and
        // its trailing newline stays outside the span.
        withSpan(QuoteLineSpan(color = lineColor), text, body)
        requireNewline()
    }

    /**
     * Appends a newline as the last character, if the last one is not.
     * and set the given [QuoteBlockSpan] to it.
     *
     * @param text Optional text to append that will be styled in [body]
     * @see [withSpan]
     */
    fun quoteBlock(span: QuoteBlockSpan, text: CharSequence = "", body: SpannedBuilderContext.() -> Unit = {}
    ) {
        requireNewline()
        // The caller's span instance is attached directly, so passing the same instance to two
        // calls leaves it only at the later range.
        withSpan(span, text, body)
        requireNewline()
    }


    /**
     * Overload used by bold, italic, boldItalic, quote and quoteBlock; it behaves like the one
     * above with DEFAULT_FLAGS fixed.
     */
    fun withSpan(span: Any, text: CharSequence = "", body: SpannedBuilderContext.() -> Unit = {},) {
        val start = builder.length

        if (text.isNotEmpty()) {
            builder.append(text)
        }

        this.body()

        // Same zero-length rule as the flagged overload: an empty span is never set.
        if (builder.length > start) {
            builder.setSpan(span, start, builder.length, DEFAULT_FLAGS)
        }
    }

}
