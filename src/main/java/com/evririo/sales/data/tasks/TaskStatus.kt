/*
 * Immutable snapshot of a task's state, progress and display texts.
 */
package com.evririo.sales.data.tasks

data class TaskStatus(
	val state: TaskState,
	val progress: Int,
	val message: CharSequence,
	val subtext: CharSequence,
	val time: CharSequence
)
