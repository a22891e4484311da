/*
 * Shows the image entries of a menu item as a full-screen swipeable gallery with a page indicator,
 * a back button and a button for adding images to a PDF selection. The base class calls
 * initializeContent with the item, which builds the pager and adapter, then wires the PDF button
 * and preloads every image file through Glide. Later lookups of the current image re-filter
 * menuItem and index it by the pager position. The PDF button reads and writes selection state in
 * an activity-scoped view model, and the button state is refreshed after each selection change and
 * each page change.
 */
package com.evririo.sales.view.fragment.image

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import com.evririo.kutils.extention.animateVisibility
import com.evririo.kutils.extention.setPadding
import com.evririo.kutils.view.pager.PageIndicator
import com.evririo.sales.Config
import com.evririo.sales.R
import com.evririo.sales.data.df.ImageItem
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.util.PdfAddButton
import com.evririo.sales.view.BaseFragment
import com.evririo.sales.viewmodel.ImagesViewModel
import com.bumptech.glide.Glide

class ImageGalleryFragment : BaseFragment() {

    override val isFullscreen = true

    /**
     * Scoped to the activity, so selections made here are shared with other fragments of the same
     * activity.
     */
    private val viewModel: ImagesViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_images, container, false)
    }

    override fun initializeContent(item: MenuItem, screenSize: Point) {
        val images = item.data.filterIsInstance<ImageItem>()
        val galleryAdapter = ImageGalleryAdapter(images)
        // Tapping an image shows or hides the overlay controls instead of navigating.
        galleryAdapter.onItemClickListener = {
            toggleControlVisibility()
        }
        requireView().findViewById<ViewPager>(R.id.images_viewpager).adapter = galleryAdapter
        requireView().findViewById<ViewPager>(R.id.images_viewpager)
            .setPageTransformer(false, GalleryPageTransformer(), View.LAYER_TYPE_HARDWARE)
        requireView().findViewById<PageIndicator>(R.id.images_indicator)
            .attachToViewPager(requireView().findViewById(R.id.images_viewpager))
        // Runs after the adapter is set so the index refers to pages of that adapter; a missing
        // "index" argument opens the first image.
        requireView().findViewById<ViewPager>(R.id.images_viewpager)
            .setCurrentItem(arguments?.getInt("index") ?: 0)
        requireView().findViewById<ImageButton>(R.id.images_back_btn).setOnClickListener {
            activity?.onBackPressed()
        }
        setupPdfButton()
        preloadImages(item)
    }

    /**
     * Returns null when menuItem is null or has no images, so callers treat "no current image" as
     * not selected.
     */
    private fun getCurrentItem(): ImageItem? {
        val items = menuItem?.data?.filterIsInstance<ImageItem>() ?: emptyList()
        return items.takeIf { it.isNotEmpty() }?.get(
            requireView().findViewById<ViewPager>(R.id.images_viewpager).currentItem
        )
    }

    private fun updatePdfButtonState() {
        val btn = requireView().findViewById<PdfAddButton>(R.id.images_add_pdf)
        // The comparison with true turns a null result into false.
        btn.isSelected = getCurrentItem()?.let { viewModel.isPdfSelected(it) } == true
    }

    private fun setupPdfButton() {
        // With the flag off the button stays hidden and no listeners are attached.
        if (!Config.ENABLE_COMPOSE_SELECTION) {
            requireView().findViewById<PdfAddButton>(R.id.images_add_pdf).visibility = View.GONE
            return
        }
        updatePdfButtonState()
        // Toggles only the image on the current page.
        requireView().findViewById<PdfAddButton>(R.id.images_add_pdf).onPageSelectedListener = { selected ->
            getCurrentItem()?.let { viewModel.pdfSelectImage(it, selected) }
            updatePdfButtonState()
        }
        // Applies the selection to every image of the item at once.
        requireView().findViewById<PdfAddButton>(R.id.images_add_pdf).onDocumentSelectedListener = { selected ->
            viewModel.pdfSelectImages(
                menuItem?.data?.filterIsInstance<ImageItem>() ?: emptyList(),
                selected
            )
            updatePdfButtonState()
        }
        requireView().findViewById<ViewPager>(R.id.images_viewpager).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageSelected(position: Int) {
                    updatePdfButtonState()
                }
            }
        )
    }

    private fun toggleControlVisibility() {
        val toVisible = requireView().findViewById<FrameLayout>(R.id.images_controls_layout).let {
            // A partly faded layout, for example alpha 0.5 during a fade-out, counts as hidden, so
            // the tap brings it back.
            it.visibility != View.VISIBLE || it.alpha != 1f
        }
        requireView().findViewById<FrameLayout>(R.id.images_controls_layout)
            .animateVisibility(if (toVisible) View.VISIBLE else View.GONE)
    }

    override fun applyWindowPadding(rect: Rect) {
        val controlsLayout = requireView().findViewById<FrameLayout>(R.id.images_controls_layout)
        // Only the controls layout takes the window insets.
        controlsLayout.setPadding(rect)
    }

    private fun preloadImages(item: MenuItem) {
        // Loads each file into Glide's cache early, so swiping to a page does not wait on
        // decoding.
        item.data.filterIsInstance<ImageItem>().map { it.file }.forEach {
            Glide.with(this)
                .load(it)
                .preload()
        }
    }

}
