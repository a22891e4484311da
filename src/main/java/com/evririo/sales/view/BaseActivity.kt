/*
 * Base activity that wraps its base context with LocaleHelper before attachment, tracks whether it
 * is between onStart and onStop, and reads tablet and landscape mode from boolean resources.
 * Permission requests go through one lazily created PermissionHelper, and the activity forwards
 * every permission result to that helper so the callbacks passed to withPermissions can run.
 */
package com.evririo.sales.view

import android.content.Context
import android.content.pm.PackageManager

import androidx.appcompat.app.AppCompatActivity

import com.evririo.kutils.LocaleHelper
import com.evririo.kutils.PermissionHelper
import com.evririo.sales.R

abstract class BaseActivity : AppCompatActivity() {
    private val permissionHelper by lazy { PermissionHelper(this) }

    protected var isStarted = false

    val isTablet get() = resources.getBoolean(R.bool.tablet_mode)
    val isLandscape get() = resources.getBoolean(R.bool.landscape_mode)

    override fun onStart() {
        super.onStart()
        isStarted = true
    }

    override fun onStop() {
        super.onStop()
        isStarted = false
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun withPermissions(permissions: Array<String>, rationale: String = "",
                        onDenied: (List<String>) -> Unit = {}, onGranted: () -> Unit) {
        permissionHelper.request(permissions, rationale, onDenied, onGranted)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Spreads the results into a new Array<String>, the type the helper takes.
        permissionHelper.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
    }

    //TODO: ??AUTO LOCALISATION?? update UI on locale changed??

    override fun attachBaseContext(newBase: Context) { //TODO: override applyOverrideConfiguration(Configuration) instead?
        // Wrapped before super runs, so the activity's resources come from the locale-adjusted
        // context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }
}
