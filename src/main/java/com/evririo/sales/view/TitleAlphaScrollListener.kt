/*
 * Keeps a title view's alpha in step with a list's scroll position by asking the fragment's
 * findTargetTitleAlpha after each scroll.
 */
package com.evririo.sales.view

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class TitleAlphaScrollListener(val titleView: View?, val fragment: BaseFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Zero deltas, as reported after a layout pass, are skipped.
        if (dx != 0 || dy != 0)
            titleView?.alpha = fragment.findTargetTitleAlpha(recyclerView, 0)
    }
}
