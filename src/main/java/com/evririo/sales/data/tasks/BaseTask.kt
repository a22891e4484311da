/*
 * Keeps a task's status in observable LiveData, starting IDLE with zero progress and empty texts.
 * The setters copy the current status with one field changed, and state changes also make
 * TasksData invalidate its tasks.
 */
package com.evririo.sales.data.tasks

import androidx.lifecycle.MutableLiveData

open class BaseTask {
	val status = MutableLiveData<TaskStatus>()

	init {
		status.value = TaskStatus(TaskState.IDLE, 0, "", "", "")
	}

	val currentStatus: TaskStatus
		get() = status.value!!

	fun setState(state: TaskState) {
		update(currentStatus.copy(state = state))
		TasksData.invalidateTasks()
	}

	fun setProgress(progress: Int) {
		update(currentStatus.copy(progress = progress))
	}

	fun setMessage(message: CharSequence) {
		update(currentStatus.copy(message = message))
	}

	fun setSubtext(subtext: CharSequence) {
		update(currentStatus.copy(subtext = subtext))
	}

	fun setTime(time: CharSequence) {
		update(currentStatus.copy(time = time))
	}

	fun finish() {
		TasksData.finishTask(this)
	}

	protected fun update(newState: TaskStatus) {
		// An equal status is not reassigned, so observers get no redundant updates.
		if (newState != currentStatus)
			status.value = newState
	}
}
