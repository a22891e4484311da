/*
 * Runs the login screen's network calls: password login, an e-mail login request with polling for
 * approval, and password reset. Each call posts one JSON object under the "json" parameter through
 * HttpRequest and reports back through two LiveData fields: messageData for string resource IDs
 * shown to the user, and loginData for the request state. A successful login writes the response
 * into UserData, records a "login" stat and calls FirebaseTokenRegistration. The polling task
 * sends UserData.emailKey, which sendEmailLoginRequest sets only when the server accepts the
 * e-mail.
 */
package com.evririo.sales.viewmodel

import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.evririo.kutils.extention.hasNetworkConnection
import com.evririo.kutils.http.HttpRequest
import com.evririo.kutils.json.KJsonObject
import com.evririo.kutils.json.getBoolean
import com.evririo.kutils.json.getString
import com.evririo.kutils.json.optInt
import com.evririo.kutils.json.optString
import com.evririo.kutils.resource.Resource
import com.evririo.sales.R
import com.evririo.sales.data.AppData
import com.evririo.sales.data.Stats
import com.evririo.sales.data.UserData
import com.evririo.sales.firebase.FirebaseTokenRegistration
import com.evririo.kutils.lifecycle.SingleLiveData
import com.evririo.sales.util.lifecycle.getResources
import java.util.Timer
import kotlin.concurrent.timer

/**
 * Handles log in logic.
 */
class LoginViewModel(app: android.app.Application) : AndroidViewModel(app) {

    /**
     * Holds string resource IDs, not text; every flow here sets it for failures and for some
     * outcomes.
     */
    val messageData = SingleLiveData<Int>()
    /**
     * Set to loading while a request runs, success(true) when login is accepted, success(false)
     * when credentials are rejected, and error on transport failure; onForgotClick sets it to null
     * after a successful reset.
     */
    val loginData = MutableLiveData<Resource<Boolean>>()

    private val context = getApplication<com.evririo.sales.Application>()

    val buildNumber: String
        get() {
            // A fixed literal; it is not read from the build configuration.
            return "3.1.0-27"
        }

    /**
     * Handles log in.
     */
    fun onLoginClick(username: String, password: String) {
        // The network check comes first, so with no connection the missing-fields message is never
        // shown, even if both fields are empty.
        if (!context.hasNetworkConnection()) {
            messageData.value = R.string.error_no_connection
            return
        }
        if (username.isNotEmpty() && password.isNotEmpty()) {

            // Starts from the shared default parameters and adds the credentials to them.
            val obj = AppData.defaultPostParams()

            obj["username"] = username
            obj["password"] = password

            // Set before execute() so observers see loading before any callback can fire.
            loginData.value = Resource.loading()

            HttpRequest(
                url = "https://sales.vendor.example/gateway/login.php",
                requestParams = mapOf("json" to obj.toString()),
                false,
                useCaches = false,
                onError = { error ->
                    Log.e(javaClass.simpleName, "Failed to login", error)
                    messageData.value = R.string.form_error_logging_in
                    loginData.value = Resource.error(error)
                },
                onSuccess = { response ->
                    val json = KJsonObject(response)
                    if (json.optString("code").equals("OK", ignoreCase = true)) {
                        // Every field comes from the optional getters, so a missing key leaves a
                        // default value in UserData instead of failing; onUpdate is called only
                        // after all fields are set.
                        UserData.userId = json.optInt("user_id")
                        UserData.name = json.optString("name")
                        UserData.key = json.optString("key")
                        UserData.company = json.optString("company")
                        UserData.companyIcon = json.optString("company_icon")
                        UserData.avatar = json.optString("avatar")
                        // The e-mail is the typed username, not a value from the response.
                        UserData.email = username
                        UserData.onUpdate()

                        Stats.add("login", 0)

                        FirebaseTokenRegistration.notifyServerAsync(context)

                        loginData.value = Resource.success(true)
                    } else {
                        // A rejected login is reported as success(false), not as an error, so
                        // observers can tell it apart from a failed request.
                        loginData.value = Resource.success(false)
                        messageData.value = R.string.form_incorrect_credentials
                    }
                }
            )
                .execute()
        } else {
            messageData.value = R.string.error_fields_missing
        }
    }

    /**
     * Unlike the password flow, this neither checks the connection nor sets loading; errors go to
     * the LiveData fields, and the callback runs only when email_valid is a boolean.
     */
    fun sendEmailLoginRequest(name: String, email: String, callback: (success: Boolean, message: String) -> Unit) {
        val obj = KJsonObject()

        val app = getResources().getString(R.string.app_id)
        obj["app"] = app
        obj["name"] = name
        obj["email"] = email

        val post = mapOf("json" to obj.toString())

        HttpRequest(
            "https://sales.vendor.example/gateway/getuser.php", post,
            onError = { error ->
                Log.e(javaClass.simpleName, "Failed to login", error)
                messageData.value = R.string.form_error_logging_in
                loginData.value = Resource.error(error)
            },
            onSuccess = { response ->
                val json = KJsonObject(response)
                if (json.getBoolean("email_valid") == true) {
                    UserData.name = name
                    UserData.email = email
                    UserData.userId = json.optInt("user_id")
                    // A null key is stored as an empty string.
                    UserData.emailKey = json.getString("key") ?: ""
                    callback(true, "")
                } else if (json.getBoolean("email_valid") == false) {
                    // The server's message is passed on, or an empty string if there is none.
                    callback(false, json.optString("message", ""))
                }
            }
        )
            .execute()
    }

    /**
     * Polls the server until the e-mail login has been confirmed or rejected.
     */
    fun waitTaskEmailLogin(name: String, email: String, callback: (success: Boolean, allowed: Boolean) -> Unit) : Timer {
        // The first request goes out after one second, then one every four seconds, on the timer's
        // own thread; the caller owns the returned Timer and must cancel it, because nothing here
        // stops it, even after approval.
        return timer(name = "Login-poll-task", initialDelay = 1000L, period = 4000L) {

            val obj = KJsonObject()

            val app = getResources().getString(R.string.app_id)
            obj["app"] = app
            obj["name"] = name
            obj["email"] = email
            // Read again on every tick, so once approval clears emailKey, any later tick sends an
            // empty key.
            obj["key"] = UserData.emailKey

            val post = mapOf("json" to obj.toString())

            HttpRequest(
                "https://sales.vendor.example/gateway/getuser.php", post,
                onError = { error ->
                    Log.e(javaClass.simpleName, "Failed to login: ", error)
                },
                onSuccess = { response ->
                    val json = KJsonObject(response)
                    if (json.getBoolean("email_valid") == false) {
                        loginData.value = Resource.success(false)
                        messageData.value = R.string.form_incorrect_credentials
                        callback(false, false)
                    } else if (json.getBoolean("key_valid") == false) {
                        loginData.value = Resource.success(false)
                        messageData.value = R.string.form_incorrect_credentials
                        callback(false, false)
                    } else if (json.getBoolean("allowed") == false) {
                        callback(true, false)
                    } else if (json.getBoolean("allowed") == true ) {
                        // The key is made the session key only after approval and then cleared, so
                        // it is never used for two logins.
                        UserData.key = UserData.emailKey
                        UserData.emailKey = ""

                        Stats.add("login", 0)

                        FirebaseTokenRegistration.notifyServerAsync(context)

                        loginData.value = Resource.success(true)

                        callback(false, true)
                    }
                }
            )
                .execute()
        }
    }

    /**
     * Request a new password.
     */
    fun onForgotClick(username: String) {
        // Same order as login: no request is sent without a connection.
        if (!context.hasNetworkConnection()) {
            messageData.value = R.string.error_no_connection
            return
        }

        val obj = AppData.defaultPostParams()

        // The typed username is sent as the e-mail address.
        obj["email"] = username

        loginData.value = Resource.loading()

        HttpRequest(
            url = "https://sales.vendor.example/gateway/forgot.php",
            requestParams = mapOf("json" to obj.toString()),
            false,
            useCaches = false,
            onError = { error ->
                Log.e(javaClass.simpleName, "Failed to request password", error)
                messageData.value = R.string.error_unable_to_connect
                loginData.value = Resource.error(error)
            },
            onSuccess = { result ->
                val json = KJsonObject(result)
                if (json.optString("code").equals("OK", ignoreCase = true)) {
                    messageData.value = R.string.form_reset_password_success
                    // Cleared rather than set to success, because a reset does not log the user
                    // in.
                    loginData.value = null
                } else {
                    messageData.value = R.string.form_email_unknown
                    // An unknown address is reported as an error with no exception.
                    loginData.value = Resource.error(null, false)
                }
            }
        )
            .execute()
    }

}
