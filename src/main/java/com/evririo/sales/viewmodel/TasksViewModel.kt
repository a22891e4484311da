/*
 * Exposes the task list and the download history from TasksData as LiveData, with no state of its
 * own.
 */
package com.evririo.sales.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.evririo.sales.data.tasks.BaseTask
import com.evririo.sales.data.tasks.DownloadHistoryItem
import com.evririo.sales.data.tasks.TasksData

class TasksViewModel : ViewModel() {
    
    fun getTasks(): LiveData<List<BaseTask>> = TasksData.taskData
    
    fun getHistory(): LiveData<List<DownloadHistoryItem>> = TasksData.historyData
}
