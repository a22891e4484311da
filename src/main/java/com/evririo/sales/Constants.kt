/*
 * Holds the server endpoint addresses and shared date formatters used across the app. All but the
 * file path base are built from one private gateway base, and the date formatters are single
 * shared instances.
 */
package com.evririo.sales

import java.text.DateFormat

object Constants {
    /**
     * Being a private const, it is inlined into each endpoint at compile time, so editing it moves
     * every endpoint but the file path base.
     */
    private const val GATEWAY = "https://app.example/gateway"

    const val URL_LOGIN = "$GATEWAY/login.php"
    const val URL_KEY_CHECK = "$GATEWAY/key.php"
    const val URL_APP_CHECK = "$GATEWAY/appcheck.php"
    const val URL_FILELIST = "$GATEWAY/files2.php"
    const val URL_FILE_PATH = "https://app.example"
    /**
     * The query parameter is left open, so callers append the code value straight onto this
     * string.
     */
    const val URL_PRIVACY_POLICY = "$GATEWAY/privacypolicy.php?code="
    const val URL_SAVE_STATS = "$GATEWAY/savestats.php"

    const val URL_EMAIL_LOGIN = "$GATEWAY/getuser.php"
    const val URL_REQUEST_LOGIN = "$GATEWAY/request.php"

    const val URL_FORGOT_LOGIN = "$GATEWAY/forgot.php"

    //---------
    // documents upload/download
    //---------
    const val URL_DOCUMENTS = "$GATEWAY/documents.php"
    const val URL_DOCUMENT_UPLOAD = "$GATEWAY/documents_upload.php"
    const val URL_DOCUMENT_DOWNLOAD = "$GATEWAY/documents_document.php"
    const val URL_DOCUMENT_DELETE = "$GATEWAY/documents_delete.php"
    const val URL_COMPOSE_SHARE = "$GATEWAY/share_send.php"

    const val URL_NOTIFICATIONS = "$GATEWAY/notify_list.php"
    const val URL_FEEDBACK = "$GATEWAY/feedback.php"


    //-----------
    // date format helpers
    //-----------
    val DATE_FORMAT_MEDIUM: DateFormat  = DateFormat.getDateInstance(DateFormat.MEDIUM)
    /**
     * The formatters are created once, when Constants is first used, with the default locale of
     * that moment.
     */
    val DATE_FORMAT_LONG: DateFormat    = DateFormat.getDateInstance(DateFormat.LONG)
    val DATE_TIME_FORMAT_LONG: DateFormat  = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT)
}
