/*
 * Keeps parsed divisions in LiveData and the chosen division id and language code in preferences,
 * and resolves the current division and translation from them, falling back to the first entry
 * when the stored choice has no match. reload parses a menu file and publishes the result only
 * when it differs, and id lookups then read the current translation's flat list. Item helpers find
 * a title through a reflectively located field, pick an image by item type, and walk parent links
 * to build a slash-separated path.
 */
package com.evririo.sales.data.df

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.evririo.kutils.PreferenceDelegate
import com.evririo.kutils.PreferenceDelegateHelper
import com.evririo.kutils.json.optString
import com.evririo.sales.Application
import com.evririo.sales.data.AppData
import java.io.File
import java.lang.reflect.Field

object Divisions {

    val divisionData = MutableLiveData<List<Division>>()

    var selectedDivision: Int by PreferenceDelegate(
            PreferenceDelegateHelper.getPreferences(Application.INSTANCE, null),
            "selected_div",
            PreferenceDelegateHelper.getImplicitDefault(Int::class.javaObjectType))

    var selectedLanguage: String by PreferenceDelegate(
            PreferenceDelegateHelper.getPreferences(Application.INSTANCE, null),
            "selected_lang",
            PreferenceDelegateHelper.getImplicitDefault(String::class.java))

    fun getAll() = divisionData.value ?: emptyList()

    fun isEmpty() = getAll().isEmpty()

    fun current(): Division? {
        // If no division has the saved id, the first division is used; null only when the list is
        // empty.
        return getAll().firstOrNull { it.id == selectedDivision } ?: getAll().firstOrNull()
    }

    fun currentTranslation(): DivisionTranslation? {
        val division = current() ?: return null
        val translation = division.translations.firstOrNull { it.languageCode == selectedLanguage }
                ?: division.translations.firstOrNull()
        return translation
    }

    fun hasDivisions(): Boolean {
        if (getAll().isEmpty()) return false
        return current()?.translations.orEmpty().isNotEmpty()
    }

    fun reload(file: File = AppData.getFile("menu.json")): Boolean {
        val result = DivisionParser().parseMenuJson(file)
        // Assigning only on change avoids notifying observers with equal data; setting value must
        // happen on the main thread.
        if (result != divisionData.value) {
            this.divisionData.value = result
        }
        return !this.isEmpty()
    }

    inline fun <reified T : MenuItemData> findById(id: Int): T? {
        val translation = currentTranslation() ?: return null
        return translation.flatData.firstOrNull { it.id == id && it is T } as? T?
    }

    fun <T : MenuItemData> findById(id: Int, type: Class<T>): T? {
        val translation = currentTranslation() ?: return null
        return translation.findById(id, type)
    }

    // Title field per item class, found via @Searchable(isTitle = true)
    private val titleFieldCache = HashMap<Class<*>, Field?>()
    fun getTitle(item: MenuItemData): String {
        // Found fields are cached per runtime class; declaredFields covers only that exact class,
        // so a title field inherited from a superclass is not found.
        val titleField = titleFieldCache.getOrPut(item::class.java) {
            item::class.java.declaredFields
                    .firstOrNull { it.getAnnotation(Searchable::class.java)?.isTitle == true }
                    ?.also { it.isAccessible = true }
        } ?: return "".also {
            Log.e(javaClass.simpleName, "No title field declared of item type ${item::class.java.name}")
        }
        return titleField[item]?.toString().orEmpty()
    }

    fun getMainImage(item: MenuItemData): String? {
        return when (item) {
            is ImageItem -> item.file
            is PdfItem -> item.thumb
            is VideoItem -> item.thumb
            is LinkItem -> item.thumb
            is NewsItem -> item.file
            is ProductItem -> item.images.firstOrNull()?.file ?: ""
            is MenuItem -> item.extras.optString("icon")
            else -> ""
        }
    }

    fun getItemPath(div: DivisionTranslation, item: MenuItemData): String {
        // For a non-menu item, the parent is the first menu in the current translation's flat list
        // whose children contain the item.
        var parent = if (item is MenuItem) (item.parent) else {
            val translation = Divisions.currentTranslation()
            translation?.flatData?.firstOrNull { it is MenuItem && it.data.contains(item) } as? MenuItem
        }
        val result = mutableListOf<MenuItem>()
        val data = div.menu.data
        // Climbs until it reaches a direct child of the root menu, which is left out of the path;
        // a self-parent ends the loop. E.g. root > A > B > item yields "B".
        while (parent != null && !data.contains(parent)) {
            result += parent
            val grandparent = parent.parent
            parent = if (grandparent != null && grandparent !== parent) grandparent else null
        }
        return result.reversed().joinToString("/") { it.title }
    }

    fun findMenuItemContaining(childItem: MenuItemData, contentType: String? = null): MenuItem? {
        // A menu item is its own container; otherwise a null contentType matches any menu.
        if (childItem is MenuItem) return childItem
        return currentTranslation()?.flatData
                ?.firstOrNull { it is MenuItem && (it.contentType == contentType || contentType == null) && it.data.contains(childItem) }
                ?.let { it as? MenuItem }
                .also {
                    if (it == null) Log.e(javaClass.simpleName, "Could not find menu item that contains $childItem")
                }
    }
}
