package com.evririo.sales.data.df

import android.content.Context
import com.evririo.sales.view.BaseFragment
import com.evririo.sales.view.DfMainActivity

/**
 * This interface allows extending the app with custom content types. Add an instance via
 * [ContentProviders.addContentProvider], as done in [ContentProviders.addDefaultProviders].
 */
interface ContentProvider {
    /**
     * Called when this provider is added, use [registry] to register utilities defined in [ContentProviders]
     * @param context Context
     * @param registry A facade for accessing [ContentProviders] registry functions
     */
    fun registerContent(context: Context, registry: ContentProviders.Registry)

    /**
     * Called when an item should be opened
     * @param context Main Activity context
     * @param item An item to open
     * @return True if this handler knows how to handle specified item.
     */
    fun openItem(context: DfMainActivity, item: MenuItemData) : Boolean

    /**
     * @param context Main Activity context
     * @param item A displayed item
     * @return A page for specified item or null if this handler doesn't know how to handle that item
     */
    fun createPageFor(context: DfMainActivity, item: MenuItem) : BaseFragment?

    /**
     * @param item A rendered item
     * @return True if that item should be enabled or false if it should be disabled.
     * Null if this content provider doesn't handle that item.
     */
    fun isEnabled(item: MenuItem) : Boolean? = null
}
