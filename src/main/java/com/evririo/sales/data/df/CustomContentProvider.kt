/*
 * A no-op ContentProvider that registers nothing and declines every item: it opens none, builds no
 * page, and leaves enabled state to other providers.
 */
package com.evririo.sales.data.df

import android.content.Context
import com.evririo.sales.view.BaseFragment
import com.evririo.sales.view.DfMainActivity

class CustomContentProvider : ContentProvider {
    override fun registerContent(context: Context, registry: ContentProviders.Registry) {}
    override fun openItem(context: DfMainActivity, item: MenuItemData) = false
    override fun createPageFor(context: DfMainActivity, item: MenuItem): BaseFragment? = null
    override fun isEnabled(item: MenuItem): Boolean? = null
}
