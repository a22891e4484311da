package com.evririo.sales

import com.evririo.sales.AppHarness.dialog
import com.evririo.sales.AppHarness.message
import com.evririo.sales.AppHarness.pass
import com.evririo.sales.AppHarness.waitFor
import android.app.Activity
import android.app.Application
import android.app.job.JobScheduler
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.evririo.sales.data.UserData
import com.evririo.sales.util.MenuButton
import org.robolectric.Robolectric

/** Test-side steps for the login, logout, key check and push tests (AppHarness does the rest). */
object LoginKit {
    private fun View.all(): Sequence<View> = sequenceOf(this) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).all() } } ?: emptySequence())

    /** Taps the main menu's tile titled [title]. */
    fun tapTile(main: Activity, title: String) {
        pass()
        val recycler = AppHarness.topPage(main)!!.requireView().findViewById<RecyclerView>(R.id.menu_recycler)
        for (pos in 0 until recycler.adapter!!.itemCount) {
            recycler.scrollToPosition(pos); AppHarness.idle()
            recycler.all().filterIsInstance<MenuButton>().firstOrNull { it.title?.toString() == title }
                ?.let { it.performClick(); AppHarness.idle(); return }
        }
        error("no tile $title")
    }

    /** From the main menu, the Account tile of the content opens DownloadActivity's login. */
    fun openLogin(main: Activity): DownloadActivity {
        tapTile(main, "Account")
        return AppHarness.follow(main) as DownloadActivity
    }

    fun loginView(login: DownloadActivity): View =
        (login as FragmentActivity).supportFragmentManager.findFragmentByTag("login")!!.requireView()

    /** Types into the login form and taps its submit button. */
    fun submit(login: DownloadActivity, name: String, password: String = "") {
        val view = loginView(login)
        view.findViewById<EditText>(R.id.login_field_name).setText(name)
        view.findViewById<EditText>(R.id.login_field_password).setText(password)
        view.findViewById<View>(R.id.login_btn_submit).performClick()
        AppHarness.idle()
    }

    /** The launcher's start of DownloadActivity, as AppHarness.start() does, without running or following. */
    fun launch(): DownloadActivity {
        AppHarness.setNetwork()
        return Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
    }

    /** The activities started and not stopped since this call. */
    fun trackStarted(): Set<Activity> = LinkedHashSet<Activity>().also { started ->
        (AppHarness.context as Application).registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(a: Activity) { started += a }
            override fun onActivityStopped(a: Activity) { started -= a }
            override fun onActivityCreated(a: Activity, state: Bundle?) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, state: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
    }

    /** The user leaves the app: the system pauses and stops its [started] activities. */
    fun toBackground(started: Set<Activity>) {
        val stop = Activity::class.java.getDeclaredMethod("performStop", Boolean::class.java, String::class.java)
            .apply { isAccessible = true }
        started.toList().forEach {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(it)
            stop.invoke(it, false, "background")
        }
        pass() // ProcessLifecycleOwner sends its stop 700 ms after the last activity stopped
    }



    /** Waits for the dialog with [text] the app shows, and closes it with its OK button. */
    fun expectMessage(text: String) {
        waitFor("message '$text'") { dialog?.message() == text }
        dialog!!.findViewById<View>(android.R.id.button1).performClick()
        AppHarness.idle()
    }

    /** Logs in as demo through the app and returns the main menu it comes back to. */
    fun logIn(main: Activity = AppHarness.start()): Activity {
        val login = openLogin(main)
        submit(login, "demo", "demo123")
        val jobs = AppHarness.context.getSystemService(JobScheduler::class.java)
        waitFor("login") { UserData.isLoggedIn() && jobs.allPendingJobs.isNotEmpty() }
        AppHarness.runDownloads()
        pass()
        return AppHarness.follow(login)
    }
}
