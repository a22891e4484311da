package com.evririo.kutils.spanned

import android.text.Spanned

inline fun spannedString(
    initialText: CharSequence = "",
    body: SpannedBuilderContext.() -> Unit
): Spanned {
    // The body runs on a context seeded with initialText, and its builder is returned as Spanned.
    return SpannedBuilderContext(initialText).apply(body).builder as Spanned
}
