/*
 * Shows the task list, with each row redrawn from its task's live status rather than only when the
 * list changes. ListAdapter diffs submitted lists with DiffCallback. Each bind observes the item's
 * status under the given lifecycle owner and stores a closure in detachers that removes that
 * observer. A later bind or a recycle of the same holder runs and drops the closure, so a holder
 * keeps at most one observer.
 */
package com.evririo.sales.view.dialog.tasks

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.evririo.kutils.extention.resolveThemeColorStateList
import com.evririo.kutils.extention.setVisibleIf
import com.evririo.sales.R
import com.evririo.sales.data.tasks.BaseTask
import com.evririo.sales.data.tasks.TaskState
import com.evririo.sales.data.tasks.TaskStatus
import com.evririo.sales.view.SimpleViewHolder

class TasksAdapter(private val lifecycle: LifecycleOwner) : ListAdapter<BaseTask, SimpleViewHolder>(DiffCallback()) {

    /**
     * Holds, for each holder, the closure that unregisters its current observer; an entry lives
     * from a bind until the next bind or recycle of that holder.
     */
    private val detachers = HashMap<SimpleViewHolder, () -> Unit>()

    class DiffCallback : DiffUtil.ItemCallback<BaseTask>() {
        override fun areItemsTheSame(oldItem: BaseTask, newItem: BaseTask): Boolean {
            // Sameness is equals on BaseTask, so BaseTask's own equality decides whether a row is
            // kept or replaced.
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: BaseTask, newItem: BaseTask): Boolean {
            return oldItem.currentStatus == newItem.currentStatus
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.fragment_tasks_item, parent,false)
        return SimpleViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val item = getItem(position)
        val itemView = holder.itemView

        // Every bind replaces the holder's previous observer. A null status is skipped, so the row keeps its last values.
        detachers.remove(holder)?.invoke()
        val observer = Observer<TaskStatus?> observe@{ it: TaskStatus? ->
            if (it == null) return@observe

            // A negative progress makes the bar indeterminate: -1 gives an indeterminate bar,
            // while 40 gives a fixed bar at 40.
            itemView.findViewById<ProgressBar>(R.id.task_item_progress).isIndeterminate = it.progress < 0
            itemView.findViewById<ProgressBar>(R.id.task_item_progress).progress = it.progress
            itemView.findViewById<TextView>(R.id.task_item_text).text = it.message
            itemView.findViewById<TextView>(R.id.task_item_subtext).text = it.subtext
            itemView.findViewById<TextView>(R.id.task_item_time).text = it.time

            val isIdleOrPaused = it.state == TaskState.IDLE || it.state == TaskState.PAUSED

            // The cast needs a ViewGroup root. Every direct child is disabled while the state is
            // IDLE or PAUSED, and enabled for any other state.
            for (i in 0 until (itemView as ViewGroup).childCount) {
                itemView.getChildAt(i).isEnabled = !isIdleOrPaused
            }

            val hideProgressStates = arrayOf(TaskState.CANCELLED, TaskState.IDLE, TaskState.ERROR)

            // PAUSED keeps the bar shown; only CANCELLED, IDLE and ERROR pass false to
            // setVisibleIf.
            itemView.findViewById<ProgressBar>(R.id.task_item_progress).setVisibleIf(!hideProgressStates.contains(it.state))

            val resId = if (it.state == TaskState.ERROR) R.attr.colorError else android.R.attr.textColorPrimary

            val colorStateList = itemView.context.resolveThemeColorStateList(resId)

            itemView.findViewById<TextView>(R.id.task_item_text).setTextColor(colorStateList)
            itemView.findViewById<TextView>(R.id.task_item_subtext).setTextColor(colorStateList)
        }
        // LiveData also drops the observer when the owner is destroyed; the stored closure covers
        // removal before that, on rebind or recycle.
        item.status.observe(lifecycle, observer)
        detachers[holder] = { item.status.removeObserver(observer) }
    }

    override fun onViewRecycled(holder: SimpleViewHolder) {
        // This removes only the observer this holder added on its bound item's status.
        detachers.remove(holder)?.invoke()
    }
}
