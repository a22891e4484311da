/*
 * Reports a non-OK HTTP response as an IOException carrying its status code and message.
 */
package com.evririo.kutils.http

import java.io.IOException

class HttpNotOkException(val httpCode: Int, val httpMessage: String) : IOException("Http not OK. code $httpCode: $httpMessage")
