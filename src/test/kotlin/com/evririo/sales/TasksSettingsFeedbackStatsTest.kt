package com.evririo.sales

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.evririo.sales.AppHarness.dialog
import com.evririo.sales.AppHarness.message
import com.evririo.sales.data.AppData
import com.evririo.sales.data.FileListData
import com.evririo.sales.data.df.Divisions
import com.evririo.sales.view.BaseFragment
import com.evririo.sales.data.tasks.TaskState
import com.evririo.sales.data.tasks.TaskStatus
import com.evririo.sales.data.tasks.TasksData
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TasksSettingsFeedbackStatsTest {
    @Before
    fun newProcess() = ProcessStart.clearJobEnqueuers()

    /**
     * Measures with 0, 0, which is UNSPECIFIED with size 0, then lays the list out at 1080 by
     * 1920. RecyclerView only creates and binds rows in a layout pass, so
     * findViewHolderForAdapterPosition finds nothing without this step.
     */
    private fun RecyclerView.laidOut() = apply { measure(0, 0); layout(0, 0, 1080, 1920) }

    /**
     * Opens the drawer with the hamburger button, then clicks the given button id in it. Each idle
     * lets the work posted by a click run before the next view is looked up.
     */
    private fun openFromDrawer(main: MainActivity, button: Int) {
        main.findViewById<View>(R.id.main_hamburger_btn).performClick()
        AppHarness.idle()
        main.findViewById<View>(button).performClick()
        AppHarness.idle()
    }

    /** The division's content in a second language, as files2 / menu.json would bring it. */
    private fun addGermanToContent() {
        // Rewrites menu.json in place. The change only shows once the activity reloads the
        // divisions, which the recreate below causes.
        val file = AppData.getFile("menu.json")
        val menu = JSONArray(file.readText())
        val languages = menu.getJSONObject(0).getJSONArray("languages")
        // Building a JSONObject from the toString text gives a separate copy. Editing
        // languages.getJSONObject(0) directly would also change the English entry.
        val de = JSONObject(languages.getJSONObject(0).toString())
            .put("language_id", 2).put("language_code", "de").put("language", "Deutsch")
        de.getJSONArray("data").getJSONObject(0).put("title", "Hauptmenü")
        languages.put(de)
        file.writeText(menu.toString())
    }

    @Test
    fun settingsLanguageListStoresTheChoiceAndReloadsTheContent() {
        // This start keeps the ActivityController, which the recreate below needs.
        val app = SideFunctionsKit.start()
        // the sample content has one language: no language button
        openFromDrawer(app.get(), R.id.side_btn_settings_side)
        assertEquals(View.GONE, app.get().findViewById<View>(R.id.settings_language_btn).visibility)
        app.get().findViewById<View>(R.id.settings_close).performClick()
        AppHarness.pass(1000)

        // After this the first menu entry has two languages, English and Deutsch, and the button
        // is expected to become visible.
        addGermanToContent()
        app.recreate()    // as on rotation: MainActivity reloads the divisions
        AppHarness.idle()
        openFromDrawer(app.get(), R.id.side_btn_settings_side)
        val button = app.get().findViewById<TextView>(R.id.settings_language_btn)
        assertEquals(View.VISIBLE, button.visibility)
        assertTrue(button.text.toString().endsWith("English"))
        button.performClick()
        AppHarness.idle()
        val list = dialog as AlertDialog
        // A row's title has the row as its parent, and the row has the list of all rows as its
        // parent.
        val rows = list.findViewById<View>(R.id.language_title)!!.parent.parent as LinearLayout
        // Returns the indices of rows whose radio button is checked, for example [0] while English
        // is the current language.
        fun checked() = (0 until rows.childCount).filter { rows.getChildAt(it).findViewById<RadioButton>(R.id.language_checkbox).isChecked }
        assertEquals(listOf("English", "Deutsch"), (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.language_title).text.toString() })
        assertEquals(listOf(0), checked())
        // Clicking the row itself, not its radio button, moves the check from index 0 to index 1.
        rows.getChildAt(1).performClick()
        assertEquals(listOf(1), checked())
        list.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.idle()

        // stored, and the recreated activity runs in German with the German content
        val main = app.get()
        assertEquals("de", Divisions.selectedLanguage)
        assertEquals("de", main.resources.configuration.locales[0].language)
        assertEquals("de", Divisions.currentTranslation()!!.languageCode)
        // The title Hauptmenü exists only in the German copy made by addGermanToContent, so this
        // shows the top page was rebuilt from the German translation.
        assertEquals("Hauptmenü", (AppHarness.topPage(main) as BaseFragment).menuItem!!.title)
    }

    @Test
    fun feedbackGoesToTheGatewayAfterTheFieldChecks() {
        // AppHarness.start returns the activity itself, while SideFunctionsKit.start returns its
        // controller.
        val main = AppHarness.start() as MainActivity
        openFromDrawer(main, R.id.side_btn_feedback_side)
        val name = main.findViewById<EditText>(R.id.feedback_username_field)
        val email = main.findViewById<EditText>(R.id.feedback_email_field)
        val text = main.findViewById<EditText>(R.id.feedback_message_field)
        val send = main.findViewById<View>(R.id.feedback_btn_send)
        val clear = main.findViewById<View>(R.id.feedback_btn_clear)
        // Reads the message of the dialog that is showing, then closes it with its positive button
        // and idles. dialog!! fails the test when no dialog is showing.
        fun answer(): String = dialog!!.let { d -> d.message().also { (d as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); AppHarness.idle() } }

        // send and clear wait for all three fields; a blank message is refused
        name.setText("Tess Tester"); email.setText("tess@example.org")
        assertFalse(send.isEnabled || clear.isEnabled)
        // Three spaces are enough to enable both buttons, yet the send is still answered with the
        // fill-in message.
        text.setText("   ")
        assertTrue(send.isEnabled && clear.isEnabled)
        send.performClick(); AppHarness.idle()
        assertEquals("Please fill in all fields.", answer())
        // the clear button asks first, then empties the form
        clear.performClick(); AppHarness.idle()
        assertEquals("Do you want to clear the form?", answer())
        // Joining the three fields gives "" only when all three are empty.
        assertEquals("", name.text.toString() + email.text + text.text)

        // offline nothing is sent and the form stays; online it reaches feedback.php and thanks
        val message = "Feedback ${System.nanoTime()}"
        name.setText("Tess Tester"); email.setText("tess@example.org"); text.setText(message)
        SideFunctionsKit.offline()
        send.performClick(); AppHarness.idle()
        assertEquals("Unable to connect to the server.", answer())
        // The message is still in the field, so the form was not cleared by the failed send.
        assertEquals(message, text.text.toString())
        AppHarness.setNetwork()
        send.performClick()
        // The online send goes over the network, so its answer dialog appears later; the test
        // polls for it instead of only idling.
        AppHarness.waitFor("the answer") { dialog != null }
        assertEquals("Your feedback has been sent.", answer())
        assertEquals("", name.text.toString() + email.text + text.text)
        // Lines that are not JSON are skipped. single() fails when the message is found zero times
        // or more than once.
        val saved = File("stubs/gateway/state/feedback.jsonl").readLines()
            .mapNotNull { runCatching { JSONObject(it) }.getOrNull() }.single { it.getString("feedback") == message }
        // The gateway stores division_id as a number, so it is turned into text before the
        // comparison with "1".
        assertEquals(listOf("Tess Tester", "tess@example.org", "1"), listOf(saved.getString("name"), saved.getString("email"), saved.get("division_id").toString()))
    }

    @Test
    fun tasksScreenShowsTheContentDownload() {
        val seen = mutableListOf<TaskStatus>()
        // Registered before the start, so every list that taskChanges publishes during the
        // download is added to seen.
        val probe = Observer<List<TaskStatus>> { seen += it.orEmpty() }
        TasksData.taskChanges.observeForever(probe)
        // Tasks listed before the start are subtracted below, so ours holds only what this start
        // added.
        val before = TasksData.taskData.value.orEmpty()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))   // a device's uptime is past the 1 s progress interval
        val main = AppHarness.start()
        TasksData.taskChanges.removeObserver(probe)
        // Subtracting a set keeps the list's order and drops every task that was already present.
        val ours = TasksData.taskData.value.orEmpty() - before.toSet()
        assertEquals(1, ours.size)    // DownloadService's DownloaderTask
        // it went through the download's states, with progress once the files came in
        assertTrue(seen.any { it.state == TaskState.RUNNING && it.progress == -1 && it.message == "Checking for updates…" })
        // The range 0..99 leaves out 100, so this matches a status from the middle of the
        // download, not the completed one.
        assertTrue(seen.any { it.state == TaskState.RUNNING && it.progress in 0..99 && it.message == "Downloading content" && " / " in it.subtext })
        assertEquals(TaskStatus(TaskState.COMPLETED, 100, "Download complete", "", ""), ours[0].currentStatus)

        main.findViewById<View>(R.id.main_btn_tasks).performClick()
        AppHarness.idle()
        val rows = main.findViewById<RecyclerView>(R.id.tasks_recycler)
        // The adapter shows every task in taskData, not only the one from this start.
        assertEquals(TasksData.taskData.value!!.size, rows.adapter!!.itemCount)
        val index = TasksData.taskData.value!!.indexOf(ours[0])
        // The row is scrolled to and laid out before lookup, because RecyclerView has no view
        // holder for a position it has not bound.
        rows.scrollToPosition(index)
        val row = rows.laidOut().findViewHolderForAdapterPosition(index)!!.itemView
        assertEquals("Download complete", row.findViewById<TextView>(R.id.task_item_text).text.toString())
        row.findViewById<ProgressBar>(R.id.task_item_progress).let { assertEquals(View.VISIBLE, it.visibility); assertEquals(100, it.progress) }
        // the history lists every downloaded file; its title folds it away and back
        val history = main.findViewById<RecyclerView>(R.id.tasks_history_recycler)
        val names = TasksData.historyData.value.orEmpty().map { it.name }
        // menu.json is left out of this check. Every other listed file must appear in the history
        // under its file name.
        assertTrue(FileListData.fileListItems.filter { it.path != "menu.json" }.all { it.fileName in names })
        assertEquals(names.size, history.adapter!!.itemCount)
        val title = main.findViewById<View>(R.id.download_history_title)
        assertEquals(View.VISIBLE, title.visibility)
        // The title toggles the history: the first click leaves 0 items, and the second brings
        // back all names.size items.
        title.performClick(); AppHarness.idle()
        assertEquals(0, history.adapter!!.itemCount)
        title.performClick(); AppHarness.idle()
        assertEquals(names.size, history.adapter!!.itemCount)
        // the finished task stays 14 s, then leaves the list
        AppHarness.pass(14_100)
        assertFalse(ours[0] in TasksData.taskData.value.orEmpty())
        AppHarness.waitFor("the row to go") { rows.adapter!!.itemCount == TasksData.taskData.value!!.size }  // ListAdapter diffs off the main thread
    }
}
