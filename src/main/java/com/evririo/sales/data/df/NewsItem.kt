/*
 * Holds one news entry read from JSON. link, extra and file fall back to their defaults when the
 * keys are absent.
 */
package com.evririo.sales.data.df

import com.evririo.kutils.extention.parseOrNull
import com.evririo.sales.data.AppData
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class NewsItem(
    @Json(name = "item_id") override val id: Int,
    @Searchable override val tags: String?,
    override val filters : List<Int>?,
    @Json(name= "pubdate") val dateStr: String,
    @Searchable(isTitle = true) val title: String,
    @Searchable val description: String,
    val link: String = "",
    @Json(name = "extra") val extra:String = "{}",
    val file: String = ""
) : ContentItem {

    /**
     * Parsed from dateStr on first access only. It stays null when the text does not fit the CMS
     * format.
     */
    val date: Date? by lazy {
        AppData.CMS_DATE_TIME_FORMAT.parseOrNull(dateStr)
    }

}
