/*
 * Builds the tasks overlay, with a list of active tasks and a collapsible download history list
 * below it. Both lists observe the activity-scoped view model through the view lifecycle, so
 * updates stop when the view goes away. The history header is visible only while history is
 * non-empty. Tapping the header flips the adapter's compact flag and rotates its arrow.
 */
package com.evririo.sales.view.dialog.tasks

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evririo.kutils.OverlayFragment
import com.evririo.sales.R
import com.evririo.sales.data.tasks.TasksData
import com.evririo.sales.viewmodel.TasksViewModel

class TasksFragment : OverlayFragment() {
    private val viewModel: TasksViewModel by activityViewModels()
    /**
     * Starts true, matching the history adapter's non-compact start; each header tap flips both
     * together, so they stay in step.
     */
    private var showDownloadHistory = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_tasks,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)  {
        super.onViewCreated(view, savedInstanceState)

        val adapter = TasksAdapter(viewLifecycleOwner)
        // Seeded from the current history value so rows can appear before the first observer
        // callback; a null value becomes an empty list.
        val history = TasksHistoryAdapter(TasksData.historyData.value ?: emptyList())

        requireView().findViewById<RecyclerView>(R.id.tasks_recycler).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.tasks_recycler).layoutManager = LinearLayoutManager(view.context)

        requireView().findViewById<RecyclerView>(R.id.tasks_history_recycler).adapter = history
        requireView().findViewById<RecyclerView>(R.id.tasks_history_recycler).layoutManager = LinearLayoutManager(view.context)

        // Enables animation for layout changes other than children being added or removed, such as
        // the history list changing size.
        requireView().findViewById<ConstraintLayout>(R.id.task_layout).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        requireView().findViewById<LinearLayout>(R.id.download_history_title).visibility = if (TasksData.historyData.value.orEmpty().isNotEmpty()) View.VISIBLE else View.GONE

        requireView().findViewById<LinearLayout>(R.id.download_history_title).setOnClickListener {
            showDownloadHistory = !showDownloadHistory

            requireView().findViewById<ImageButton>(R.id.download_history_title_icon)
                .animate()
                .setDuration(250)
                .rotation(if (showDownloadHistory) 90f else 270f)
                .start()

            history.toggleCompact()
        }

        requireView().findViewById<TextView>(R.id.tasks_close).setOnClickListener {
            removeTopFragment()
        }

        viewModel.getTasks().observe(viewLifecycleOwner) {
            // A null list is submitted as empty, which clears all task rows.
            adapter.submitList(it ?: emptyList())
        }

        viewModel.getHistory().observe(viewLifecycleOwner) {
            // Header visibility follows each new history value, so the header hides once history
            // becomes empty or null.
            requireView().findViewById<LinearLayout>(R.id.download_history_title).visibility = if (it.orEmpty().isNotEmpty()) View.VISIBLE else View.GONE

            history.updateItems(it ?: emptyList())
        }

        requireView().findViewById<ConstraintLayout>(R.id.task_layout).isClickable = false
    }
}
