/*
 * Exposes the composed-document list held by DocumentData as live data and turns errors from
 * remote fetch and delete calls into a snackbar message. Creating the view model starts a remote
 * fetch when Config enables document sync. Successful results cause no action here.
 */
package com.evririo.sales.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evririo.kutils.resource.Resource
import com.evririo.sales.Config
import com.evririo.sales.data.AppData
import com.evririo.sales.data.ComposedDocumentInfo
import com.evririo.sales.data.DocumentData
import com.evririo.sales.util.lifecycle.SnackbarMessage

class ComposedPdfViewModel : ViewModel() {
    val documents: MutableLiveData<List<ComposedDocumentInfo>?> = DocumentData.getDocuments()
    val errorMessage = SnackbarMessage()

    init {
        reloadData()
    }

    fun reloadData() {
        if (Config.ENABLE_DOCUMENT_SYNC) DocumentData.fetchRemoteList { onSyncUpdate(it) }
    }

    fun getDocuments(): List<ComposedDocumentInfo> = documents.value ?: emptyList()

    fun onSyncUpdate(res: Resource<*>) {
        if (res.isError) {
            errorMessage.value = AppData.getErrorMessage(res.error)
        }
    }

    /**
     * The two flags act independently: local deletes the local PDF, remote deletes the server
     * copy, and with both false nothing happens.
     */
    fun delete(item: ComposedDocumentInfo, local: Boolean, remote: Boolean) {
        if (local) DocumentData.deleteLocalPdf(item)
        if (remote) DocumentData.deleteRemoteDocument(item) { onSyncUpdate(it) }
    }
}
