/*
 * Helpers for drawing on pages: filled and clipping rectangles, scoped transforms, and page and
 * content lifetimes that release their objects in finally blocks, plus a greedy word wrapper for
 * text.
 */
@file:JvmName("PdfGeneratorKt")

package com.evririo.pdf

import android.graphics.RectF
import com.radaee.pdf.Document
import com.radaee.pdf.Matrix
import com.radaee.pdf.Page
import com.radaee.pdf.PageContent
import com.radaee.pdf.Path

/**
 * Fills a rectangle with a given color
 */
fun PageContent.drawRect(rect: RectF, color: Int) {
    val path = Path()
    path.MoveTo(rect.left, rect.top)
    path.LineTo(rect.right, rect.top)
    path.LineTo(rect.right, rect.bottom)
    path.LineTo(rect.left, rect.bottom)
    path.ClosePath()
    SetFillColor(color)
    FillPath(path, true)
}

fun PageContent.clipRect(rect: RectF) {
    val p = Path()

    with(rect) {
        p.MoveTo(left, top)
        p.LineTo(right, top)
        p.LineTo(right, bottom)
        p.LineTo(left, bottom)
    }
    p.ClosePath()

    ClipPath(p, true)
}

/**
 * The matrix is destroyed afterwards, so callers must not reuse it; restoring the graphics state
 * also ends any clip set inside op.
 */
inline fun PageContent.useMatrix(matrix: Matrix, crossinline op: PageContent.() -> Unit) {
    GSSave()
    try {
        GSSetMatrix(matrix)
        op()
    } finally {
        GSRestore()
        matrix.Destroy()
    }
}

/**
 * Content is added to the page only if block finishes, and it is destroyed either way.
 */
inline fun Page.addContent(block: PageContent.() -> Unit) {
    PageContent().apply {
        Create()
        try {
            block(this)
            AddContent(this, true)
        } finally {
            Destroy()
        }
    }
}

inline fun Page.use(block: (Page) -> Unit) {
    try {
        block(this)
    } finally {
        Close()
    }
}

fun Document.newPage(size: PdfSize.Size) = NewPage(Int.MAX_VALUE, size.width, size.height)

/**
 * Wraps greedily, counting one trailing space per word, and flushes a line before the word that
 * would pass the limit, so lines keep their trailing space; e.g. "aa bb cc" with limit 6 gives "aa
 * bb " and "cc ". Each input newline also starts a new line.
 */
fun String.breakLines(maxLineLength: Int): String {
    val sb = StringBuilder()
    val line = StringBuilder()

    for (paragraph in split("\n")) {
        for (word in paragraph.split(" ")) {
            if (line.length + word.length + 1 > maxLineLength) {
                if (sb.isNotEmpty()) sb.append('\n')
                sb.append(line.toString())
                line.delete(0, line.length)
            }
            line.append(word)
            line.append(" ")
        }
        if (line.isNotEmpty()) {
            if (sb.isNotEmpty()) sb.append('\n')
            sb.append(line.toString())
            line.delete(0, line.length)
        }
    }
    return sb.toString()
}
