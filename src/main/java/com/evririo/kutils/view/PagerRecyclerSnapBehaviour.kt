package com.evririo.kutils.view

/**
 * Determine snap align behaviour when an item is inserted / the layout is resized and re-measured
 */
enum class PagerRecyclerSnapBehaviour {
    /**
     * Does not affect scroll position on notifyDataSetChanged() or when list is filtered / updated
     */
    NONE,

    /**
     * Keeps list in the same position, regardless of the number of available items on a new page,
     * up to the end of the list
     */
    LINEAR,

    /**
     * Snaps to pager-like position, always occupying the new updated page keeping
     * the start of the item as anchor, and scrolls to the end of the list when reached.
     * In case of RTL layout it keeps the end of the item as anchor instead.
     */
    PAGER
}
