/*
 * Lets Moshi convert Date values to and from ISO-style strings, with one SimpleDateFormat per
 * adapter instance.
 */
package com.evririo.sales.data.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class IsoDateAdapter {

    /**
     * With Z, the zone is written as a numeric offset such as +0000.
     */
    private val isoDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    @ToJson fun isoDateToJson(date : Date) : String {
        return isoDateFormat.format(date)
    }

    @FromJson fun stringToIsoDate(date : String) : Date {
        return isoDateFormat.parse(date)
    }
}
