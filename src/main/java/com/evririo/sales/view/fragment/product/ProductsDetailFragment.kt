/*
 * Shows one product from the current menu item's data list: its title, its header-based detail
 * rows, media buttons for videos and images, an icon column and a PDF selection toggle. The
 * product is found again each time contentItem is read, from the "index" argument and the
 * inherited menuItem. The base class calls initializeContent, which builds every dynamic view.
 * Those views are appended to layouts from fragment_products_detail. The selection state lives in
 * the activity-scoped ProductDetailViewModel, so other fragments of the same activity share it.
 * Orientation and tablet checks decide padding targets, icon sizing, button aspect ratios and
 * whether detail rows are grouped.
 */
package com.evririo.sales.view.fragment.product

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import com.evririo.kutils.extention.children
import com.evririo.kutils.extention.dp
import com.evririo.kutils.extention.setPadding
import com.evririo.kutils.extention.setVisibleIf
import com.evririo.kutils.json.KJsonObject
import com.evririo.sales.R
import com.evririo.sales.data.df.ItemHeader
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.data.df.ProductItem
import com.evririo.sales.util.MenuButton
import com.evririo.sales.util.PdfAddButton
import com.evririo.sales.util.glide.setImageAsync
import com.evririo.sales.view.BaseFragment
import com.evririo.sales.viewmodel.ProductDetailViewModel
import java.text.SimpleDateFormat
import java.util.Locale

class ProductsDetailFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the PDF selection state outlives this fragment and is shared with
     * other fragments of the same activity.
     */
    private val viewModel: ProductDetailViewModel by activityViewModels()

    /**
     * Computed on every read rather than cached. A missing "index" argument means 0. It is null
     * when there is no menuItem, no data, the index is out of range, or the entry at that index is
     * not a ProductItem.
     */
    override val contentItem: ProductItem?
        get() {
            var item: ProductItem? = null

            val index = arguments?.getInt("index", 0) ?: 0
            val menuItem = this.menuItem

            val menuItemData = menuItem?.data

            val productItem = if (menuItem != null && menuItemData != null) {
                menuItemData.getOrNull(index)
            } else null

            if (productItem is ProductItem) {
                item = productItem
            }

            return item
        }
    /**
     * Portrait is defined as the main activity not reporting landscape. Both getters throw if the
     * fragment is not attached to the main activity.
     */
    private val isVertical get() = !requireMainActivity().isLandscape
    private val isTablet get() = requireMainActivity().isTablet

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_products_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On phones in landscape, line the PDF button up with the spacer of the activity's top bar
        if (!isVertical && !isTablet) {
            val topBar = requireActivity().findViewById<ViewGroup>(com.EvriRio.bamreports.R.id.main_top_button_layout)
            val gapSpace = topBar.children()?.firstOrNull { it is Space }

            if (gapSpace != null){
                // The margin depends on the spacer's measured position, so it is applied right
                // away only when a completed layout exists. Otherwise it waits for the spacer's
                // next layout pass.
                if(ViewCompat.isLaidOut(gapSpace) && !gapSpace.isLayoutRequested){
                    val params = requireView().findViewById<PdfAddButton>(R.id.pdf_add_product).layoutParams as ViewGroup.MarginLayoutParams
                    val wordPadding = resources.getDimensionPixelSize(R.dimen.spacing_small)

                    // The end margin is the distance from the spacer's right edge to the bar's
                    // right edge, plus small spacing. For example, a 1000px bar, a spacer ending
                    // at 820px and 8px spacing give 188px.
                    params.marginEnd = (topBar.width - gapSpace.right) + wordPadding
                    params.bottomMargin = 6.dp()

                    requireView().findViewById<PdfAddButton>(R.id.pdf_add_product).layoutParams = params
                }else{
                    gapSpace.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                            // Removed at once so the margin is computed only on the first layout
                            // change, not on every later relayout of the spacer.
                            view.removeOnLayoutChangeListener(this)

                            val params = requireView().findViewById<PdfAddButton>(R.id.pdf_add_product).layoutParams as ViewGroup.MarginLayoutParams
                            val wordPadding = resources.getDimensionPixelSize(R.dimen.spacing_small)

                            params.marginEnd = (topBar.width - gapSpace.right) + wordPadding
                            params.bottomMargin = 6.dp()

                            requireView().findViewById<PdfAddButton>(R.id.pdf_add_product).layoutParams = params
                        }
                    })
                }
            }
        }
    }

    override fun initializeContent(item: MenuItem, screenSize: Point) {
        super.initializeContent(item, screenSize)

        // Nothing is built when the argument index does not resolve to a ProductItem.
        val productItem = contentItem ?: return

        // The button starts from the view model's stored state for this menu item and product.
        // Toggling writes the new state back to the view model first, then mirrors it on the
        // button.
        requireView().findViewById<PdfAddButton>(R.id.pdf_add_product).longClickEnabled = false
        requireView().findViewById<PdfAddButton>(R.id.pdf_add_product).isSelected =
            viewModel.isProductSelected(item, productItem)
        requireView().findViewById<PdfAddButton>(R.id.pdf_add_product).onPageSelectedListener = { it ->
            viewModel.setProductSelected(item, productItem, it)
            requireView().findViewById<PdfAddButton>(R.id.pdf_add_product).isSelected = it
        }

        setDetailText(productItem)

        if (!productItem.videos.isNullOrEmpty()) {
            val videoItem = productItem.videos?.firstOrNull()

            val thumb = videoItem?.thumb
            // The first video's thumbnail becomes the button icon; a missing thumbnail gives an
            // empty icon path. The whole video list travels as the synthetic item's data, so
            // showItem receives every video.
            val kJsonObject = KJsonObject("icon" to (thumb ?: ""))

            val videoButton = MenuItem(
                id = -1,
                contentType = "system_type_video",
                parentId = item.id,
                title = "",
                background = "",
                description = "",
                data = productItem.videos,
                extras = kJsonObject
            )

            // The gallery badge is shown only when there is more than one video. The same rule
            // applies to images below.
            createButton(videoButton, productItem.videos!!.size > 1)
        }
        if (!productItem.images.isNullOrEmpty()) {
            // Builds the image gallery button the same way as the video button, using the first
            // image's file as its icon.
            val url = productItem.images?.firstOrNull()?.file
            val kJsonObject = KJsonObject("icon" to (url ?: ""))
            val galleryButton = MenuItem(
                id = -1,
                contentType = "system_type_images",
                parentId = item.id,
                title = "",
                background = "",
                description = "",
                data = productItem.images,
                extras = kJsonObject
            )
            createButton(galleryButton, productItem.images!!.size > 1)
        }

        for (iconPath in productItem.icons) {
            requireView().findViewById<LinearLayout>(R.id.icons_column).addView(createIcon(iconPath))
        }
    }

    override fun applyWindowPadding(rect: Rect) {
        // In portrait the window insets go to the scroll view. In landscape they go to the root
        // constraint layout.
        if (isVertical) {
            requireView().findViewById<ScrollView>(R.id.product_detail_scrollview).setPadding(rect)
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.menu_layout).setPadding(rect)
            // With clipToPadding off, children keep drawing inside the inset padding area instead
            // of being clipped at it.
            requireView().findViewById<ConstraintLayout>(R.id.menu_layout).clipToPadding = false
        }
    }

    private fun createIcon(iconPath: String?): View {
        val icon = ImageView(context)

        // On landscape tablets each icon gets zero height and weight 1, so all icons share the
        // column height equally. Everywhere else they are fixed 64dp squares with margins.
        if (isTablet && !isVertical) {
            icon.layoutParams = LinearLayout.LayoutParams(64.dp(), 0, 1f)
        } else {
            icon.layoutParams = LinearLayout.LayoutParams(64.dp(), 64.dp()).apply {
                setMargins(8.dp(), 4.dp(), 4.dp(), 4.dp())
            }
        }

        icon.scaleType = ImageView.ScaleType.FIT_CENTER
        icon.setImageAsync(iconPath ?: "")
        return icon
    }

    private fun createButton(item: MenuItem, multipleItems : Boolean = false) {
        // Inflated against content_column without attaching, so the XML LinearLayout params are
        // created and can be cast and changed before addView.
        val button = LayoutInflater.from(requireView().findViewById<LinearLayout>(R.id.content_column).context)
            .inflate(R.layout.fragment_menu_button, requireView().findViewById<LinearLayout>(R.id.content_column), false) as MenuButton

        button.bindMenuItem(item)

        button.setAspectRatio(
            when {
                // Phones in landscape get the wider 6:3.5 ratio. A null main activity also falls
                // through to 4:3.
                getMainActivity()?.isTablet == false && !isVertical -> "6:3.5"
                else -> "4:3"
            },
            isVertical
        )

        // Weight 1 with a zero size along the main axis splits content_column evenly among the
        // buttons. The width is zeroed in portrait and the height in landscape, which assumes the
        // column's orientation follows the screen.
        button.layoutParams = (button.layoutParams as LinearLayout.LayoutParams).apply {
            weight = 1f
            when {
                isVertical -> width = 0
                else -> height = 0
            }
        }

        button.setOnClickListener {
            getMainActivity()?.showItem(item)
        }

        button.findViewById<ImageView>(R.id.menu_item_gallery_icon)?.setVisibleIf(multipleItems)

        requireView().findViewById<LinearLayout>(R.id.content_column).addView(button)
    }

    private fun setDetailText(product: ProductItem) {
        requireView().findViewById<TextView>(R.id.title_product).text = product.title
        var detailText: View
        var detailLayout: LinearLayout
        val detailDesc = getDetails(product)

        // phones get one detail per row, tablets get the grouped rows
        if (!isTablet && isVertical || !isTablet) {
            for (item in detailDesc) {
                val horizontalLayout = LinearLayout(context)
                val horizontalParam = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
                horizontalParam.setMargins(0, 0, 0, 8.dp())
                horizontalLayout.layoutParams = horizontalParam
                horizontalLayout.orientation = LinearLayout.HORIZONTAL

                detailText = createDetailView(item)
                horizontalLayout.addView(detailText)
                requireView().findViewById<LinearLayout>(R.id.details_layout).addView(horizontalLayout)
            }
        } else  {
            // Each group from the view model becomes one horizontal row. Groups of two or more
            // give each view weight 0.5; a single view gets weight 1.
            for (groupItemWithTags in viewModel.groupMenuItems(detailDesc)) {
                detailLayout = LinearLayout(context)
                detailLayout.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
                detailLayout.orientation = LinearLayout.HORIZONTAL

                val weight = if (groupItemWithTags.size > 1) 0.5f else 1f
                // One LayoutParams instance is shared by every view in the row, so they all get
                // the same weight and bottom margin.
                val paramsLayout = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    weight).apply {
                    setMargins(0, 0, 0, 8.dp())
                }

                for (item in groupItemWithTags) {
                    detailText = createDetailView(item)
                    detailText.layoutParams = paramsLayout
                    detailLayout.addView(detailText)
                }
                requireView().findViewById<LinearLayout>(R.id.details_layout).addView(detailLayout)
            }
        }
    }

    private fun convertDateString(date: String): String {
        // The output pattern uses the device's default locale for month names. The input is parsed
        // with a US locale in "yyyy-MM-dd" form.
        val dateFormat = "MMMM yyyy"

        try {
            val inputDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val parsedDate = inputDateFormat.parse(date)
            val outputDateFormat = SimpleDateFormat(dateFormat)
            return outputDateFormat.format(parsedDate!!)
        } catch (e: Exception) {
            Log.e(this.javaClass.simpleName, "Error while converting date", e)
            return date
        }
    }

    private fun createDetailView(item: ProductsDetail): View {
        val inflater = LayoutInflater.from(requireActivity())
        // Inflated with no parent, so the root layout params from the XML are dropped. Callers
        // either set params or rely on the parent's defaults.
        val detailItem = inflater.inflate(R.layout.fragment_products_detail_item, null)
        detailItem.findViewById<TextView>(R.id.detail_header).text = item.header
        detailItem.findViewById<TextView>(R.id.detail_description).text = item.description
        return detailItem
    }

    private fun getDetails(product: ProductItem): ArrayList<ProductsDetail> {
        // Without a menuItem there are no headers, and the result is an empty list.
        val headers: List<ItemHeader>? = menuItem?.let { viewModel.getHeaders(it) }

        val details = ArrayList<ProductsDetail>()
        var description: String

        headers?.let {
            // Headers and product.headerValues are matched by position, so headerValues needs an
            // entry at every index of a header that is not skipped. Output keeps the header order.
            it.forEachIndexed { index, itemHeader ->
                if (itemHeader.title.lowercase().contentEquals("name")) return@forEachIndexed
                if (product.headerValues[index].isEmpty()) return@forEachIndexed
                description =
                    if (product.headerValues[index].isNotEmpty()) {
                        when (itemHeader.type) {
                            // date values are shown as a range
                            "date_fromtill", "date" -> {
                                // Every value is converted and joined with " - ". Two values give
                                // "<month year> - <month year>", and a single value gives just one
                                // month and year.
                                product.headerValues[index].joinToString(" - ") { date ->
                                    convertDateString(date)
                                }
                            }
                            else -> {
                                // For other header types, only the first value is shown and any
                                // further values are ignored.
                                product.headerValues[index].first()
                            }
                        }
                    } else " - \n"

                details.add(ProductsDetail(
                    header = itemHeader.title,
                    description = description
                ))
            }
        }

        return details
    }

}
