/*
 * An Html.ImageGetter that answers every image source with one shared transparent drawable.
 */
package com.evririo.kutils.spanned

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html

internal class DummyImageGetter : Html.ImageGetter {

    private val emptyDrawable = ColorDrawable(Color.TRANSPARENT)

    override fun getDrawable(source: String?): ColorDrawable = emptyDrawable
}
