/*
 * Extension functions on Activity show AlertDialogs: one-button message dialogs and two-button
 * confirmation dialogs, each taking either string resource IDs or ready strings. The message
 * variants show nothing and return null once the activity is finishing or destroyed. The
 * confirmation variants always show, and only their buttons can close them.
 */
package com.evririo.kutils.extention

import android.app.Activity
import androidx.appcompat.app.AlertDialog

fun Activity.showMessageDialog(titleId: Int, stringId: Int, onDismiss: () -> Unit): AlertDialog? {
    // A zero ID means no resource, so it becomes an empty string instead of being passed to
    // getString.
    val title = if (titleId != 0) getString(titleId) else ""
    val message = if (stringId != 0) getString(stringId) else ""

    // Showing a window on a finishing or destroyed activity can throw, so null is returned and
    // onDismiss never runs.
    return if (!isFinishing && !isDestroyed) {
        // The OK button has no listener, so tapping it only dismisses, which then calls onDismiss.
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { onDismiss() }
            .show()
    } else {
        null
    }
}

fun Activity.showMessageDialog(title: String, msg: String, onDismiss: () -> Unit): AlertDialog? {
    return if (!isFinishing && !isDestroyed) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { onDismiss() }
            .show()
    } else {
        null
    }
}

fun Activity.showConfirmationDialog(
    stringId: Int,
    negative: Int = android.R.string.cancel,
    positive: Int = android.R.string.ok,
    onDecline: () -> Unit = {},
    onAccept: () -> Unit
): AlertDialog {
    val message = if (stringId != 0) getString(stringId) else ""

    // Each button calls its callback, and AlertDialog dismisses itself after the click.
    return AlertDialog.Builder(this)
        .setMessage(message)
        .setCancelable(false)
        .setNegativeButton(negative) { _, _ -> onDecline() }
        .setPositiveButton(positive) { _, _ -> onAccept() }
        .show()
        .apply {
            // This is set on the shown dialog. Together with setCancelable(false) it blocks
            // outside taps and the back key.
            setCanceledOnTouchOutside(false)
        }
}

fun Activity.showConfirmationDialog(
    msg: String,
    negative: Int = android.R.string.cancel,
    positive: Int = android.R.string.ok,
    onDecline: () -> Unit = {},
    onAccept: () -> Unit
): AlertDialog {
    // Unlike the message variants, this does not check isFinishing or isDestroyed before showing.
    return AlertDialog.Builder(this)
        .setMessage(msg)
        .setCancelable(false)
        .setNegativeButton(negative) { _, _ -> onDecline() }
        .setPositiveButton(positive) { _, _ -> onAccept() }
        .show()
        .apply {
            setCanceledOnTouchOutside(false)
        }
}
