package com.evririo.kutils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Keeps the app's language apart from the system's: [setLocale] stores a language, and [onAttach]
 * applies the stored one to each activity's base context.
 */
object LocaleHelper {
    private const val SELECTED_LANGUAGE = "LocaleHelper.selected_language"

    /** Without a stored language the context is returned unchanged. */
    fun onAttach(context: Context): Context {
        val language = PreferenceDelegateHelper.getPreferences(context).getString(SELECTED_LANGUAGE, null)
            ?: return context
        return updateConfiguration(context, language)
    }

    /**
     * Stores [language] (e.g. "de") and returns [context] with it applied. Views that are already
     * shown keep their texts until they are created again.
     */
    fun setLocale(context: Context?, language: String): Context? {
        context ?: return null
        PreferenceDelegateHelper.getPreferences(context).edit()
            .putString(SELECTED_LANGUAGE, language)
            .apply()
        return updateConfiguration(context, language)
    }

    private fun updateConfiguration(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        return context.createConfigurationContext(configuration)
    }
}
