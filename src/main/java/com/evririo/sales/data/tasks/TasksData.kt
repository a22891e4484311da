/*
 * Keeps process-wide LiveData for running tasks and download history, and derives taskChanges, the
 * current status of every task. Whenever taskData changes, the mediator drops the previous tasks'
 * status sources and subscribes to each new one, so any single status change republishes the whole
 * list. startTask appends and then reorders by state, and history updates are posted to the main
 * thread.
 */
package com.evririo.sales.data.tasks

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

object TasksData {
    val taskData = MutableLiveData<List<BaseTask>>()
    val taskChanges = MediatorLiveData<List<TaskStatus>>()
    val historyData = MutableLiveData<List<DownloadHistoryItem>>()

    init {
        val tasksStatus = arrayListOf<LiveData<TaskStatus>>()

        taskChanges.addSource(taskData) { tasks ->
            tasksStatus.forEach {
                // Old sources must go first, because adding the same status LiveData again with a
                // new lambda would throw.
                taskChanges.removeSource(it)
            }
            tasksStatus.clear()
            // With no tasks, no status source is left to emit, so the empty list is set here.
            if (tasks.isEmpty())
                taskChanges.value = emptyList()

            tasks.forEach { task ->
                tasksStatus.add(task.status)

                taskChanges.addSource(task.status) {
                    taskChanges.value = tasks.map { it.currentStatus }
                }
            }
        }
    }

    fun startTask(task: BaseTask) {
        taskData.value = (taskData.value ?: emptyList()) + task
        invalidateTasks()
    }

    fun finishTask(task: BaseTask) {
        taskData.value = (taskData.value ?: emptyList()) - task
    }

    fun addToHistory(history: DownloadHistoryItem) {
        Handler(Looper.getMainLooper()).post {
            historyData.value = (historyData.value ?: emptyList()) + history
        }
    }

    fun clearHistory() {
        historyData.postValue(null)
    }

    internal fun invalidateTasks() {
        val existing = taskData.value ?: emptyList()
        val order = existing.sortedBy { it.currentStatus.state }
        if (existing != order)
            taskData.value = order
    }
}
