package com.evririo.kutils.http

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.evririo.kutils.extention.checkResponseCode
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

open class HttpRequest (
    var url: String,
    var requestParams: Map<String, String> = emptyMap(),
    var uriEncodeParams: Boolean = false,
    var headerParams: Map<String, String> = emptyMap(),
    var connectTimeout: Int = 30000,
    var readTimeout: Int = 60000,
    var useCaches: Boolean = true,
    var followRedirects: Boolean = true,
    var outputFile: File? = null,
    var onProgress: ((filesize: Int, bytes: Int) -> Unit)? = null,
    var onError: ((e: Exception) -> Unit)? = null,
    var onSuccess: ((result: String) -> Unit)? = null
) {
    private companion object ThreadManager {
        @Deprecated("Will be replaced by listeners")
        val bgExecutor: ExecutorService = Executors.newCachedThreadPool()

        @Deprecated("Will be replaced by listeners")
        val mainHandler: Handler = Handler(Looper.getMainLooper())

        /**
         * Minimal time for update inteval of onProgress (in ms)
         */
        @Deprecated("Will be replaced")
        private const val MIN_UPDATE_INTERVAL = 100
    }

    /**
     * Holds the error body of the most recent failure. A later success leaves it unchanged.
     */
    var errorMessage: String = ""
        protected set

    private lateinit var networkError: Exception

    private val lastUpdateSent = AtomicLong()

    /**
     * Default error function of this request
     */
    open fun defaultOnError(e: Exception) {
        Log.e(this::class.java.simpleName, "Error during http request to " + url + ": " + errorMessage, e)
    }

    /**
     * Execute request asynchronously
     */
    open fun execute() {
        // Replaced on every asynchronous run so that callError can attach this run's cause.
        networkError = HttpRequestException()
        // Submit a runnable to executing thread
        bgExecutor.submit {
            postResult(executeInternal())
        }
    }

    /**
     * Execute request on current thread
     * Notice: Should be run in non-ui thread, else this wont work
     */
    open fun executeBlocking() : String {
        val result = executeInternal()
        // Failures come back as values, so they are rethrown here.
        if (result is Exception) throw result
        else return result.toString()
    }

    /**
     * Never throws. It returns the response text, the output file's absolute path, or the caught
     * Exception.
     */
    protected open fun executeInternal(): Any {
        var urlConnection: HttpURLConnection? = null
        return try {
            urlConnection = URL(url).openConnection() as HttpURLConnection
            setupConnection(urlConnection)
            // Adding request body
            if (urlConnection.doOutput) {
                urlConnection.outputStream.use {
                    printRequest(it)
                }

                if (shouldDebugRequest()) {
                    // The connection stream is write-only, so the body is rendered a second time
                    // into a buffer for logging.
                    val b = ByteArrayOutputStream().apply { printRequest(this) }.toByteArray()
                    val s = String(b, Charset.forName("utf-8"))
                    Log.d(javaClass.simpleName, "URL: $url Request: $s")
                }
            }

            // Execute
            urlConnection.checkResponseCode()

            // Read result string
            val fileSize = urlConnection.contentLength
            urlConnection.inputStream.use {
                outputFile?.let { outputFile ->
                    outputFile.parentFile?.mkdirs()
                    if (onProgress != null) {
                        // fileSize is -1 when the server sends no content length.
                        copyFile(it, outputFile, fileSize)
                    } else {
                        FileOutputStream(outputFile).use { output -> it.copyTo(output) }
                    }
                    outputFile.absolutePath
                } ?: run {
                    // If the request has onProgress listener, we download to Output Stream and read it as string, else we read inputstream directly
                    if (onProgress != null) copyFile(it, fileSize = fileSize).toString()
                    else it.bufferedReader().readText()
                }
            }
        } catch (e: Exception) {
            // Any failure, even one before the download starts, deletes the file at outputFile.
            outputFile?.delete()
            errorMessage = urlConnection?.let { readError(it) } ?: ""
            e
        } finally {
            urlConnection?.disconnect()
        }
    }

    /**
     * Copies the stream to a buffered file output stream, or to a byte array output stream when no file is given,
     * reporting progress through onProgress. Returns the output stream that was written to.
     */
    private fun copyFile(inputStream: InputStream, file: File? = null, fileSize: Int): OutputStream {
        // The stream is closed by use before it is returned. A ByteArrayOutputStream can still be
        // read after closing.
        return (file?.outputStream()?.buffered() ?: ByteArrayOutputStream()).use {
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            var bytesCopied = 0
            var bytesRead = inputStream.read(buffer)
            while (bytesRead != -1) {
                bytesCopied += bytesRead
                it.write(buffer, 0, bytesRead)
                bytesRead = inputStream.read(buffer)
                if (shouldUpdateProgress()) onProgress?.invoke(fileSize, bytesCopied)
            }
            it
        }
    }

    /**
     * Return true if it's time to update progress values, retursn false if it's too soon
     */
    private fun shouldUpdateProgress(): Boolean {
        val currentTimeMs = SystemClock.uptimeMillis()
        // This is the earliest time the next update may go out, not an elapsed time. With a last
        // update at 1000 ms, an update is allowed only after 1100 ms. The first call always
        // passes, because the stored value starts at 0.
        val nextUpdateAllowedMs = lastUpdateSent.get() + MIN_UPDATE_INTERVAL
        if (nextUpdateAllowedMs < currentTimeMs) {
            lastUpdateSent.set(currentTimeMs)
            return true
        } else return false
    }

    protected open fun setupConnection(connection: HttpURLConnection) {
        // POST is used only when there are body parameters. Headers alone keep the request a GET.
        val hasBody = requestParams.isNotEmpty()

        connection.apply {
            connectTimeout = this@HttpRequest.connectTimeout
            readTimeout = this@HttpRequest.readTimeout
            useCaches = this@HttpRequest.useCaches
            instanceFollowRedirects = followRedirects
            doInput = true
            // Indicators for method, when there is request, we add body otherwise we request it using GET
            doOutput = hasBody
            requestMethod = when (hasBody) {
                true -> "POST"
                false -> "GET"
            }

            headerParams.forEach {
                setRequestProperty(it.key, it.value)
            }
        }
    }

    protected open fun printRequest(stream: OutputStream) {
        stream.writer().use {
            requestParams.entries.forEachIndexed { i, entry ->
                val (key, value) = entry
                // Keys are written as given, and only values are encoded. For example, {a=1, b=x
                // y} gives "a=1&b=x%20y" when encoding is on.
                if (i > 0) it.write("&")
                it.write(key)
                it.write("=")
                it.write(if (uriEncodeParams) Uri.encode(value) else value)
            }
        }
    }

    /**
     * Read result of failed http request
     */
    protected fun readError(connection: HttpURLConnection) = connection.errorStream?.bufferedReader()?.use {
        it.readText()
    }

    /**
     * Call error listener of request
     */
    private fun callError(request: HttpRequest, e: Exception) {
        // A cause can be set only once per Throwable, so this relies on execute creating a fresh
        // networkError each run; the listener receives it with the real failure as its cause.
        request.networkError.initCause(e)

        (request.onError ?: request::defaultOnError)(request.networkError)
    }

    /**
     * Extention/Interface point, posting result
     * @param result result object, (usually String)
     */
    protected open fun postResult(result: Any) {
        // Listeners run on the main thread. An exception thrown by onSuccess is routed to the
        // error listener.
        mainHandler.post {
            if (result is String) {
                try {
                    onSuccess?.invoke(result)
                } catch (e: Exception) {
                    callError(this, e)
                }
            } else if (result is Exception) {
                callError(this, result)
            }
        }
    }

    protected open fun shouldDebugRequest() : Boolean = false
}
