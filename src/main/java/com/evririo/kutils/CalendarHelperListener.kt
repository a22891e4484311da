package com.evririo.kutils

/**
 * onCancelled also reports a failed event insert, not only a dismissed chooser.
 */
interface CalendarHelperListener {
    /**
     * Called when there is no permission to write in the calendar.
     */
    fun onNoPermission(event: CalendarEvent)

    /**
     * Called when no device calendars are set up.
     */
    fun onNoConfiguredCalendars(event: CalendarEvent)

    /**
     * Called when the event is added successfully.
     */
    fun onEventAdded(event: CalendarEvent)

    /**
     * Called when the operation is cancelled. This
     * could be when the user does not select
     * a target account.
     */
    fun onCancelled(event: CalendarEvent)
}
