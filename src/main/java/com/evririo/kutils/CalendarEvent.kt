package com.evririo.kutils

/**
 * Data class to be added to the user calendar
 * @property title Title of the event
 * @property description Description of the event
 * @property startTime Event start time in milliseconds
 * @property endTime Event end time in milliseconds
 * @property allDay `true` if this is a all day event
 * @property reminders List of reminders in minutes from now
 */
data class CalendarEvent(
    val title: String,
    val description: String = "",
    val startTime: Long,
    val endTime: Long,
    val allDay: Boolean = false,
    val reminders: List<Int> = emptyList()
)
