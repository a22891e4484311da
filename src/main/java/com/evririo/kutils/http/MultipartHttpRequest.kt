/*
 * Builds a multipart/form-data request body. setupConnection declares a random per-instance
 * boundary and turns on chunked streaming. printRequest then writes each string param as a form
 * field, then each file as a part with a filename and MIME type, and ends with the closing
 * boundary. Part headers go through a UTF-8 writer, but file bytes are copied straight to the
 * underlying stream, so the writer must be flushed before each copy.
 */
package com.evririo.kutils.http

import android.webkit.MimeTypeMap
import java.io.File
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.util.UUID

class MultipartHttpRequest(url: String,
                           requestParams: Map<String, String> = emptyMap(),
                           val requestFiles: Map<String, File> = emptyMap(),
                           uriEncodeParams: Boolean = false,
                           headerParams: Map<String, String> = emptyMap(),
                           connectTimeout: Int = 30000,
                           readTimeout: Int = 60000,
                           useCaches: Boolean = false,
                           followRedirects: Boolean = false,
                           onProgress: ((Int, Int) -> Unit)? = null,
                           outputFile: File? = null,
                           onError: ((Exception) -> Unit)? = null,
                           onSuccess: ((String) -> Unit)? = null,
) : HttpRequest(
        url,
        requestParams,
        uriEncodeParams,
        headerParams,
        connectTimeout,
        readTimeout,
        useCaches,
        followRedirects,
        outputFile,
        onProgress,
        onError,
        onSuccess
) {
    /**
     * Fixed once per instance, so the header set in setupConnection and the delimiters written in
     * printRequest always match.
     */
    private val boundary = "Boundary-" + UUID.randomUUID()

    override fun setupConnection(connection: HttpURLConnection) {
        super.setupConnection(connection)
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        // A chunk length of 0 lets HttpURLConnection pick its default chunk size, so the body
        // length need not be known before files are streamed.
        connection.setChunkedStreamingMode(0)
    }

    override fun printRequest(stream: OutputStream) {
        OutputStreamWriter(stream, Charsets.UTF_8).use { writer ->
            // request params
            requestParams.forEach { (name, value) ->
                writer.append("--$boundary\r\n")
                writer.append("Content-Disposition: form-data; name=\"$name\"\r\n\r\n")
                writer.append(value + "\r\n")
            }
            // request files
            requestFiles.forEach { (name, file) ->
                val fileName = file.name
                // An unknown or missing extension falls back to a generic binary type.
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
                        ?: "application/octet-stream"

                writer.append("--$boundary\r\n")
                writer.append("Content-Disposition: form-data; name=\"$name\"; filename=\"$fileName\"\r\n")
                writer.append("Content-Type: $mimeType\r\n\r\n")
                // Without this flush, buffered header text could land after the file bytes in the
                // stream.
                writer.flush()

                file.inputStream().use { input -> input.copyTo(stream) }
                writer.append("\r\n")
            }
            // closing boundary
            writer.append("--$boundary--\r\n")
        }
    }

}
