/*
 * Top-level Kotlin extension helpers for Android and JDK types, grouped by the type they extend:
 * timing and logging, SparseArray and LruCache access, HTTP status checks, date parsing,
 * connectivity and keyboard checks, fragment arguments, Bundle writes, dp conversion and bit
 * flags. Each function works alone and keeps no shared state. A few pass their work on to another:
 * parseSafe calls parseOrNull, Bundle.set calls put, Int.dp goes through Float.dp, and
 * getPreferences hands the context to PreferenceDelegateHelper.
 */
package com.evririo.kutils.extention

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.util.LruCache
import android.util.SparseArray
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.evririo.kutils.PreferenceDelegateHelper
import com.evririo.kutils.http.HttpNotOkException
import java.io.IOException
import java.io.Serializable
import java.net.HttpURLConnection
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

//TAG
val Any.TAG: String
    get() = javaClass.simpleName

//Measure Time
inline fun <T> measureTime(tag: String, body: () -> T): T {
    // nanoTime is monotonic, so wall-clock changes do not skew the measured span.
    val startTime = System.nanoTime()
    val result: T = body()
    val endTime = System.nanoTime()
    // toMillis truncates, so a 1.9 ms block is logged as 1ms; the caller's tag goes into the
    // message, not the log tag.
    Log.d("Time Measurement", "Block '$tag' took ${TimeUnit.NANOSECONDS.toMillis(endTime - startTime)}ms")
    return result
}

//SparseArray
fun <T> SparseArray<T>.toMap(): Map<Int, T> {
    // LinkedHashMap keeps SparseArray index order, which is ascending key order.
    val map = LinkedHashMap<Int, T>()
    for (i in 0 until size()) {
        map[keyAt(i)] = valueAt(i)
    }
    return map
}

fun SparseArray<*>.keys(): List<Int> =
    (0 until size()).map { keyAt(it) }

fun <T> SparseArray<T>.values(): List<T> =
    (0 until size()).map { valueAt(it) }

private class SparseArrayIterator<T>(private val array: SparseArray<T>) : Iterator<Pair<Int, T>> {
    private var index = 0

    override fun hasNext(): Boolean = index < array.size()

    /**
     * keyAt reads index before valueAt's post-increment advances it, so key and value come from
     * the same slot.
     */
    override fun next(): Pair<Int, T> = array.keyAt(index) to array.valueAt(index++)
}

/**
 * Being an operator lets callers write for ((key, value) in array), because Pair supports
 * destructuring.
 */
operator fun <T> SparseArray<T>.iterator() : Iterator<Pair<Int, T>> = SparseArrayIterator(this)

//LruCache

operator fun <T : Any, R : Any> LruCache<T, R>.set(key: T, value: R): R? =
    put(key, value)

@Deprecated("Use ktx", replaceWith = ReplaceWith("this..children", "androidx.core.view.children"))
fun Menu.menuItems(): List<MenuItem> =
    (0 until size()).map { index ->
        getItem(index)
    }

//Http

/** Throws [HttpNotOkException] unless the response code is in 200..399. */
@Throws(HttpNotOkException::class, IOException::class)
fun HttpURLConnection.checkResponseCode() {
    // Redirect codes (3xx) count as success here; reading responseCode can itself send the request
    // and throw IOException.
    if (responseCode !in 200..399) {
        throw HttpNotOkException(responseCode, responseMessage)
    }
}
/** See [parseOrNull] */
@Deprecated(
    "name changed", ReplaceWith(
        "this.parseOrNull(input)",
        "com.evririo.kutils.extention.parseOrNull"
    )
)
fun SimpleDateFormat.parseSafe(input: String?): Date? = parseOrNull(input)

/** Will return null if unable to parse source */
fun SimpleDateFormat.parseOrNull(source: String?): Date? {
    // A null source returns null without calling parse.
    if (source == null) return null
    return try {
        // Only ParseException is caught; parse(String) can match a leading prefix and ignore
        // trailing text, which still yields a Date.
        parse(source)
    } catch (e: ParseException) {
        null
    }
}
//Animator

@Deprecated("use ktx", replaceWith = ReplaceWith("this.doOnEnd(body)", "androidx.core.animation.doOnEnd"))
inline fun Animator.addEndAction(crossinline body: () -> Unit) {
    // The listener is never removed, so body runs on every end, including one that follows
    // cancel().
    addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            body()
        }
    })
}
//Context
fun Context.hasNetworkConnection(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // On Q and later the active network's capabilities are checked; INTERNET means the network is
    // set up for internet, not that it has been validated.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val network = connectivityManager.activeNetwork
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
        // Comparing with true turns a missing network or missing capabilities into false.
        networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    } else {
        // Older releases fall back to the deprecated NetworkInfo API.
        val networkInfo = connectivityManager.activeNetworkInfo
        networkInfo?.isConnected == true
    }
}

fun Activity.hideIme() {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Falls back to the decor view when nothing has focus, so a window token is still available.
    val view = this.window.decorView.findFocus() ?: this.window.decorView
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * Unwraps nested ContextWrapper layers recursively and throws when the chain ends without an
 * Activity, as it does for an application context.
 */
fun Context.findActivity(): Activity =
    when (this) {
        is Activity -> this
        is ContextWrapper -> this.baseContext.findActivity()
        else -> throw IllegalArgumentException("Could not find Activity for context ${this.javaClass}")
    }

fun Context.getPreferences(): SharedPreferences = PreferenceDelegateHelper.getPreferences(this)
//Fragment

@Deprecated("use ktx Fragmentmanager.commitNow()")
fun FragmentTransaction.commitNow(allowingStateLoss: Boolean) {
    if (allowingStateLoss) commitNowAllowingStateLoss() else commitNow()
}

@Deprecated("use ktx Fragmentmanager.commit()")
fun FragmentTransaction.commit(allowingStateLoss: Boolean) {
    if (allowingStateLoss) commitAllowingStateLoss() else commit()
}

fun Fragment.createArguments(): Bundle {
    // Attaching a new Bundle here means later writes to the returned Bundle land in the fragment's
    // arguments.
    var args = arguments
    if (args == null) {
        args = Bundle()
        arguments = args
    }
    return args
}
//Bundle

operator fun Bundle.set(name: String, value: Any?) = put(name, value)

/**
 * Branch order matters: Bundle is tested before Parcelable because Bundle is Parcelable, and a
 * type that is both Parcelable and Serializable is stored as Parcelable; unlisted types such as
 * Short or Char throw.
 */
fun Bundle.put(name: String, it: Any?) {
    when (it) {
        // A null value is stored under a String key slot, so a typed getter for that name returns
        // its default.
        null -> putString(name, null) // Any nullable type will suffice.

        // Scalars
        is Int -> putInt(name, it)
        is Long -> putLong(name, it)
        is Double -> putDouble(name, it)
        is Float -> putFloat(name, it)
        is Boolean -> putBoolean(name, it)

        // References
        is String -> putString(name, it)
        is Bundle -> putBundle(name, it)

        // Scalar arrays
        is IntArray -> putIntArray(name, it)

        is ByteArray -> putByteArray(name, it)

        is Parcelable -> putParcelable(name, it)
        is Serializable -> putSerializable(name, it)

        else -> throw IllegalArgumentException(
            "Cannot to put object of type ${it::class.java.name} in Bundle"
        )
    }
}
//Float & Double

@Deprecated("use kotlin", ReplaceWith("this.roundToInt()", "kotlin.math.roundToInt"))
fun Float.round(): Int = Math.round(this)

@Deprecated("use kotlin", ReplaceWith("this.roundToLong()", "kotlin.math.roundToLong"))
fun Double.round(): Long = Math.round(this)

/** Int : Dp to pixels conversion */
fun Int.dp(): Int = this.toFloat().dp().roundToInt()

/** Float : Dp to pixels conversion */
fun Float.dp(): Float =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    )

/**
 * Simple way to convert multiple "flags" into value that represents
 * multiple of the bit flags.
 */
fun bitFlags(vararg flags: Int): Int {
    // Example: bitFlags(1, 4) gives 5, and no arguments gives 0.
    var result = 0
    for (flag in flags) {
        result = result or flag
    }
    return result
}

fun <T> Iterable<T>.countOf(element: T): Int {
    var count = 0
    for (item in this) {
        if (item == element) {
            count++
            if (count < 0) {
                throw ArithmeticException("Count overflow has happened.")
            }
        }
    }
    return count
}

/**
 * @param flag bit flag(s) to check.
 * @return true if [this] number has all bit flags specified by [flag].
 */
infix fun Int.contains(flag: Int): Boolean = (this and flag) == flag
