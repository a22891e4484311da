/*
 * Lifecycle states that a task's status can report.
 */
package com.evririo.sales.data.tasks

enum class TaskState {
	CANCELLED, COMPLETED, ERROR, IDLE, PAUSED, RUNNING
}
