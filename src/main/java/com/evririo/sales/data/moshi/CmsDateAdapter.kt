/*
 * Lets Moshi convert Date values to and from strings, using AppData.CMS_DATE_TIME_FORMAT in both
 * directions.
 */
package com.evririo.sales.data.moshi

import com.evririo.sales.data.AppData
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import java.util.Date

class CmsDateAdapter {

    @ToJson fun cmsDateToJson(date : Date) : String {
        return AppData.CMS_DATE_TIME_FORMAT.format(date)
    }

    @FromJson fun stringToCmsDate(date : String) : Date {
        return AppData.CMS_DATE_TIME_FORMAT.parse(date)
    }
}
