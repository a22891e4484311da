package com.evririo.kutils

import android.util.Base64
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.io.forEachBlock

/**
 * A collection of hashing functions
 */
object Hash {
    /**
     * Encode string in UTF-8 charset.
     * @param text A string
     * @return the encoded bytes
     */
    fun getRawBytes(text: String): ByteArray {
        return try {
            text.toByteArray(charset = Charsets.UTF_8)
        } catch (e: UnsupportedEncodingException) {
            text.toByteArray(charset = Charsets.UTF_8)
        }
    }

    private val DIGITS_LOWER = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
    private val DIGITS_UPPER = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')


    /**
     * Decode bytes in UTF-8 charset.
     * @param data UTF-8 encoded bytes
     * @return the decoded string
     */
    fun getString(data: ByteArray): String {
        return try{
            String(data, charset = Charsets.UTF_8)
        } catch( e: UnsupportedEncodingException ) {
            String(data, charset = Charsets.UTF_8)
        }
    }

    fun base64Decode(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)
    fun base64Encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)

    /*
        MD5
     */
    fun md5(data: ByteArray) = String(encodeHex(md5Bytes(data)))
    fun md5(text: String) = String(encodeHex(md5Bytes(getRawBytes(text))))
    @Throws(IOException::class)
    fun md5(file: File): String {
        val digest = getDigest(MD5)
        // The file is read in blocks rather than loaded whole. Only the first bytesRead bytes of
        // the buffer are valid, and the last block may be short.
        file.forEachBlock { buffer, bytesRead ->
            digest.update(buffer, 0, bytesRead)
        }
        return String(encodeHex(digest.digest()))
    }

    fun md5Bytes(data: ByteArray): ByteArray = getDigest(MD5).digest(data)
    private const val MD5 = "MD5"

    /*
        SHA1
     */
    fun sha1(data: ByteArray) = String(encodeHex(sha1Bytes(data)))
    fun sha1(text: String) = String(encodeHex(sha1Bytes(getRawBytes(text))))
    fun sha1Bytes(data: ByteArray): ByteArray = getDigest(SHA_1).digest(data)
    private const val SHA_1 = "SHA-1"

    /*
        SHA256
     */
    fun sha256(data: ByteArray) = String(encodeHex(sha256Bytes(data)))
    fun sha256(text: String) = String(encodeHex(sha256Bytes(getRawBytes(text))))
    fun sha256Bytes(data: ByteArray): ByteArray = getDigest(SHA_256).digest(data)
    private const val SHA_256 = "SHA-256"

    /**
     * MessageDigest.getInstance returns a fresh stateful object on each call. An unknown algorithm
     * name surfaces as IllegalArgumentException.
     */
    fun getDigest(algorithm: String): MessageDigest = try {
            MessageDigest.getInstance(algorithm)
        } catch (e: NoSuchAlgorithmException) {
            throw IllegalArgumentException(e)
        }

    /**
     * Converts an array of bytes into an array of characters representing the hexadecimal values of each byte in order.
     * The returned array will be double the length of the passed array, as it takes two characters to represent any
     * given byte.
     *
     * @param data a byte[] to convert to Hex characters
     * @param toLowerCase `true` converts to lowercase, `false` to uppercase
     * @return A char[] containing hexadecimal characters in the selected case
     */
    fun encodeHex(data: ByteArray, toLowerCase: Boolean = true) = encodeHex(data, if (toLowerCase) DIGITS_LOWER else DIGITS_UPPER)

    /**
     * Converts an array of bytes into an array of characters representing the hexadecimal values of each byte in order.
     * The returned array will be double the length of the passed array, as it takes two characters to represent any
     * given byte.
     *
     * @param data a byte[] to convert to Hex characters
     * @param toDigits the output alphabet
     * @return A char[] containing the appropriate characters from the alphabet
     */
    private fun encodeHex(data: ByteArray, toDigits: CharArray): CharArray {
        val l = data.size
        // Twice the input length, e.g. 16 bytes give 32 characters.
        val out = CharArray(l shl 1)
        // Two characters for every byte.
        run {
            var i = 0
            var j = 0
            while (i < l) {
                // toInt sign-extends negative bytes, and the masks drop those extra bits. The byte
                // -1 gives 240 ushr 4 = 15 and 15 and -1 = 15, so "ff". 0x3A gives "3a".
                out[j++] = toDigits[(240 and data[i].toInt()) ushr 4]
                out[j++] = toDigits[15 and data[i].toInt()]
                i++
            }
        }
        return out
    }
}
