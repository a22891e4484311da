/*
 * Builds shared-preferences property delegates, with one entry point per Android owner plus two
 * standalone forms. Each uses the caller's default or, when that is null,
 * PreferenceDelegateHelper.getImplicitDefault for the reified type T. Activity, Fragment,
 * Application and lazyPreferenceProperty pass a lookup lambda to LazyPreferenceDelegate, while
 * View and the Context form fetch preferences eagerly for PreferenceDelegate.
 */
package com.evririo.kutils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.fragment.app.Fragment

/**
 * The lambda captures the activity, so preferences are fetched only when LazyPreferenceDelegate
 * invokes it, not at declaration.
 */
inline fun <reified T : Any> Activity.preferenceProperty(
    key: String? = null,
    default: T? = null,
    prefs: String? = null
) = LazyPreferenceDelegate(
        { PreferenceDelegateHelper.getPreferences(this,prefs) },
        key, default ?: PreferenceDelegateHelper.getImplicitDefault(T::class.java)
)


/**
 * Preferences come from the view's context at the moment the delegate is built.
 */
inline fun <reified T : Any> View.preferenceProperty(
    key: String? = null,
    default: T? = null,
    prefs: String? = null
) = PreferenceDelegate(
    PreferenceDelegateHelper.getPreferences(context, prefs),
    key, default ?: PreferenceDelegateHelper.getImplicitDefault(T::class.java)
)

/**
 * requireContext throws while the fragment is unattached, so the lambda must not run before
 * attachment.
 */
inline fun <reified T : Any> Fragment.preferenceProperty(
    key: String? = null,
    default: T? = null,
    prefs: String? = null
) = LazyPreferenceDelegate(
    { PreferenceDelegateHelper.getPreferences(requireContext(), prefs) },
    key, default ?: PreferenceDelegateHelper.getImplicitDefault(T::class.java)
)
inline fun <reified T : Any> Application.preferenceProperty(
    key: String? = null,
    default: T? = null,
    prefs: String? = null
) = LazyPreferenceDelegate(
    { PreferenceDelegateHelper.getPreferences(this, prefs) },
    key, default ?: PreferenceDelegateHelper.getImplicitDefault(T::class.java)
)
inline fun <reified T : Any> preferenceProperty(
        context: Context,
        key: String? = null,
        default: T? = null,
        prefs: String? = null
) = PreferenceDelegate(
    PreferenceDelegateHelper.getPreferences(context, prefs),
    key, default ?: PreferenceDelegateHelper.getImplicitDefault(T::class.java)
)



/**
 * lazyContext is noinline because it is captured inside the stored lambda.
 */
inline fun <reified T : Any> lazyPreferenceProperty(
    key: String? = null,
    default: T? = null,
    prefs: String? = null,
    noinline lazyContext:()->Context
) = LazyPreferenceDelegate(
    { PreferenceDelegateHelper.getPreferences(lazyContext(), prefs) },
    key, default ?: PreferenceDelegateHelper.getImplicitDefault(T::class.java)
)
