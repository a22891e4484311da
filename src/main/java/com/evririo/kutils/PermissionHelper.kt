package com.evririo.kutils

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.util.Log
import android.util.SparseArray
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

/**
 * A simple class for easy Android Permissions. Automatically checks the requested permissions
 * with the manifest and displays any permission rationales that should appear.
 */
class PermissionHelper(private val activity: Activity) {

    /**
     * Read lazily, so the package manager is queried only when the first result arrives, and at
     * most once per helper.
     */
    private val manifestPermissions: List<String> by lazy { findManifestPermissions() }
    private val map = SparseArray<PermissionRequest>()
    /**
     * Codes start at 1 and grow by one per issued request, so each pending request has its own key
     * in map.
     */
    private var requestCode = 1

    /**
     * Keeps track of a single request.
     */
    private class PermissionRequest(
        val permissions: Array<String>,
        val rationale: String,
        val onDenied: (List<String>) -> Unit,
        val onGranted: () -> Unit)

    /**
     * Request the list of permissions.
     *
     * @param permissions The list of permissions to request. Must be listed in the manifest.
     * @param rationale An optional rationale message. Will only be shown if the user has already
     * denied them. An empty string will show no rationale dialog.
     * @param onDenied A callback that will receive the list of permissions that were denied.
     * @param onGranted A callback called when all permissions have been granted.
     */
    fun request(permissions: Array<String>, rationale: String = "",
                onDenied: (List<String>) -> Unit,
                onGranted: () -> Unit) {
        /**
         * Only permissions not yet held decide whether to ask. If all are held, onGranted runs at
         * once and nothing is stored.
         */
        val mustRequestPermissions = permissions.filter { !hasPermission(it) }
        if (mustRequestPermissions.isEmpty()) {
            onGranted()
            return
        }
        /**
         * The request keeps the full array, not just the missing ones, so the result and onDenied
         * cover every requested permission.
         */
        val request = PermissionRequest(permissions, rationale, onDenied, onGranted)
        /**
         * The dialog appears only when some unheld permission wants a rationale and the message
         * has non-whitespace text.
         */
        if (shouldShowRationale(mustRequestPermissions) && rationale.isNotBlank()) {
            showRationaleDialog(request)
        } else {
            doPermissionRequest(request)
        }
    }

    /**
     * Checks whether the given permission has been granted.
     */
    private fun hasPermission(permission: String) =
        ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    private fun doPermissionRequest(request: PermissionRequest) {
        // Stored before asking so onRequestPermissionsResult can find the request by its code.
        map.put(requestCode, request)
        ActivityCompat.requestPermissions(activity, request.permissions, requestCode)
        ++requestCode
    }

    /**
     * Check if any of the provided permissions require
     * a rationale to be shown.
     */
    private fun shouldShowRationale(permissions: Iterable<String>): Boolean {
        return permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
    }

    /**
     * Show a simple dialog explaining why these permissions are needed.
     * When the positive button is clicked, perform the permission request.
     */
    private fun showRationaleDialog(request: PermissionRequest) {
        val dialog = AlertDialog.Builder(activity, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert)
            .setTitle(" ")
            .setIcon(getPermissionDrawable(request.permissions[0]))
            .setMessage(request.rationale)
            .setPositiveButton(android.R.string.ok) { _, _ -> doPermissionRequest(request) }
            .create()

        // Note: This prevents the dialog from being canceled by the back button or by
        // touching outside of it.
        dialog.setCancelable(false)
        // Since the dialog cannot be dismissed any other way, OK is the only exit, and it always
        // issues the request.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }


    /**
     * Attempts to get the icon that is shown on the App Permissions screen for
     * the given permission.
     */
    private fun getPermissionDrawable(permission: String): Drawable? {
        val pm = activity.packageManager
        val pi = pm.getPermissionInfo(permission, 0)
        val pgi = pi.group?.let { pm.getPermissionGroupInfo(it, 0) }
        // The group icon is preferred over the permission's own icon. If neither exists, the
        // result is null and no tint is applied.
        val drawable = if (pgi != null && pgi.icon != 0) {
            pgi.loadIcon(pm)
        } else if (pi.icon != 0) {
            pi.loadIcon(pm)
        } else {
            null
        }
        // Tint the icon with the accent color.
        drawable?.setTint(getAndroidAccentColor())
        return drawable
    }

    /**
     * Should be called in the Activity's .onRequestPermissionsResult. Returns false if
     * the `requestCode` does not belong to a request made by this helper.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        val permissionRequest = map[requestCode]
        // Removed before any check, so each code is handled once, even for an empty result or a
        // manifest error.
        map.remove(requestCode)
        if (permissionRequest == null) {
            Log.e(javaClass.simpleName, "No permission request for code $requestCode")
            return false
        }
        // An empty result invokes neither callback.
        if (grantResults.isEmpty()) {
            return true
        }
        // If any permission is missing from the manifest, throw an error.
        val missingPermissions = permissions.filter { it !in manifestPermissions }
        if (missingPermissions.isNotEmpty()) throwMissingPermissions(missingPermissions)
        // Find which permissions were denied (if any) and return the list.
        val deniedPermissions = permissions.filterIndexed { index, _ ->
            grantResults[index] != PackageManager.PERMISSION_GRANTED
        }
        if (deniedPermissions.isEmpty()) {
            permissionRequest.onGranted()
        } else {
            permissionRequest.onDenied(deniedPermissions)
        }
        return true
    }

    private fun findManifestPermissions(): List<String> {
        return activity.packageManager
            .getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions?.toList().orEmpty()
    }

    private fun throwMissingPermissions(missingPermissions: List<String>): Nothing {
        // For example, ["A", "B"] gives "Permissions A and B are not listed in the manifest."
        throw IllegalStateException(if (missingPermissions.size == 1) {
            "Permission ${missingPermissions[0]} is not listed in the manifest"
        } else {
            "Permissions ${missingPermissions.joinToString(" and ")} are not listed in the manifest."
        })
    }

    private fun getAndroidAccentColor(): Int {
        // The accent is read from Theme_Material_Light, not the activity's theme. It falls back to
        // 0 if unset.
        val attrs = activity.theme.obtainStyledAttributes(android.R.style.Theme_Material_Light,
            intArrayOf(android.R.attr.colorAccent))
        return attrs.getColor(0, 0).also {
            attrs.recycle()
        }
    }

}
