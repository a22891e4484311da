package com.evririo.sales.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

// Empty ViewHolder
class SimpleViewHolder(view: View): RecyclerView.ViewHolder(view)
