/*
 * Hands local file items to other apps and to user-chosen locations. The companion helpers turn an
 * item's stored path into a content URI through the FileProvider registered under the package
 * name, then launch send or view intents that grant read access. createSaveFileLauncher registers
 * a contract that asks the user for a destination document and remembers the launched item. When a
 * URI comes back, it copies the local file into it and reports progress to a FileItemSaveListener.
 * It calls registerForActivityResult, so it has to run before the fragment is started.
 */
package com.evririo.sales.viewmodel

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.util.Log

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import com.evririo.sales.R
import com.evririo.sales.data.AppData
import com.evririo.sales.data.df.FileItem

class FilesViewModel: ViewModel() {
    companion object {
        val SUPPORTED_IMAGE_TYPES = arrayOf(
                "image/jpeg",
                "image/png",
                "image/gif",
                "image/webp")
        val SUPPORTED_VIDEO_TYPES = arrayOf(
                "video/mp4")

        fun shareFile(context: Context, item: FileItem) {
            val file = AppData.getFile(item.file)
            val uri = FileProvider.getUriForFile(context, context.packageName, file)

            val intent = Intent(Intent.ACTION_SEND)
            intent.setDataAndType(uri, item.mimetype)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(Intent.EXTRA_STREAM, uri)

            // A chooser is used so the user picks the receiving app each time.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_with)))
        }

        /**
         * Uses the given uri if there is one, otherwise builds a FileProvider URI from the item's
         * stored path; logs and returns false when no app can view the MIME type.
         */
        fun openFile(context: Context, item: FileItem, uri: Uri? = null): Boolean {
            val fileUri = uri ?: run {
                val file = AppData.getFile(item.file)
                FileProvider.getUriForFile(context, context.packageName, file)
            }

            return try {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(fileUri, item.mimetype)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                context.startActivity(intent)
                true
            } catch (ex: ActivityNotFoundException) {
                Log.e(this::class.java.simpleName, "Failed to open file '${item.name}'", ex)
                false
            }
        }
    }

    /**
     * Set in createIntent and read in the result callback, so only the latest launch is kept; a
     * null value when a result arrives is reported as an error.
     */
    private var savingFileItem: FileItem? = null

    fun createSaveFileLauncher(fragment: Fragment, listener: FileItemSaveListener? = null): ActivityResultLauncher<FileItem> {
        val context = fragment.requireContext()
        return fragment.registerForActivityResult(
                object : ActivityResultContract<FileItem, Uri?>() {
                    override fun createIntent(context: Context, input: FileItem): Intent {
                        // Keep track of which file item is being saved, so the result callback can use it.
                        savingFileItem = input
                        return Intent(Intent.ACTION_CREATE_DOCUMENT)
                                .setType(input.mimetype)
                                .addCategory(Intent.CATEGORY_OPENABLE)
                                .putExtra(Intent.EXTRA_TITLE, Uri.parse(input.file).lastPathSegment)
                                .putExtra(DocumentsContract.EXTRA_INITIAL_URI, Environment.DIRECTORY_DOWNLOADS)
                    }
                    // Returns null when the user cancels or no intent comes back, and the callback
                    // then does nothing.
                    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
                        return intent
                                ?.takeIf { resultCode == Activity.RESULT_OK }
                                ?.data
                    }
                },
                ActivityResultCallback {
                    if (it == null) return@ActivityResultCallback
                    val item = savingFileItem
                    // A null item maps to an empty path so that getFile still yields a File; the
                    // check below then reports the error.
                    val file = AppData.getFile(item?.file ?: "")
                    if (item == null || !file.isFile) {
                        Log.e(this::class.java.simpleName, "Failed to save file. Could not find file $savingFileItem.")
                        listener?.onFileSaveError()
                        return@ActivityResultCallback
                    }
                    // Start fires only after the item and the source file are confirmed; any
                    // exception while opening or copying the streams goes to onFileSaveError.
                    listener?.onFileSaveStart(item)
                    try {
                        context.contentResolver.openOutputStream(it)?.use { out ->
                            file.inputStream().use { `in` -> `in`.copyTo(out) }
                        }
                        listener?.onFileSaveSuccess(item, it)
                    } catch (ex: Exception) {
                        Log.e(this::class.java.simpleName, "Failed to save file", ex)
                        listener?.onFileSaveError()
                    }
                })
    }

    /**
     * Reports one save: start, then success with the destination URI or an error. An error can
     * also arrive without a start when the item or source file is missing.
     */
    interface FileItemSaveListener {
        fun onFileSaveStart(item: FileItem)
        fun onFileSaveSuccess(item: FileItem, uri: Uri)
        fun onFileSaveError()
    }
}
