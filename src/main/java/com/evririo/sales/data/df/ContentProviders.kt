package com.evririo.sales.data.df

import android.content.Context
import androidx.collection.SimpleArrayMap
import com.evririo.sales.view.BaseFragment
import com.evririo.sales.view.DfMainActivity

/**
 * Use it for adding support for custom content types. Providers added later are asked first
 * unless an index is given.
 */
@Suppress("MemberVisibilityCanBePrivate")
object ContentProviders {
    private val divisionProcessors = mutableListOf<(Division) -> Unit>()
    private val itemClassMap = SimpleArrayMap<String, Class<out MenuItemData>>()
    private val parentClassMap = SimpleArrayMap<String, Class<out MenuItemData>>()
    private val contentProviders = mutableListOf<ContentProvider>()

    fun createPageFor(context: DfMainActivity, item: MenuItem) : BaseFragment? {
        contentProviders.forEach { handler ->
            val page = handler.createPageFor(context, item)
            if (page != null) {
                return page
            }
        }
        return null
    }

    fun openItem(context: DfMainActivity, item: MenuItemData) : Boolean {
        // An alias opens its target, recursively through chained aliases; an alias without a
        // target returns false and no provider is asked.
        if (item is AliasItem) {
            val target = item.target
            return if (target != null) {
                openItem(context, target)
            } else false
        }
        // any stops at the first provider returning true.
        return contentProviders.any { handler ->
            handler.openItem(context, item)
        }
    }

    fun isEnabled(item: MenuItem) : Boolean {
        contentProviders.forEach { handler ->
            val ret = handler.isEnabled(item)
            if (ret != null) return ret
        }
        return false // disabled by default
    }

    fun addContentProvider(
        context: Context,
        provider: ContentProvider, index: Int = 0) {
        // With the default index 0 a new provider goes first, so later additions are asked first.
        // Out-of-range indexes are clamped to 0..size instead of throwing.
        contentProviders.add(index.coerceIn(0, contentProviders.size), provider)
        // Registration runs only after insertion, with a fresh Registry facade each time.
        provider.registerContent(context, Registry())
    }

    fun runPostProcessors(division: Division) {
        divisionProcessors.forEach { it.invoke(division) }
    }

    fun getDataClass(contentType: String, parentType: String): Class<out MenuItemData>? {
        // An alias parent overrides any registered content or child type.
        if (parentType == "system_type_alias") {
            return AliasItem::class.java
        }
        // A content-type registration takes priority over the parent-type one.
        val dataClass = itemClassMap.get(contentType)
        return if (dataClass != null)
            dataClass
        else
            parentClassMap.get(parentType)
    }

    internal fun addDefaultProviders(context: Context) {
        addContentProvider(context, DefaultContentProvider())
        // Added last, so it is asked before DefaultContentProvider.
        addContentProvider(context, CustomContentProvider())
    }

    /**
     * A facade for accessing [ContentProviders] registry functions.
     */
    class Registry {
        /**
         * Adds a processor run by [runPostProcessors]; processors added later run first
         */
        fun addDivisionProcessor(body: (Division) -> Unit) {
            // Inserting at 0 makes processors added later run first.
            divisionProcessors.add(0, body)
        }

        /**
         * When parses JSON content with given [contentType], [dataClass] will be used for rendering
         */
        fun registerDataType(contentType: String, dataClass: Class<out MenuItemData>) {
            // A second registration for the same key replaces the first.
            itemClassMap.put(contentType, dataClass)
        }

        /**
         * When parses JSON content which is a DIRECT child of an item with given [parentType], [dataClass]
         * will be used for rendering. If a data class was also registered for the content type of that
         * item, that class will be used instead.
         */
        fun registerChildType(parentType: String, dataClass: Class<out MenuItemData>) {
            parentClassMap.put(parentType, dataClass)
        }
    }
}
