/*
 * Lets an AndroidViewModel reach its Application's Resources and resolve plain or formatted string
 * resources, so view model code can build text without holding a Context of its own.
 */
package com.evririo.sales.util.lifecycle

import android.app.Application
import android.content.res.Resources

import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel

@Suppress("NOTHING_TO_INLINE")
inline fun AndroidViewModel.getResources(): Resources =
    getApplication<Application>().resources!!

@Suppress("NOTHING_TO_INLINE")
inline fun AndroidViewModel.getString(@StringRes id: Int): String =
    getResources().getString(id)

@Suppress("NOTHING_TO_INLINE")
inline fun AndroidViewModel.getString(@StringRes id: Int, vararg args: Any): String =
    getResources().getString(id, *args)
