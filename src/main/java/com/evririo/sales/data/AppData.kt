/*
 * Shared app helpers: they resolve relative content paths against the application content
 * directory, check and read the cached file list, build the JSON parameters sent to the server,
 * check the stored user key over HTTP, and map items and exceptions to drawable and string
 * resources. Most functions read state from UserData and Application.INSTANCE instead of taking
 * arguments, so UserData should be filled before defaultPostParams or checkIsKeyValid run. logout
 * clears user and message state before calling the token registration, then restarts at
 * DownloadActivity in a fresh task when an activity is given.
 */
package com.evririo.sales.data

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import com.evririo.kutils.DeviceId
import com.evririo.kutils.extention.dp
import com.evririo.kutils.extention.hasNetworkConnection
import com.evririo.kutils.http.HttpRequest
import com.evririo.kutils.json.KJsonArray
import com.evririo.kutils.json.KJsonObject
import com.evririo.kutils.json.getBoolean
import com.evririo.kutils.json.objects
import com.evririo.kutils.json.optInt
import com.evririo.kutils.json.optString
import com.evririo.sales.Application
import com.evririo.sales.Config
import com.evririo.sales.DownloadActivity
import com.evririo.sales.LoginOptions
import com.evririo.sales.R
import com.evririo.sales.data.df.FileItem
import com.evririo.sales.data.df.ImageItem
import com.evririo.sales.data.df.LinkItem
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.data.df.MenuItemData
import com.evririo.sales.data.df.NewsItem
import com.evririo.sales.data.df.PdfItem
import com.evririo.sales.data.df.ProductItem
import com.evririo.sales.data.df.VideoItem
import com.evririo.sales.data.downloader.FileListItem
import com.evririo.sales.firebase.FirebaseTokenRegistration
import com.evririo.sales.util.TranslateableDrawable
import java.io.File
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Locale

object AppData {



    /**
     * Locale.US keeps the digits and separators of the "yyyy-MM-dd HH:mm:ss" pattern independent
     * of the device locale.
     */
    val CMS_DATE_TIME_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    val CMS_DATE_FORMAT = SimpleDateFormat("dd-MM-yyyy")

    fun getFile(path: String): File {
        return File(getFilePath(path))
    }

    // Relative paths (no scheme or a file scheme) resolve against the content directory
    fun getFilePath(path: String): String {
        // An empty path comes back unchanged instead of resolving to the content directory itself.
        if (path.isEmpty()) {
            return path
        }

        val uri = Uri.parse(path)
        // For example, "menu.json" has no scheme and is relative, so it becomes
        // contentDir/menu.json; an absolute file path or any https URL is returned as given.
        if (uri.scheme == "file" || uri.scheme.isNullOrEmpty()) {
            if (!File(uri.path ?: "").isAbsolute) {
                return Application.contentDir.absolutePath + File.separator + path
            }
        }
        return path
    }


    @JvmOverloads
    fun logout(activity: Activity? = null) {
        UserData.clear()
        MessageData.clearCache()

        FirebaseTokenRegistration.notifyServerAsync(Application.INSTANCE)

        if (activity != null) {
            // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
            // Back cannot return to screens from the logged-out session.
            activity.startActivity(Intent(activity, DownloadActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            })
        }
    }

    fun hasCachedData(): Boolean {
        // Both files must exist and be non-empty for the cache to count.
        return pathsExist("filelist.txt", "menu.json")
    }

    fun readFileList(): List<FileListItem> {
        val file = getFile("filelist.txt")
        return try {
            // A missing file, a read error or malformed JSON all give an empty list instead of an
            // exception.
            KJsonArray(file.readText(Charset.forName("utf-8"))).objects().map { FileListItem(it.toOrgJson()) }
        } catch (e: Exception) { ArrayList<FileListItem>() }
    }

    private fun pathsExist(vararg paths: String): Boolean {
        for (path in paths) {
            val file = File(getFilePath(path))
            // A zero-length file is treated the same as a missing one.
            if (!file.isFile || file.length() == 0L) return false
        }
        return true
    }

    fun defaultPostParams(): KJsonObject {
        // language is the two-letter default locale code, such as "en".
        return KJsonObject(
            "key" to UserData.key,
            "version" to "3.1.0",
            "deviceid" to getDeviceId(Application.INSTANCE),
            "devicetype" to getDeviceType(Application.INSTANCE),
            "os" to "Android",
            "os_version" to Build.VERSION.RELEASE,
            "app" to Application.INSTANCE.getString(R.string.app_id),
            "language" to Locale.getDefault().language
        )
    }

    private fun emailLoginParams(): KJsonObject {
        return KJsonObject(
            "app" to Application.INSTANCE.getString(R.string.app_id),
            "name" to UserData.name,
            "email" to UserData.email,
            "key" to UserData.key
        )
    }

    fun getDeviceType(context: Context): String {
        return context.getString(R.string.device_type)
    }

    fun getDeviceId(context: Context): String {
        return DeviceId.getInstance(context)
    }

    fun checkIsKeyValid(context: Context, callback: (isValid: Boolean) -> Unit) {
        if (context.hasNetworkConnection()) {
            // Config.LOGIN_TYPE selects both the parameter set and the endpoint, so the two
            // choices always match.
            val params=if(Config.LOGIN_TYPE== LoginOptions.USERNAME_PASSWORD)  defaultPostParams() else emailLoginParams()
            // When there is no network the request is never sent and the callback is never called.
            HttpRequest(
                if(Config.LOGIN_TYPE== LoginOptions.USERNAME_PASSWORD)       "https://api.example/gateway/key.php"
                else "https://api.example/gateway/getuser.php", mapOf(
                    "json" to params.toString()
                ), connectTimeout = 5000, readTimeout = 5000,
                onSuccess = {
                    val json = KJsonObject(it)
                    UserData.userId = json.optInt("user_id")
                    UserData.avatar = json.optString("avatar")
                    UserData.companyIcon = json.optString("company_icon")
                    UserData.onUpdate()
                    if(Config.LOGIN_TYPE== LoginOptions.USERNAME_PASSWORD) {
                        // The user fields above are updated even when the key is rejected; only an
                        // exact "OK" code counts as valid.
                        if (json["code"] == "OK") {
                            callback(true)
                        } else {
                            callback(false)
                        }
                    }else{
                        // Comparing with true makes a missing or null "allowed" value count as not
                        // allowed.
                        val allowed=json.getBoolean("allowed")
                        callback(allowed ==true )
                    }
                }).execute()
        }
    }



    /**
     * Only video content has a type icon; 0 means no icon should be shown.
     */
    fun getMenuTypeIcon(item: MenuItem): Int {
        return when(item.contentType) {
            "system_type_video" -> R.drawable.ic_button_play_video
            else -> 0
        }
    }

    fun getSearchViewIcon(item: MenuItemData): Int {
        val unwrappedItem = if(item is MenuItem) {
            // A menu with exactly one child takes that child's icon; an empty menu or one with
            // several children keeps the menu icon.
            item.data.singleOrNull() ?: item
        } else item

        return when(unwrappedItem) {
            is MenuItem -> R.drawable.ic_type_menu
            is PdfItem -> R.drawable.ic_type_pdf
            is VideoItem -> R.drawable.ic_type_video
            is ImageItem -> R.drawable.ic_type_image
            is NewsItem -> R.drawable.ic_type_product
            is LinkItem -> R.drawable.ic_type_link
            is ProductItem -> R.drawable.ic_type_product
            is FileItem -> when {
                // The checks run in order: image, then video, then a subtype ending in "/pdf" such
                // as "application/pdf"; any other type gets the generic file icon.
                unwrappedItem.mimetype.startsWith("image/") -> R.drawable.ic_type_image
                unwrappedItem.mimetype.startsWith("video/") -> R.drawable.ic_type_video
                unwrappedItem.mimetype.endsWith("/pdf") -> R.drawable.ic_type_pdf
                else -> R.drawable.ic_type_file
            }
            else -> R.drawable.ic_type_file
        }
    }

    fun wrapBackgroundShadow(view: View) {
        val background = view.background
        // The type check keeps repeated calls from wrapping the background again and stacking
        // offsets.
        if(background != null && background !is TranslateableDrawable) {
            view.background = TranslateableDrawable(background).apply {
                // The wrapped background is drawn 2dp lower than the view's bounds.
                this.translateY = 2f.dp()
            }
        }
    }

    fun getErrorMessage(error: Exception?): Int {
        // Connection-level socket failures map to the no-connection message; any other exception,
        // or null, maps to the generic message.
        return when(error) {
            is NoRouteToHostException,
            is SocketException,
            is SocketTimeoutException -> R.string.error_no_connection
            else -> R.string.error_unable_to_connect
        }
    }
}
