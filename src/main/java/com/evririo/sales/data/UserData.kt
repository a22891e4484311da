/*
 * Holds the signed-in user's profile in the default shared preferences, with each property read
 * from and written to its own key through a delegate. A user counts as logged in when key is
 * non-empty. Writes to the properties do not notify anyone, so code that changes them calls
 * onUpdate, which posts the object itself to updateEvent. init posts once so early observers get a
 * value, and clear resets every field before posting.
 */
package com.evririo.sales.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.evririo.kutils.PreferenceDelegate
import com.evririo.kutils.PreferenceDelegateHelper
import com.evririo.sales.Application

object UserData {
    var key: String by PreferenceDelegate(
        PreferenceDelegateHelper.getPreferences(Application.INSTANCE, null),
        "key",
        PreferenceDelegateHelper.getImplicitDefault(String::class.java)
    )
    var emailKey: String by PreferenceDelegate(
        PreferenceDelegateHelper.getPreferences(Application.INSTANCE, null),
        "email_key",
        PreferenceDelegateHelper.getImplicitDefault(String::class.java)
    )
    /**
     * Uses the boxed Int type for its implicit default, and Stats tags each new stat with this
     * value.
     */
    var userId: Int by PreferenceDelegate(
        PreferenceDelegateHelper.getPreferences(Application.INSTANCE, null),
        "user_id",
        PreferenceDelegateHelper.getImplicitDefault(Int::class.javaObjectType)
    )
    var email: String by PreferenceDelegate(
        PreferenceDelegateHelper.getPreferences(Application.INSTANCE, null),
        "email",
        PreferenceDelegateHelper.getImplicitDefault(String::class.java)
    )
    var name: String by PreferenceDelegate(
        PreferenceDelegateHelper.getPreferences(Application.INSTANCE, null),
        "name",
        PreferenceDelegateHelper.getImplicitDefault(String::class.java)
    )
    var company: String by PreferenceDelegate(
        PreferenceDelegateHelper.getPreferences(Application.INSTANCE, null),
        "company",
        PreferenceDelegateHelper.getImplicitDefault(String::class.java)
    )
    var companyIcon: String by PreferenceDelegate(
        PreferenceDelegateHelper.getPreferences(Application.INSTANCE, null),
        "company_icon",
        PreferenceDelegateHelper.getImplicitDefault(String::class.java)
    )
    var avatar: String by PreferenceDelegate(
        PreferenceDelegateHelper.getPreferences(Application.INSTANCE, null),
        "avatar",
        PreferenceDelegateHelper.getImplicitDefault(String::class.java)
    )

    /**
     * Exposed as read-only LiveData and cast back in onUpdate, and the posted value is this same
     * object, so observers read the current fields.
     */
    val updateEvent: LiveData<UserData> = MutableLiveData()

    init {
        onUpdate()
    }

    /**
     * Depends only on key, so after clear() this is false.
     */
    fun isLoggedIn(): Boolean {
        return key.isNotEmpty()
    }

    /**
     * postValue delivers on the main thread, and several posts made before delivery reach
     * observers only once.
     */
    fun onUpdate() {
        (updateEvent as MutableLiveData).postValue(this)
    }

    fun clear() {
        key = ""
        emailKey = ""
        userId = 0
        email = ""
        name = ""
        company = ""
        companyIcon = ""
        avatar = ""

        onUpdate()
    }
}
