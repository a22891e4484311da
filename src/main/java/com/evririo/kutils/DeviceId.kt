package com.evririo.kutils

import android.content.Context
import java.util.UUID

/**
 * Generate a unique ID for a device / installation.
 *
 * Note that the ID is not immutable and could
 * change if the user reset the device or reinstall
 * the application.
 *
 * To be absolutely sure that reinstalling the application
 * does not change the ID use:
 * [Settings.Secure.ANDROID_ID](https://developer.android.com/reference/android/provider/Settings.Secure#ANDROID_ID)
 */
object DeviceId {
    private const val PREF_FILE = "ids"
    private const val PREF_KEY = "device_id"
    private var deviceId: String? = null

    @JvmStatic
    @Synchronized
    fun getInstance(context: Context): String {
        if (deviceId == null) {
            val prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
            deviceId = prefs.getString(PREF_KEY, null)
            if (deviceId == null) {
                // generate a unique random ID
                deviceId = generate()
                // apply() writes asynchronously; if the process dies before it lands, the next
                // start generates a different ID.
                prefs.edit().putString(PREF_KEY, deviceId).apply()
            }
        }
        // Both branches above assign a value, so this is never null.
        return deviceId!!
    }

    private fun generate(): String {
        return UUID.randomUUID().toString()
    }
}
