package com.evririo.kutils

import android.content.Context
import android.content.SharedPreferences

object PreferenceDelegateHelper {

    /**
     * Gets the default 'null' value for the given SharedPreferences type.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getImplicitDefault(type: Class<T>): T {
        // Only boxed classes match, so a primitive class such as int.class reaches the else branch
        // and throws.
        return when(type) {
            Int::class.javaObjectType -> 0
            Long::class.javaObjectType -> 0L
            java.lang.Float::class.javaObjectType -> 0F
            java.lang.Boolean::class.javaObjectType -> false
            String::class.java -> ""
            // This matches java.util.Set itself, not an implementation class. Each call returns a
            // new HashSet, so callers never share one.
            MutableSet::class.java -> HashSet<Any>()
            else -> throw IllegalArgumentException("Invalid Preferences type: $type")
        } as T
    }

    /**
     * Returns the preferences file with the given name. If no name was
     * provided then the default preferences file is returned.
     *
     * @param name The name of the sharedPreferences file to retrieve.
     */
    fun getPreferences(context: Context, name: String? = null): SharedPreferences =
            context.getSharedPreferences(name ?: defaultPreferencesName(context), Context.MODE_PRIVATE)


    /**
     * For example, "com.example.app" gives "com.example.app_preferences".
     */
    private fun defaultPreferencesName(context: Context): String = context.packageName + "_preferences"
}
