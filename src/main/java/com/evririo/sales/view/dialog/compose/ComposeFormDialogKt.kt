/*
 * Provides View helpers for the compose form: finding a typed ancestor, toggling a required-field
 * asterisk on a TextInputLayout hint, and hiding the soft keyboard.
 */
@file:JvmName("ComposeFormDialogKt")

package com.evririo.sales.view.dialog.compose

import android.content.Context
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.InputMethodManager

import com.google.android.material.textfield.TextInputLayout

inline fun <reified T: ViewParent> View.findParentOfType(): T? {
    var parent = parent
    // The reified T allows the type check at runtime. The walk stops at the first matching
    // ancestor, or returns null once it passes the root.
    while (parent !is T && parent != null) {
        parent = parent.parent
    }
    return parent as? T
}

fun TextInputLayout.showIsRequired(show: Boolean) {
    // Checking for an existing trailing '*' prevents stacking asterisks. For example, "Name"
    // becomes "Name*" and stays "Name*" on a repeat call.
    val currentlyRequired = hint?.endsWith('*') == true
    if (show) {
        this.hint = if (currentlyRequired) this.hint else this.hint.toString() + "*"
    } else if (currentlyRequired) {
        this.hint = this.hint?.removeSuffix("*")
    }
}

fun View.hideKeyboard(){
    val imm = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(this.windowToken, 0)
}
