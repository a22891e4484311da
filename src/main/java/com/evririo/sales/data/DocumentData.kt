/*
 * Holds the list of composed PDF documents in a LiveData, saves the local entries to meta.json in
 * pdfDir, and syncs the list with a remote document service over HTTP. Changes go through
 * updateDocument or addRemoteDocuments, which replace documents.value as a whole; saveLocalList
 * then writes only the entries that have a filename. When the object is first used, the list is
 * restored from meta.json after a one-time migration, and it is reloaded each time
 * UserData.updateEvent fires. Remote operations mark the entry isLoading before the request and
 * clear the flag in both onError and onSuccess.
 */
package com.evririo.sales.data

import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.evririo.kutils.PreferenceDelegate
import com.evririo.kutils.PreferenceDelegateHelper
import com.evririo.kutils.http.HttpRequest
import com.evririo.kutils.http.HttpRequestException
import com.evririo.kutils.http.MultipartHttpRequest
import com.evririo.kutils.json.KJsonArray
import com.evririo.kutils.json.KJsonObject
import com.evririo.kutils.json.objects
import com.evririo.kutils.json.optArray
import com.evririo.kutils.json.optInt
import com.evririo.kutils.json.optString
import com.evririo.kutils.resource.Resource
import com.evririo.sales.Application
import com.evririo.sales.data.moshi.CmsDateAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.util.UUID

/**
 * An entry can be both remote and local; isLocal checks only that a filename is set, not that the
 * file exists.
 */
val ComposedDocumentInfo.isRemote get() = id != null
val ComposedDocumentInfo.isLocal get() = filename != null

object DocumentData {

    private val pdfDir: File
        get() = Application.pdfDir

    private val metaFile: File
        get() = pdfDir.resolve("meta.json")

    /**
     * Holds null when meta.json could not be parsed; currentDocuments treats that as an empty
     * list. Because documents.value is assigned directly, every method here that changes the list
     * must run on the main thread.
     */
    private val documents = MutableLiveData<List<ComposedDocumentInfo>?>()

    fun getDocuments(): MutableLiveData<List<ComposedDocumentInfo>?> {
        return documents
    }

    val currentDocuments: List<ComposedDocumentInfo>
        get() = documents.value.orEmpty()

    /**
     * For the title "Report" this gives pdfDir/Report.pdf, or "Report (2).pdf" if that file
     * already exists.
     */
    fun findNewFile(title: String): File {
        return pdfDir.resolve("$title.pdf").findUniqueName()
    }

    /**
     * The counter is raised before its first use, so the candidates are "a.pdf", "a (2).pdf", "a
     * (3).pdf", and so on; the file that is chosen is not created here.
     */
    fun File.findUniqueName(): File {
        var outputFile = this
        var number = 1
        while (outputFile.exists()) {
            number += 1
            outputFile = File(parent, "$nameWithoutExtension ($number).$extension")
        }
        return outputFile
    }

    /**
     * Appends without checking the uuid; if the uuid is already in the list, updateDocument later
     * changes only the last entry with it.
     */
    fun onPdfComposed(info: ComposedDocumentInfo) {
        documents.value = currentDocuments + info
        saveLocalList()
    }

    /**
     * After the filename is cleared, an entry with no id is neither local nor remote, so
     * updateDocument drops it from the list.
     */
    fun deleteLocalPdf(info: ComposedDocumentInfo) {
        info.filename?.let {
            File(it).delete()
        }

        updateDocument(info) { document -> document.copy(filename = null) }
        saveLocalList()
    }

    //***** Metafile ***************************************************************************************

    internal val moshi = Moshi.Builder()
            .add(CmsDateAdapter())
            .build()
    /**
     * Remote-only entries are not persisted; they come back from fetchRemoteList. Each call
     * rewrites the whole file, including any isLoading flags.
     */
    internal fun saveLocalList() {
        val recorded = currentDocuments.filter {
            it.isLocal
        }

        val type: ParameterizedType = Types.newParameterizedType(List::class.java, ComposedDocumentInfo::class.java)

        val adapter: JsonAdapter<List<ComposedDocumentInfo>> = moshi.adapter(type)
        val json: String = adapter.toJson(recorded)
        metaFile.writeText(json)
    }

    /**
     * Setting an empty list first means observers see an empty list if meta.json is missing or
     * unreadable. The migration runs before the read because it may write meta.json.
     */
    private fun restoreLocalList() {
        documents.value = emptyList()

        if (shouldRunMigration) {
            migrateDocumentFormat()
        }

        if (!metaFile.isFile) {
            return
        }

        val json = try {
            metaFile.readText()
        } catch (ex: IOException) {
            return
        }

        val type: ParameterizedType = Types.newParameterizedType(List::class.java, ComposedDocumentInfo::class.java)
        val adapter: JsonAdapter<List<ComposedDocumentInfo>> = moshi.adapter(type)

        val uploaded = try {
            adapter.fromJson(json)
        } catch (ex: Exception) {
            Log.e(this.javaClass.simpleName, "Failed to read composed json meta", ex)
            null
        }?.map {
            if (it.isLoading) it.copy(isLoading = false) else it
        }
        documents.value = uploaded
    }

    /**
     * If document's uuid is not in the current list, nothing is changed. The last entry with that
     * uuid is the one changed. A null result, or one
     * that is neither local nor remote, drops the entry.
     */
    private inline fun updateDocument(document: ComposedDocumentInfo, copy: (ComposedDocumentInfo) -> ComposedDocumentInfo?) {
        val list = currentDocuments.toMutableList()

        // Matching is by uuid, so an older copy passed in still finds the current entry.
        val index = list.indexOfLast { it.uuid == document.uuid }
        if (index == -1) {
            return
        }
        // The lambda receives the list's current entry, not the argument, so fields changed since
        // the caller took its copy are kept.
        val newInfo = copy(list[index])

        // For example, when deleteRemoteDocument sets id to null on an entry that has no filename,
        // the result is neither local nor remote and the entry is removed.
        if (newInfo != null && (newInfo.isLocal || newInfo.isRemote)) {
            list[index] = newInfo
        } else {
            // Document was not local or remote, remove
            list.removeAt(index)
        }

        documents.value = list
    }

    fun getComposeInfo(file: File): ComposedDocumentInfo? {
        // The comparison is with the exact path; downloads store absolutePath, so a relative File
        // for the same PDF does not match.
        return currentDocuments.firstOrNull { it.filename == file.path }
    }

    /**
     * Posts the default parameters as a JSON string in the "json" field, with 10-second timeouts.
     * The "documents" array in the response is decoded with the same Moshi instance used for
     * meta.json and then merged by addRemoteDocuments.
     */
    fun fetchRemoteList(callback: (Resource<Unit>) -> Unit) {
        val json = AppData.defaultPostParams()

        callback(Resource.loading())

        //noinspection MissingPermission
        HttpRequest(
                url = "https://api.example/gateway/documents.php",
                requestParams = mapOf("json" to json.toString()),
                connectTimeout = 10000,
                readTimeout = 10000,
                useCaches = false,
                onError = { e ->
                    Log.e(this.javaClass.simpleName, "Failed to read remote document list", e)
                    callback(Resource.error(e))
                },
                onSuccess = { response ->
                    val responseJson = KJsonObject(response)
                    if (responseJson["code"] != "OK") {
                        // A response whose code field is not "OK" stops here, before the list is
                        // touched or a success is reported.
                        throw HttpRequestException("Response code not OK: $response")
                    }

                    val recordedJson = responseJson.optArray("documents")

                    val type: ParameterizedType = Types.newParameterizedType(List::class.java, ComposedDocumentInfo::class.java)

                    val adapter: JsonAdapter<List<ComposedDocumentInfo>> = moshi.adapter(type)
                    val uploaded = adapter.fromJson(recordedJson.toString())
                    addRemoteDocuments(uploaded.orEmpty())

                    callback(Resource.success(Unit))
                }
        ).execute()
    }

    fun downloadDocument(document: ComposedDocumentInfo, callback: (Resource<Unit>) -> Unit) {
        val url = Uri.parse("https://api.example/gateway/documents_document.php")
        val urlBuilder = url.buildUpon()

        val json = AppData.defaultPostParams()

        json["document"] = document.id.toString()

        // This endpoint gets the parameters in the query string, not as a POST "json" field.
        for ((key, value) in json) {
            urlBuilder.appendQueryParameter(key, value.toString())
        }

        // The output file is named after the uuid and made unique before the request starts, so an
        // earlier download of the same document is not overwritten.
        val outputFile = findNewFile(document.uuid)

        callback(Resource.loading())

        updateDocument(document) {
            it.copy(isLoading = true)
        }

        HttpRequest(
                url = urlBuilder.build().toString(),
                outputFile = outputFile,
                onError = { e ->
                    Log.e(this.javaClass.simpleName, "Failed to download document id ${document.id}", e)

                    updateDocument(document) {
                        it.copy(isLoading = false)
                    }

                    callback(Resource.error(e))
                },
                onSuccess = { response ->
                    updateDocument(document) {
                        // The absolute path stored here is the form that getComposeInfo matches
                        // against.
                        it.copy(
                                filename = outputFile.absolutePath,
                                isLoading = false
                        )
                    }

                    saveLocalList()

                    callback(Resource.success(Unit))
                }
        ).execute()
    }

    /**
     * Sends only an entry that is local and not yet remote; each failed check reports an error
     * without a loading state. The date, title and uuid go in the JSON field, and the PDF goes as
     * the multipart part "document".
     */
    fun uploadDocument(document: ComposedDocumentInfo, callback: (Resource<Unit>) -> Unit) {
        if (!document.isLocal) {
            callback(Resource.error(FileNotFoundException("File does not exist locally")))
            return
        }

        if (document.isRemote) {
            callback(Resource.error(IllegalStateException("File already uploaded")))
            return
        }

        val json = AppData.defaultPostParams()

        json["date"] = AppData.CMS_DATE_TIME_FORMAT.format(document.date)
        json["title"] = document.title
        json["uuid"] = document.uuid

        val file = document.filename?.let(::File) ?: File("")

        callback(Resource.loading())

        updateDocument(document) {
            it.copy(
                    isLoading = true
            )
        }

        MultipartHttpRequest(
                url = "https://api.example/gateway/documents_upload.php",
                requestParams = mapOf("json" to json.toString()),
                requestFiles = mapOf("document" to file),
                onError = { e ->
                    Log.e(this.javaClass.simpleName, "Failed to upload document ${document.filename}", e)

                    updateDocument(document) {
                        it.copy(isLoading = false)
                    }

                    callback(Resource.error(e))
                },
                onSuccess = { response ->
                    val responseJson = KJsonObject(response)
                    if (responseJson["code"] != "OK") {
                        throw HttpRequestException("Response code not OK: $response")
                    }

                    updateDocument(document) {
                        // The id returned by the server makes the entry remote, so saveLocalList
                        // persists it as both remote and local.
                        it.copy(
                                id = responseJson.optInt("document_id"),
                                isLoading = false
                        )
                    }

                    saveLocalList()

                    callback(Resource.success(Unit))
                }
        ).execute()
    }

    /**
     * On success the id is cleared; updateDocument then keeps the entry only if it still has a
     * local file.
     */
    fun deleteRemoteDocument(document: ComposedDocumentInfo, callback: (Resource<Unit>) -> Unit) {
        if (!document.isRemote) {
            callback(Resource.error(IllegalStateException("File not present remote")))
            return
        }

        val json = AppData.defaultPostParams()

        json["document_id"] = document.id.toString()

        callback(Resource.loading())

        updateDocument(document) {
            it.copy(
                    isLoading = true
            )
        }

        HttpRequest(
                url = "https://api.example/gateway/documents_delete.php",
                requestParams = mapOf("json" to json.toString()),
                onError = { e ->
                    Log.e(this.javaClass.simpleName, "Failed to delete document ${document.title}", e)

                    updateDocument(document) {
                        it.copy(isLoading = false)
                    }

                    callback(Resource.error(e))
                },
                onSuccess = { response ->
                    val responseJson = KJsonObject(response)
                    if (responseJson["code"] != "OK") {
                        throw HttpRequestException("Response code not OK: $response")
                    }

                    updateDocument(document) {
                        it.copy(
                                id = null,
                                isLoading = false
                        )
                    }

                    saveLocalList()

                    callback(Resource.success(Unit))
                }
        ).execute()
    }

    /**
     * Merges by uuid. For example, with current entries [A local id=5, B remote-only id=7] and
     * remote entries [A id=5, C id=9], C is added, B is removed, and A and C keep the ids 5 and 9.
     */
    internal fun addRemoteDocuments(remoteDocuments: List<ComposedDocumentInfo>) {
        val list = currentDocuments.toMutableList()

        // The check runs against the list before any additions, so a uuid repeated in
        // remoteDocuments is added twice; distinctBy below removes the extra copy.
        list.addAll(remoteDocuments.filter { remote ->
            list.none { it.uuid == remote.uuid }
        })

        // Local entries stay even when the server no longer has them.
        list.removeAll { local ->
            !local.isLocal && remoteDocuments.none { it.uuid == local.uuid }
        }

        // Every id is replaced by the server's id, so a local entry that the server no longer
        // lists loses its id and becomes local-only.
        list.indices.forEach { i ->
            val info = list[i]
            val remote = remoteDocuments.firstOrNull { it.uuid == info.uuid }
            list[i] = info.copy(
                    id = remote?.id
            )
        }

        list.sortByDescending { it.date }

        // distinctBy keeps the first occurrence, which after sorting is the one with the latest
        // date.
        documents.value = list.distinctBy { it.uuid }

        saveLocalList()
    }

    /**
     * Stored in preferences under "doc_data_migration_sync" and set to false after the first
     * migration attempt.
     */
    private var shouldRunMigration: Boolean by PreferenceDelegate<Boolean>(
            PreferenceDelegateHelper.getPreferences(Application.INSTANCE, null),
            "doc_data_migration_sync",
            PreferenceDelegateHelper.getImplicitDefault(Boolean::class.javaObjectType)
    )
    private fun migrateDocumentFormat() {
        try {
            // The older meta.json sits one directory above pdfDir.
            val oldMetaFile = Application.pdfDir.resolve("../meta.json")

            val metaJson = oldMetaFile.readText()
            val metaArray = KJsonArray(metaJson)

            // Each entry gets the uuid, size and filename keys: a random uuid if none is present,
            // the size of the file named by "file", and the value of "filename" or else "file".
            metaArray.objects().forEach {
                val uuid = it["uuid"] ?: UUID.randomUUID().toString()
                it["uuid"] = uuid

                val size = it["size"] ?: File(it.optString("file")).length()
                it["size"] = size

                val filename = it["filename"] ?: it["file"] ?: ""
                it["filename"] = filename
            }

            // Overwrites any current meta.json with the migrated entries.
            metaFile.writeText(metaArray.toString())
        } catch (ex: Exception) {
            // Nothing to migrate
        }
        // Cleared whether or not the migration succeeded, so a failed attempt is not retried.
        shouldRunMigration = false
    }

    /**
     * Runs when the object is first used. The observer is never removed, so every later
     * updateEvent reloads the list from disk. Like the setter of documents.value, observeForever
     * must be called on the main thread.
     */
    init {
        restoreLocalList()
        UserData.updateEvent.observeForever {
            restoreLocalList()
        }
    }
}
