/*
 * Drives the login flow through the app's own screens: logging in from the Account tile, a wrong
 * password, the forgotten-password form and logging out from the side menu. Each test uses
 * LoginKit's steps to open the login, submit it and wait for a dialog, then checks UserData and
 * the screens that follow. UserData is cleared before and after each test, so each test begins
 * logged out.
 */
package com.evririo.sales

import android.content.Intent
import android.view.View
import com.evririo.sales.AppHarness.dialog
import com.evririo.sales.AppHarness.message
import com.evririo.sales.data.UserData
import com.evririo.sales.view.fragment.login.LoginFragment
import com.evririo.sales.view.fragment.menu.MenuFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    // the test class's process keeps UserData from test to test: each starts and ends logged out
    @Before @After fun loggedOut() = UserData.clear()

    /**
     * Resolves a string resource against the app context, so dialog texts are compared with the
     * app's own wording rather than with copies of it.
     */
    private fun text(id: Int) = AppHarness.context.getString(id)

    @Test
    fun logInThroughAccountDownloadsAgainAndReturnsToMainMenu() {
        // LoginKit.logIn waits until UserData is logged in and a download job is pending, runs the
        // downloads, then returns the activity the login leads back to.
        val main = LoginKit.logIn()
        assertNull(dialog)
        assertEquals("Dana Demo", UserData.name)
        assertTrue(UserData.key.isNotEmpty())
        assertEquals(MainActivity::class.java, main.javaClass)
        assertTrue(AppHarness.topPage(main) is MenuFragment)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.account_btn_logout).visibility)
        // logged in, the Account tile opens its own page instead of the login
        LoginKit.tapTile(main, "Account")
        AppHarness.pass()
        assertEquals(18, (AppHarness.topPage(main) as MenuFragment).menuItem?.id)
        // No started activity means the tap stayed inside MainActivity and did not open
        // DownloadActivity's login again.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun wrongPasswordShowsMessageAndStaysOnLogin() {
        val login = LoginKit.openLogin(AppHarness.start())
        assertTrue(login.supportFragmentManager.findFragmentByTag("login") is LoginFragment)
        LoginKit.submit(login, "demo", "wrong")
        // expectMessage also closes the dialog with its OK button, so the login fragment is
        // checked after the dialog is gone.
        LoginKit.expectMessage(text(R.string.form_incorrect_credentials))
        assertFalse(UserData.isLoggedIn())
        assertTrue(login.supportFragmentManager.findFragmentByTag("login")!!.isVisible)
    }

    @Test
    fun forgotPasswordAnswersKnownAndUnknownAddresses() {
        val login = LoginKit.openLogin(AppHarness.start())
        // In forgot-password mode the password container is gone, so submit is called with the
        // name only and its default empty password.
        LoginKit.loginView(login).findViewById<View>(R.id.login_btn_forgot).performClick()
        assertEquals(View.GONE, LoginKit.loginView(login).findViewById<View>(R.id.password_layout_container).visibility)
        LoginKit.submit(login, "demo@sales.example")
        LoginKit.expectMessage(text(R.string.form_reset_password_success))
        // The form stays in reset mode after the first answer, so a second address is submitted
        // without reopening it.
        LoginKit.submit(login, "nobody@sales.example")
        LoginKit.expectMessage(text(R.string.form_email_unknown))
        assertFalse(UserData.isLoggedIn())
    }

    @Test
    fun logoutFromSideMenuReturnsLoggedOut() {
        val main = LoginKit.logIn()
        main.findViewById<View>(R.id.account_btn_logout).performClick()
        AppHarness.idle()
        // Logging out first asks for confirmation; button1 is the dialog's positive button.
        assertEquals(text(R.string.alert_continue_logging_out), dialog!!.message())
        dialog!!.findViewById<View>(android.R.id.button1).performClick()
        AppHarness.idle()
        assertFalse(UserData.isLoggedIn())
        // Unlike nextStartedActivity, peek leaves the intent queued, so AppHarness.follow below
        // can still take it.
        val restart = shadowOf(main).peekNextStartedActivity()
        assertEquals(DownloadActivity::class.java.name, restart.component!!.className)
        // CLEAR_TASK means the logout restarts the app from DownloadActivity with the old task
        // cleared.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // Two hops: the restart goes to DownloadActivity, and from there to MainActivity, which
        // now hides the logout button.
        val again = AppHarness.follow(AppHarness.follow(main))
        assertEquals(MainActivity::class.java, again.javaClass)
        assertEquals(View.GONE, again.findViewById<View>(R.id.account_btn_logout).visibility)
    }
}
