/*
 * Registers the built-in content types with a registry, maps menu items to pages, and decides what
 * happens when an item is opened. registerContent binds type strings to item classes and adds two
 * per-translation division processors: alias replacement first, then parent linking. createPageFor
 * chooses a fragment from a menu item's contentType. openItem checks the item's runtime class and
 * then does one of these: shows an in-app page through prepareFragment followed by showFragment,
 * opens a URL or PDF, or shows a dialog for other files. A true result means the item was handled,
 * even when the action runs later.
 */
package com.evririo.sales.data.df

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import androidx.appcompat.app.AlertDialog
import androidx.collection.SparseArrayCompat
import com.evririo.kutils.extention.createArguments
import com.evririo.kutils.json.optInt
import com.evririo.kutils.json.optString
import com.evririo.sales.DownloadActivity
import com.evririo.sales.R
import com.evririo.sales.data.UserData
import com.evririo.sales.data.openPdf
import com.evririo.sales.data.openUrl
import com.evririo.sales.view.BaseFragment
import com.evririo.sales.view.DfMainActivity
import com.evririo.sales.view.fragment.files.FilesFragment
import com.evririo.sales.view.fragment.image.ImageGalleryFragment
import com.evririo.sales.view.fragment.links.LinkFragment
import com.evririo.sales.view.fragment.links.LinkListFragment
import com.evririo.sales.view.fragment.menu.MenuFragment
import com.evririo.sales.view.fragment.menu.graphic.MenuGraphicFragment
import com.evririo.sales.view.fragment.news.NewsDetailFragment
import com.evririo.sales.view.fragment.news.NewsFragment
import com.evririo.sales.view.fragment.pdfs.PdfListFragment
import com.evririo.sales.view.fragment.product.ProductsDetailFragment
import com.evririo.sales.view.fragment.product.ProductsFragment
import com.evririo.sales.view.fragment.video.VideoGalleryFragment
import com.evririo.sales.viewmodel.FilesViewModel
import com.evririo.sales.viewmodel.toImageItem
import com.evririo.sales.viewmodel.toPdfItem
import com.evririo.sales.viewmodel.toVideoItem
import com.google.android.material.snackbar.Snackbar

class DefaultContentProvider: ContentProvider {

	override fun registerContent(context: Context, registry: ContentProviders.Registry) {
		registry.registerDataType("system_type_link", LinkItem::class.java)
		registry.registerDataType("system_type_image", ImageItem::class.java)

		registry.registerChildType("system_type_articles", NewsItem::class.java)
		registry.registerChildType("system_type_video", VideoItem::class.java)
		registry.registerChildType("system_type_links", LinkItem::class.java)
		registry.registerChildType("system_type_images", ImageItem::class.java)
		registry.registerChildType("system_type_pdfs", PdfItem::class.java)
		registry.registerChildType("system_type_pdf", PdfItem::class.java)
		registry.registerChildType("system_type_items", ProductItem::class.java)
		registry.registerChildType("system_type_rss", NewsItem::class.java)
		registry.registerChildType("system_type_files", FileItem::class.java)

		// Alias replacement is added before parent linking, so replacement items are already in
		// their parents' data lists when the linking processor is added.
		registry.addDivisionProcessor { division ->
			for (translation in division.translations) {
				replaceAliasItems(translation)
			}
		}
		registry.addDivisionProcessor { division ->
			for (translation in division.translations) {
				fillItemParents(translation)
			}
		}
	}

	/**
	 * Unknown types give null. Some types share a page: system_menu and system_menu_login both use
	 * MenuFragment, and system_type_articles and system_type_rss both use NewsFragment.
	 */
	override fun createPageFor(context: DfMainActivity, item: MenuItem): BaseFragment? = when (item.contentType) {
		"system_menu" -> MenuFragment()
		"system_menu_graphic" -> MenuGraphicFragment()
		"system_menu_login" -> MenuFragment()
		"system_type_link" -> LinkFragment()
		"system_type_links" -> LinkListFragment()
		"system_type_images" -> ImageGalleryFragment()
		"system_type_video" -> VideoGalleryFragment()
		"system_type_pdfs" -> PdfListFragment()
		"system_type_items" -> ProductsFragment()
		"system_type_articles" -> NewsFragment()
		"system_type_rss" -> NewsFragment()
		"system_type_files" -> FilesFragment()
		else -> null
	}

	override fun openItem(context: DfMainActivity, item: MenuItemData): Boolean {
		// Redirect to login
		if (item is MenuItem && item.contentType == "system_menu_login" && !UserData.isLoggedIn()) {
			val intent = Intent(context, DownloadActivity::class.java)
			intent.putExtra("com.EvriRio.bamreports.extra.show_login", true)
			context.startActivity(intent)
			return true
		}

		// A MenuItem is unwrapped only when it holds exactly one data entry. With zero or several
		// entries this gives null, no branch matches, and the method returns false.
		val item = if (item is MenuItem) item.data.singleOrNull() else item

		if (item is PdfItem) {
			// The PDF opens and the stats are sent inside the waitForFile callback, but true is
			// returned straight away, before the file is ready.
			context.waitForFile(item.file) {
				openPdf(context, item)
				sendOpenStats(context, item)
			}
			return true
		}
		if (item is LinkItem) {
			// Both sizes must be nonzero for the link to open in the app. For example, width 320
			// with height 0 opens the URL externally instead.
			if (item.fixedWidth != 0 && item.fixedHeight != 0) {
				val parent = Divisions.findMenuItemContaining(item, "system_type_links")
					?: return false
				LinkFragment().apply {
					// The index is the link's position in the parent's data list; indexOf returns
					// -1 if the link is not found there.
					createArguments().putInt("index", parent.data.indexOf(item))
				}.also {
					context.prepareFragment(it, parent)
					context.showFragment(it)
				}
			} else {
				val uri = Uri.parse(item.url)
				openUrl(context, uri)
				sendOpenStats(context, item)
			}
			return true
		}
		if (item is NewsItem) {
			// Only network URLs are opened externally; any other link value shows the article's
			// detail page inside its containing articles menu.
			if (URLUtil.isNetworkUrl(item.link)) {
				val uri = Uri.parse(item.link)
				openUrl(context, uri)
				sendOpenStats(context, item)
			} else {
				val parent = Divisions.findMenuItemContaining(item, "system_type_articles")
					?: return false
				NewsDetailFragment().apply {
					createArguments().putInt("index", parent.data.indexOf(item))
				}.also {
					context.prepareFragment(it, parent)
					context.showFragment(it)
				}
			}
			return true
		}
		if (item is ProductItem) {
			val parent = Divisions.findMenuItemContaining(item, "system_type_items")
				?: return false
			ProductsDetailFragment().apply {
				createArguments().putInt("index", parent.data.indexOf(item))
			}.also {
				context.prepareFragment(it, parent)
				context.showFragment(it, item.title)
			}
			return true
		}
		// The gallery is built from a copy of the containing menu that holds just this image, so a
		// matching id gives index 0.
		if (item is ImageItem) {
			val page = ImageGalleryFragment()
			val parent = Divisions.findMenuItemContaining(item)
				?: return false
			val data = arrayListOf(item)
			val pageItem = parent.copy(
				contentType = "system_type_images",
				data = data
			)
			page.createArguments().putInt("index", data.indexOfFirst { it.id == item.id })
			context.prepareFragment(page, pageItem)
			context.showFragment(page, item.name)
			return true
		}
		if (item is FileItem) {
			// PDF files skip the gallery logic and open through the same PDF viewer as PdfItem,
			// after conversion.
			if (item.mimetype == "application/pdf") {
				context.waitForFile(item.file) {
					openPdf(context, item.toPdfItem())
					sendOpenStats(context, item)
				}
				return true
			}
			val parent = Divisions.findMenuItemContaining(item, "system_type_files")
				?: return false
			// Images and videos are collected from the sibling FileItems of the same parent, so
			// the gallery can page through every file of that kind. If the tapped file is the
			// third image, for example, its index is 2.
			val imageItems = parent.data.filterIsInstance<FileItem>()
				.filter { it.mimetype in FilesViewModel.SUPPORTED_IMAGE_TYPES }
			val videoItems = parent.data.filterIsInstance<FileItem>()
				.filter { it.mimetype in FilesViewModel.SUPPORTED_VIDEO_TYPES }

			if (imageItems.contains(item)) { // display as image
				val page = ImageGalleryFragment()
				val data = imageItems.map { it.toImageItem() }
				val pageItem = parent.copy(
					contentType = "system_type_images",
					data = data
				)
				page.createArguments().putInt("index", data.indexOfFirst { it.id == item.id })
				context.prepareFragment(page, pageItem)
				context.showFragment(page, item.name)
				return true
			} else if (videoItems.contains(item)) { // display as video
				val page = VideoGalleryFragment()
				val data = videoItems.map { it.toVideoItem() }
				val pageItem = parent.copy(
					contentType = "system_type_video",
					data = data
				)
				page.createArguments().putInt("index", data.indexOfFirst { it.id == item.id })
				context.prepareFragment(page, pageItem)
				context.showFragment(page, item.name)
				return true
			} else {
				// Files of any other type get a dialog with three choices: open externally, share,
				// or cancel. A snackbar appears if openFile reports failure.
				context.waitForFile(item.file) {
					AlertDialog.Builder(context)
						.setMessage(R.string.alert_open_file_externally)
						.setPositiveButton(R.string.button_open) { _, _ ->
							if (!FilesViewModel.openFile(context, item)) {
								Snackbar.make(context.window.decorView, R.string.alert_open_file_failed, Snackbar.LENGTH_SHORT).show()
							}
						}
						.setNeutralButton(R.string.button_share) { _, _ ->
							FilesViewModel.shareFile(context, item)
						}
						.setNegativeButton(android.R.string.cancel, null)
						.show()
				}
				return true
			}
		}
		return false
	}

	/**
	 * A menu item counts as enabled only when it holds at least one data entry.
	 */
	override fun isEnabled(item: MenuItem): Boolean =
		item.data.isNotEmpty()

	/**
	 * Sends breadcrumb stats through the activity for each item opened outside the app's own
	 * pages.
	 */
	internal fun sendOpenStats(context: DfMainActivity, item: MenuItemData) =
		context.sendBreadcrumbStats(item)

	/**
	 * Replaces each system_type_alias menu item with a copy of the menu item it points to. The
	 * copy keeps the alias's id, parent and title, and takes the icon and design_size from the
	 * alias's extras. The alias is put back at the same index in its parent's list.
	 */
	private fun replaceAliasItems(translation: DivisionTranslation) {
		// Replace all alias items
		translation.flatData
			.filter { it is MenuItem && it.contentType == "system_type_alias" }
			.forEach { alias ->
				alias as MenuItem
				// If the alias has no AliasItem, no matching original or no parent, the alias
				// stays unchanged and the loop moves on to the next one.
				val target = alias.data.firstOrNull() as? AliasItem
					?: return@forEach
				val original = translation.flatData
					.firstOrNull { it.id == target.id && it is MenuItem } as? MenuItem
					?: return@forEach

				val parent = translation.flatData
					.firstOrNull { it.id == alias.parentId && it is MenuItem } as? MenuItem
					?: return@forEach

				val extras = original.extras.copy(deep = false)
				extras["icon"] = alias.extras.optString("icon")
				extras["design_size"] = alias.extras.optInt("design_size")

				val replacement = original.copy(
					id = alias.id,
					parentId = alias.parentId,
					title = alias.title,
					extras = extras)
				// Doing removeAt and then add at the same index keeps the replacement in the
				// alias's position among its siblings.
				val data = parent.data as MutableList<MenuItemData>
				val index = data.indexOf(alias)
				data.removeAt(index)
				data.add(index, replacement)
			}
	}

	private fun fillItemParents(translation: DivisionTranslation) {
		// Builds an id lookup and then links each menu item to its parent. If two items share an
		// id, the later put overwrites the earlier one.
		val all = translation.flatData.filterIsInstance<MenuItem>()
		val map = SparseArrayCompat<MenuItem>()
		for (item in all)
			map.put(item.id, item)
		for (item in all)
			// The parent is null when no menu item has that parentId. takeUnless also makes it
			// null when the lookup returns the item itself, so an item never becomes its own
			// parent.
			item.parent = map[item.parentId].takeUnless { it === item }
	}
}
