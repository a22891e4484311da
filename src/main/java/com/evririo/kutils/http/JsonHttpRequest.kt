/*
 * Sends a JSON object as the request body by packing its text into the parent's params under the
 * key "json" and adding a JSON Content-Type header, which replaces any Content-Type the caller
 * passed. printRequest writes only that text, and executeBlockingJson parses the reply into a
 * KJsonObject.
 */
package com.evririo.kutils.http

import com.evririo.kutils.json.KJsonObject
import java.io.File
import java.io.OutputStream
import java.io.OutputStreamWriter

class JsonHttpRequest(
        url: String,
        request: KJsonObject,
        uriEncodeParams: Boolean = false,
        headerParams: Map<String, String> = emptyMap(),
        connectTimeout: Int = 30000,
        readTimeout: Int = 60000,
        useCaches: Boolean = false,
        followRedirects: Boolean = false,
        outputFile: File? = null,
        onProgress: ((Int, Int) -> Unit)? = null,
        onError: ((Exception) -> Unit)? = null,
        onSuccess: ((String) -> Unit)? = null,
): HttpRequest(
        url,
        mapOf("json" to request.toString()),
        uriEncodeParams,
        headerParams + ("Content-Type" to "application/json"),
        connectTimeout,
        readTimeout,
        useCaches,
        followRedirects,
        outputFile,
        onProgress,
        onError,
        onSuccess
) {
    fun executeBlockingJson(): KJsonObject {
        val str = executeBlocking()
        // An empty reply gives an empty object instead of being parsed.
        return if (str.isEmpty()) KJsonObject() else KJsonObject(str)
    }

    override fun printRequest(stream: OutputStream) {
        // If the "json" key is missing, an empty body is written.
        val json = requestParams["json"] ?: ""
        OutputStreamWriter(stream, Charsets.UTF_8).use { it.write(json) }
    }
}
