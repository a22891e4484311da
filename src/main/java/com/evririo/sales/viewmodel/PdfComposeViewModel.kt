/*
 * Checks recipient addresses and sends the current PDF selection to a share gateway as one
 * multipart request. shareSelection splits the selected files into two groups. Files already on
 * the server are sent as URLs in the JSON body, and local files are uploaded as file parts. A task
 * is registered as running while the request is in progress.
 */
package com.evririo.sales.viewmodel

import android.app.Application
import android.util.Log
import android.util.Patterns
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import com.evririo.kutils.http.MultipartHttpRequest
import com.evririo.kutils.json.KJsonObject
import com.evririo.sales.R
import com.evririo.sales.data.AppData
import com.evririo.sales.data.tasks.BaseTask
import com.evririo.sales.data.tasks.TaskState
import com.evririo.sales.data.tasks.TasksData
import com.evririo.sales.pdf.PdfSelection
import java.io.File

class PdfComposeViewModel(val app: Application) : AndroidViewModel(app) {
    fun validateEmail(input: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(input).matches()
    }

    fun shareSelection(recipients: List<String>, message: String) {
        // Entries with no file or a blank path are skipped, and repeated paths are kept once, so
        // each file is sent at most once.
        val uniqueFilePaths = PdfSelection.getSelection().mapNotNull { it.file?.takeIf(String::isNotBlank) }.distinct().toMutableList()

        // Files already known on the server are sent by URL instead of being uploaded
        val fileList = AppData.readFileList()
        val fileServerIds = ArrayList<String?>()
        // Each matched path is removed after its URL is taken. A later list entry with the same
        // path then no longer matches, and that file is not uploaded as well.
        fileList.forEach {
            if (uniqueFilePaths.contains(it.path)) {
                fileServerIds.add(it.url)
                uniqueFilePaths.remove(it.path)
            }
        }

        val files = HashMap<String, File>()
        for ((index, value) in uniqueFilePaths.withIndex()) {
            val file = File(value)
            // Paths that are not an existing regular file are dropped without notice. Part names
            // keep the list index, so the numbers can have gaps.
            if (file.isFile) files["file_$index"] = file
        }

        val postData = AppData.defaultPostParams().apply {
            set("emails", recipients)
            set("message", message)
            set("files", fileServerIds)
        }

        // The task is registered before the request starts, so it is visible while the upload
        // runs.
        val uploadTask = ShareUploadTask().apply {
            setState(TaskState.RUNNING)
            setMessage(app.getString(R.string.generate_share_task_title))
        }
        TasksData.startTask(uploadTask)

        // finish runs on a network error or when the response code is OK; any other code throws
        // before finish is reached.
        MultipartHttpRequest(
            url = "https://share.example/gateway/share_send.php",
            requestParams = mapOf("json" to postData.toString()),
            requestFiles = files,
            onError = {
                uploadTask.finish()
                Log.e(this::class.java.simpleName, "Failed to share items", it)
                Toast.makeText(app, R.string.error_unable_to_connect, Toast.LENGTH_LONG).show()
            },
            onSuccess = {
                val response = KJsonObject(it)
                if (response["code"] != "OK") throw Exception("Upload task not OK: $it")
                uploadTask.finish()
            },
        ).execute()
    }

    private class ShareUploadTask : BaseTask()
}
