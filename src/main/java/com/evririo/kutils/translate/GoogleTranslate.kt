/*
 * Wraps the Cloud Translation v2 REST API for an Android app. initialize records the package name
 * and a hash of the signing certificate, which both requests send as identifying headers. It also
 * starts a fetch of the language list and creates a file-backed cache. translateText hashes the
 * input list plus the target language, returns a cached result on a hit, and otherwise posts the
 * list; parseTranslation turns the reply into strings and stores them under the same key. All
 * state lives in this singleton, so initialize must run before translateText, and googleApiKey
 * must be set before initialize because the languages request reads it then.
 */
package com.evririo.kutils.translate

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.evririo.kutils.Hash
import com.evririo.kutils.http.HttpRequest
import com.evririo.kutils.http.JsonHttpRequest
import com.evririo.kutils.json.KJsonArray
import com.evririo.kutils.json.KJsonObject
import com.evririo.kutils.json.objects
import com.evririo.kutils.json.optArray
import com.evririo.kutils.json.optObject
import com.evririo.kutils.json.optString
import java.io.File
import java.util.Locale

object GoogleTranslate {

    /**
     * Set only by initialize; reading it earlier throws, and both requests send it as a header.
     */
    lateinit var packageName: String
    lateinit var packageSignature: String

    var googleApiKey: String = ""

    /**
     * Pairs of language code and display name, filled from the languages response; left unchanged
     * when that request fails, since onError only logs.
     */
    var supportedLanguages: ArrayList<Pair<String, String>> = arrayListOf()
    var selectedLanguage = ""
    private var translationsCache: GoogleTranslateCache? = null
    /**
     * LruCache limit; with default sizing each key counts as one entry, so this caps the number of
     * cached requests, not strings.
     */
    private const val preferredCacheSize = 1000

    const val TAG = "GoogleTranslate"

    fun initialize(context: Context) {
        packageName = context.packageName
        packageSignature = getSignature(context)
        getSupportedLanguage()
        getCache(context)
    }

    private fun getCache(context: Context) {
        // Creates the cache only once, so calling initialize again keeps the existing cache and
        // its loaded entries.
        if (translationsCache == null){
            val cacheFile = File(context.cacheDir, "translations_cache.json")
            translationsCache = GoogleTranslateCache(cacheFile, preferredCacheSize)
        }
    }

    private fun getSupportedLanguage() {
        // The target parameter asks the service for language names in the device's current
        // language, so an English device gets English names.
        val sourceUrl = "https://translation.googleapis.com/language/translate/v2/languages?key=$googleApiKey&target=${Locale.getDefault().language}"
        val headers = mapOf(
            "Content-Type" to "application/json",
            "X-Android-Package" to packageName,
            "X-Android-Cert" to packageSignature
        )
        HttpRequest(
            url = sourceUrl,
            headerParams = headers,
            onError = { Log.e(TAG, "Error: $it") },
            onSuccess = { parseLanguages(KJsonObject(it)) }
        ).execute()
    }

    /**
     * Replaces the current list with the languages in the response.
     */
    internal fun parseLanguages(json: KJsonObject){
        val languages = json.optObject("data").optArray("languages")
        supportedLanguages.clear()
        languages.objects().forEach {
            supportedLanguages.add(Pair(it.optString("language"), it.optString("name")))
        }
    }

    /**
     * Keeps translations in response order and stores them under a key built exactly as
     * translateText builds it; if the two key formats drift apart, every lookup misses.
     */
    internal fun parseTranslation(json: KJsonObject, originalList: List<String>, selectedLanguage: String): List<String>{
        val result: ArrayList<String> = arrayListOf()
        val translations = json.optObject("data").optArray("translations")
        translations.objects().forEach {
            result.add(it.optString("translatedText"))
        }

        // make cache
        val cacheKey = Hash.sha256("${originalList}${selectedLanguage}")
        translationsCache?.put(cacheKey, result)

        return result
    }

    fun translateText(
        sourceLanguage: String,
        targetLanguage: String,
        list: List<String>,
        callback: (List<String>) -> Unit
    ) {
        selectedLanguage = targetLanguage
        // Loads the disk file only on the first translation; later calls do nothing here.
        translationsCache?.prepare()
        // Key is the SHA-256 of the list's string form followed by the language, so ["Hi", "Bye"]
        // to "fr" hashes "[Hi, Bye]fr"; the same texts in another order give a different key.
        val cacheKey = Hash.sha256("${list}${selectedLanguage}")
        translationsCache?.get(cacheKey)?.let {
            callback(it)
            return
        }

        val sourceUrl = "https://translation.googleapis.com/language/translate/v2?key=$googleApiKey"
        val headers = mapOf(
            "Content-Type" to "application/json",
            "X-Android-Package" to packageName,
            "X-Android-Cert" to packageSignature
        )
        val body = KJsonObject().apply {
            set("q", KJsonArray(list))
            set("target", selectedLanguage)
            // A blank source is left out so the service detects the source language itself.
            if (sourceLanguage.isNotBlank()) set("source", sourceLanguage)
        }
        JsonHttpRequest(
            url = sourceUrl,
            request = body,
            headerParams = headers,
            onError = { Log.e(TAG, "Error:", it) },
            onSuccess = {
                callback(parseTranslation(KJsonObject(it), list, targetLanguage))
            }
        ).execute()
    }

    /**
     * Returns the SHA-1 of the first signing certificate, read from signingInfo on API 28 and
     * later or from signatures before that, or an empty string when the package or certificate
     * cannot be found.
     */
    @SuppressLint("PackageManagerGetSignatures")
    private fun getSignature(context: Context): String {
        var signature: String
        val packageManager = context.packageManager
        var packageInfo: PackageInfo

        try {
            packageInfo = packageManager.getPackageInfo(
                context.packageName, PackageManager.GET_SIGNING_CERTIFICATES or PackageManager.GET_SIGNATURES
            )
        } catch (e: PackageManager.NameNotFoundException) {
            Log.wtf(TAG, "Calling package does not exist", e)
            return ""
        }

        signature = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            if (packageInfo.signingInfo!!.signingCertificateHistory?.isNotEmpty() == true){
                if (packageInfo.signingInfo!!.signingCertificateHistory?.get(0) != null){
                    signature = Hash.sha1(packageInfo.signingInfo!!.signingCertificateHistory.get(0).toByteArray())
                }
            }
        }
        else{
            if (packageInfo.signatures?.isNotEmpty() == true){
                if (packageInfo.signatures!![0] != null){
                    signature = Hash.sha1(packageInfo.signatures!!.get(0).toByteArray())
                }
            }
        }

        return signature
    }
}
