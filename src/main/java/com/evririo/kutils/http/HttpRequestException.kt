/*
 * Declares the IOException subtype that `HttpRequest` passes to `onError`, carrying the real
 * failure as its cause.
 */
package com.evririo.kutils.http

import java.io.IOException

class HttpRequestException(msg: String = ""): IOException(msg)
