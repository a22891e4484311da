/*
 * Pairs a downloaded file's name with its size.
 */
package com.evririo.sales.data.tasks

data class DownloadHistoryItem(
    val name: String,
    val fileSize: Long
)
