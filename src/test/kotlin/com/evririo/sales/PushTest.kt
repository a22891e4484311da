/*
 * Delivers a push message straight to the app's messaging service and checks the notification it
 * posts. It then sends the notification's content intent and follows the app's start to the page
 * named by the message's content_id.
 */
package com.evririo.sales

import android.app.Notification
import android.app.NotificationManager
import com.evririo.sales.firebase.AsFirebaseMessagingService
import com.evririo.sales.view.BaseFragment
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @Test
    fun pushShowsNotificationWhoseTapOpensTheNamedItem() {
        val main = AppHarness.start()
        // The service is built by Robolectric and called directly, with no network; the title and
        // body data become the notification's texts.
        Robolectric.buildService(AsFirebaseMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("sales@fcm.googleapis.com")
                .addData("title", "New links").addData("body", "See our partners").addData("content_id", "15").build())
        val posted = shadowOf(AppHarness.context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("New links", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("See our partners", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // Sending the PendingIntent starts the activity it wraps, which follow then picks up.
        posted.contentIntent.send()
        AppHarness.idle()
        // DownloadActivity hands content_id on to MainActivity, which opens that item after its splash
        val screen = AppHarness.follow(AppHarness.follow(main))
        AppHarness.pass()
        assertEquals(MainActivity::class.java, screen.javaClass)
        // The content_id "15" arrives as the menu item id of the page on top.
        assertEquals(15, (AppHarness.topPage(screen) as BaseFragment).menuItem?.id)
    }
}
