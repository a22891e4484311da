/*
 * Adds a CalendarEvent to a device calendar through the calendar content provider and reports each
 * outcome to a CalendarHelperListener. The public addToCalendar checks both calendar permissions,
 * then findCalendars lists the calendars it can write to. With one calendar the event is inserted
 * at once; with several, a chooser dialog does the insert later from its item callback. The event
 * row is written first, because its returned ID is needed for the reminder rows that follow.
 */
package com.evririo.kutils

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.provider.CalendarContract
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import java.util.TimeZone

/**
 * Helper to easily add event to the device calendar.
 *
 * In order to use this helper, the M specific permissions must be declared and requested from the activity:
 * ```
 * <uses-permission android:name="android.permission.WRITE_CALENDAR" />
 * <uses-permission android:name="android.permission.READ_CALENDAR" />
 * ```
 *
 * Also specific version permissions should be prompted to the user at runtime.
 */
class CalendarHelper(val context: Context) {
    /**
     * Never null: setListener swaps in a fresh default listener for null, and the default turns
     * every outcome except onCancelled into a short toast.
     */
    private var listener: CalendarHelperListener = DefaultCalendarHelperListener()
    private class Calendar(val id: Long, val name: String, val account: String)

    fun setListener(listener: CalendarHelperListener?) {
        this.listener = listener ?: DefaultCalendarHelperListener()
    }

    /**
     * Add the passed event to the default user calendar.
     *
     * If multiple calendars are found, the user will
     * be asked for the target calendar.
     */
    fun addToCalendar(event: CalendarEvent) {
        if (!checkPermissions()) {
            listener.onNoPermission(event)
            return
        }

        // with makes the found list the receiver, so isEmpty, size and first below all refer to
        // the calendars just queried.
        with(findCalendars()) {
            when {
                isEmpty() -> listener.onNoConfiguredCalendars(event)
                // With exactly one calendar no dialog is shown and the listener is called before
                // this method returns; with several, the result arrives later from the dialog.
                size == 1 -> addToCalendar(first(), event)
                else -> createChooserDialog(this, event)
            }
        }
    }

    /**
     * Creates a dialog where the user can pick a device Calendar.
     */
    private fun createChooserDialog(calendars: List<Calendar>, event: CalendarEvent) {
        fun getListEntry(calendar: Calendar): SpannableString {
            return SpannableString("${calendar.name}\n${calendar.account}").apply {
                // The bold span covers only the calendar name, from index 0 up to its length.
                setSpan(StyleSpan(Typeface.BOLD), 0, calendar.name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // For name "Work" and account "a@b" the text is "Work\na@b": bold covers 0 to 4,
                // and the smaller size starts at 5, just past the newline, running to the end.
                setSpan(RelativeSizeSpan(0.8f), calendar.name.length + 1, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }

        val list = calendars.map(::getListEntry)
        // The dismiss listener also fires after an item is picked, so this flag makes it report
        // onCancelled only for a cancel button, back press or outside tap.
        var hasMadeSelection = false

        AlertDialog.Builder(context)
            .setTitle(R.string.calendarhelper_pick_account)
            .setNegativeButton(android.R.string.cancel, null)
            .setItems(list.toTypedArray()) { _, which ->
                hasMadeSelection = true
                // which indexes list, built from calendars in the same order, so it picks the
                // matching calendar.
                addToCalendar(calendars[which], event)
            }
            .setOnDismissListener {
                if (!hasMadeSelection) {
                    listener.onCancelled(event)
                }
            }.show()
    }

    /**
     * Add event to a specific calendar.
     */
    private fun addToCalendar(cal: Calendar, event: CalendarEvent) {
        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, cal.id)
            put(CalendarContract.Events.TITLE, event.title)
            put(CalendarContract.Events.DESCRIPTION, event.description)
            put(CalendarContract.Events.DTSTART, event.startTime)
            put(CalendarContract.Events.DTEND, event.endTime)
            put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_FREE)
            // The zone is always UTC, and startTime and endTime are stored as the given
            // millisecond values.
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getTimeZone("UTC").id)
            // The ALL_DAY column takes the integer 1 or 0, not a boolean.
            put(CalendarContract.Events.ALL_DAY, if (event.allDay) 1 else 0)

            // when a package is associated to the Event, it will be launched
            // when the user open the Calendar application
            put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.packageName)
        }

        // insert returns null on failure; otherwise, for a URI ending in /events/42, the ID parsed
        // below is 42, and a non-numeric last segment gives null.
        val uri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
        // get the event ID that is the last element in the Uri
        val eventID = uri?.lastPathSegment?.toIntOrNull()

        if (eventID == null) {
            Log.e(javaClass.simpleName, "Failed to insert event ${event.title} in calendar! id=$eventID")
            // A failed insert is reported through onCancelled, the same callback as a user who
            // dismisses the chooser.
            listener.onCancelled(event)
            return
        }

        val method = CalendarContract.Reminders.METHOD_ALERT
        // Each minutes value becomes its own alert reminder row; an empty list inserts none, and
        // because these inserts are not checked, onEventAdded still fires if one of them fails.
        for (minute in event.reminders) {
            val r = ContentValues()
            r.put(CalendarContract.Reminders.EVENT_ID, eventID)
            r.put(CalendarContract.Reminders.MINUTES, minute)
            r.put(CalendarContract.Reminders.METHOD, method)

            context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, r)
        }
        listener.onEventAdded(event)
    }

    /**
     * Returns a list of available calendars.
     */
    private fun findCalendars(): List<Calendar> {
        val cals = ArrayList<Calendar>()
        val projection = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT
        )

        val cr = context.contentResolver
        // No selection is passed, so every calendar row is read. A null cursor leaves the list
        // empty, which leads to onNoConfiguredCalendars, and use closes the cursor.
        cr.query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                // Each row is read inside its own try, so a row that throws is logged and skipped
                // while the rest are still read.
                try {
                    val calId = cursor.getLong(cursor.getColumnIndexOrThrow(CalendarContract.Calendars._ID))
                    val name = cursor.getString(cursor.getColumnIndexOrThrow(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME))
                    val accountName = cursor.getString(cursor.getColumnIndexOrThrow(CalendarContract.Calendars.ACCOUNT_NAME))

                    // ignore read only calendars
                    val accountOwner = cursor.getString(cursor.getColumnIndexOrThrow(CalendarContract.Calendars.OWNER_ACCOUNT))
                    // Only rows whose owner account equals the account name are kept; all others
                    // are dropped.
                    if (accountOwner == accountName) {
                        cals.add(Calendar(calId, name, accountName))
                    }
                } catch (e: Exception) {
                    Log.e(javaClass.simpleName, "Error reading calendar data", e)
                }
            }
        }
        return cals
    }

    private fun checkPermissions(): Boolean {
        // Both READ_CALENDAR and WRITE_CALENDAR must be granted; if either is missing this returns
        // false and no query is made.
        return if (
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
        ) {
            true
        } else false
    }

    /**
     * An inner class, so it can use the outer context to show its toasts.
     */
    private inner class DefaultCalendarHelperListener : CalendarHelperListener {
        fun toast(id: Int) = Toast.makeText(context, id, Toast.LENGTH_SHORT).show()

        override fun onNoPermission(event: CalendarEvent) {
            toast(R.string.calendarhelper_no_permission)
        }

        override fun onNoConfiguredCalendars(event: CalendarEvent) {
            toast(R.string.calendarhelper_no_calendars)
        }

        override fun onEventAdded(event: CalendarEvent) {
            toast(R.string.calendarhelper_event_added)
        }

        /**
         * By default, cancellations and failed inserts give the user no feedback.
         */
        override fun onCancelled(event: CalendarEvent) {
            // unused
        }
    }
}
