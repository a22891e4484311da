package com.evririo.sales.data

import com.evririo.kutils.extention.parseOrNull
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * One message article from the notifications http call
 *
 * @property id A unique ID for the message, enabling us to track the state
 * @property title The title for the push/notification
 * @property body The message body
 * @property date A signal (Date) when this was send
 */
@JsonClass(generateAdapter = true)
data class MessageItem(
    val id: Long,
    val title: String,
    val body: String,
    val date: String
) {

    /**
     * Parsed once, on first access. Null when the date string can't be parsed, so callers must
     * handle a missing date.
     */
    val dateObj: Date? by lazy {
        AppData.CMS_DATE_TIME_FORMAT.parseOrNull(date)
    }
}
