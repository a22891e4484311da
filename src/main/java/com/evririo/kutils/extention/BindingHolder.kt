/*
 * Holds a view binding for a RecyclerView row, using the binding's root as the item view.
 */
package com.evririo.kutils.extention

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class BindingHolder<T : ViewBinding>(val views: T) : RecyclerView.ViewHolder(views.root)
