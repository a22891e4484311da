package com.evririo.sales.data.downloader

/**
 * 4 MiB, i.e. 4 * 1024 * 1024 = 4194304 bytes.
 */
const val NO_WIFI_DIALOG_TRESHOLD: Long = 4194304L // 4 * 1024 * 1024
/**
 * Negative sentinels cannot clash with real byte counts, speeds or durations, which are never
 * below zero.
 */
const val VALUE_NO_READING = -1L
const val VALUE_NO_CONNECTION = -2L
const val ERROR_CANCELLED = "CANCELLED"

const val ACTION_CHECKING_UPDATES = "com.EvriRio.bamreports.action.CHECK_FOR_UPDATES"

private const val MAX_PARALLEL_DOWNLOADS = 5
private const val MIN_UPDATE_INTERVAL = 1000L
const val ACTION_UPDATE_COMPLETE = "com.EvriRio.bamreports.action.UPDATE_COMPLETE"


const val ACTION_DOWNLOADING = "com.EvriRio.bamreports.action.DOWNLOADING"

const val ACTION_CONTENT_COMPLETE = "com.EvriRio.bamreports.action.CONTENT_COMPLETE"

const val ACTION_CANCEL = "com.EvriRio.bamreports.CANCEL_DOWNLOADER"

private const val RECONNECT_TIMEOUT = 15000
private const val MAX_RETRY_COUNT = 3
