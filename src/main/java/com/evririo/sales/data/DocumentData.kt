package com.evririo.sales.data

/**
 * Both flags can be true at once, since each checks only its own field.
 */
val ComposedDocumentInfo.isRemote get() = id != null
val ComposedDocumentInfo.isLocal get() = filename != null
