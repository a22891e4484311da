/*
 * Runs a product-filter screen: a slide-in drawer of filter widgets built from the current
 * translation's search fields, beside a list that shows the products matching them.
 * initializeContent creates the adapter, then setupSearchIndex builds a predicate filter and one
 * widget per field, and finally expandViews reopens sections saved earlier. Every widget change
 * ends in updateSearchResults, which packs the widget values into a JSON array for
 * PredicateFilter; results come back through onSearchResult and replace the adapter's items. A
 * section's expanded state lives in its view tag, and its view id is what gets saved across
 * recreation. A final "select" section toggles manual selection mode and bulk selection through
 * ProductDetailViewModel.
 */
package com.evririo.sales.view.fragment.filter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import androidx.core.content.res.ResourcesCompat.getColor
import androidx.core.content.res.ResourcesCompat.getDrawable
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.view.doOnLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.ChangeBounds
import androidx.transition.ChangeTransform
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.evririo.kutils.EasingInterpolator
import com.evririo.kutils.extention.children
import com.evririo.kutils.extention.dp
import com.evririo.kutils.extention.hideIme
import com.evririo.kutils.extention.setPadding
import com.evririo.kutils.extention.textString
import com.evririo.kutils.mixArgb
import com.evririo.sales.R
import com.evririo.sales.data.df.Divisions
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.data.df.ProductItem
import com.evririo.sales.pdf.PdfSelection
import com.evririo.sales.util.ItemSearch
import com.evririo.sales.util.OnFilterResultListener
import com.evririo.sales.util.PredicateFilter
import com.evririo.sales.util.SearchField
import com.evririo.sales.util.SearchFieldButton
import com.evririo.sales.util.SearchFieldItem
import com.evririo.sales.util.SearchPredicate
import com.evririo.sales.util.createPredicate
import com.evririo.sales.view.setupWindowFlags
import com.evririo.sales.viewmodel.MenuViewModel
import com.evririo.sales.viewmodel.ProductDetailViewModel
import java.util.Calendar
import java.util.Locale
import com.evririo.kutils.json.KJsonArray
import kotlinx.android.synthetic.main.fragment_filter.*

class IndexFilterFragment : FilterFragment(), OnFilterResultListener {

    // Both view models are scoped to the activity, so selection state outlives this fragment's
    // view.
    private val menuViewModel: MenuViewModel by activityViewModels()
    private val productViewModel: ProductDetailViewModel by activityViewModels()
    // Maps each field to the widget built for it; fields whose type has no widget are absent, and
    // updateSearchResults skips them.
    private val searchFieldViews = HashMap<SearchField, View>()
    private lateinit var searchFilter: PredicateFilter
    private lateinit var adapter: FilterAdapter
    private var isDrawerOpen = false
    private lateinit var searchFields: List<SearchField>
    // Counter for view ids given to generated widgets: the first id is Int.MIN_VALUE and each call
    // moves one up, per fragment instance.
    private var customViewId: Int = Int.MIN_VALUE
    // Ids of sections to reopen; filled from saved state or by storeExpandedViewIds, and emptied
    // once expandViews has used it.
    private var expandedMenus: ArrayList<Int> = ArrayList()

    val isVertical: Boolean
        get() = !requireMainActivity().isLandscape
    val isTablet: Boolean
        get() = requireMainActivity().isTablet

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_filter, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupHamburgerBtn()
        setupHeaderView(filter_recycler)
        filter_drawer_layout_holder.doOnLayout {
            // Restored without animation after the holder is laid out, since setFilterMenuOpen
            // needs the children's measured left and width.
            setFilterMenuOpen(savedInstanceState?.getBoolean("drawer_open") ?: false, false)
        }
        savedInstanceState?.getIntegerArrayList("open_menus")?.let { expandedMenus = it }
        // Any change in the PDF selection redraws every row so their selection marks stay current.
        PdfSelection.selectionData.observe(viewLifecycleOwner) { adapter.notifyDataSetChanged() }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // re-apply drawer position without animation
            view?.post {
                setFilterMenuOpen(isDrawerOpen, false)
            }
            // A full refresh, because selections may have changed in the view model while the
            // fragment was hidden.
            adapter.notifyDataSetChanged()
        }
    }

    // Must run after setupSearchIndex, because it looks for the saved ids among the section views
    // that method added.
    private fun expandViews() {
        for (id in expandedMenus) {
            filter_fields_container.children().forEach { v ->
                if (v.id != id) return@forEach
                if (v !is ViewGroup) return@forEach
                expandSelectionsView(v, true)
                // The select tab is the last child; its expanded state also shows row checkboxes.
                if (v === filter_fields_container.getChildAt(filter_fields_container.childCount - 1))
                    adapter.showCheckboxes(true)
            }
        }
        expandedMenus.clear()
    }

    // Only sections whose tag is true, as set by expandSelectionsView, are recorded.
    private fun storeExpandedViewIds(): ArrayList<Int> {
        expandedMenus.clear()
        filter_fields_container.children().forEach { v ->
            if (v.tag != true) return@forEach
            expandedMenus.add(v.id)
        }
        return expandedMenus
    }

    // Post-increment: returns the current counter value, then advances it.
    private fun generateViewId(): Int = customViewId++

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops references to widgets of the destroyed view hierarchy; setupSearchIndex fills the
        // map again for a new view.
        searchFieldViews.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("drawer_open", isDrawerOpen)
        // storeExpandedViewIds refills expandedMenus and returns that same list.
        outState.putIntegerArrayList("open_menus", storeExpandedViewIds())
    }

    // Order matters here: the adapter must exist before setupSearchIndex, whose first
    // onSearchResult call and addSelectTab both use it, and expandViews needs the section views
    // that setupSearchIndex adds.
    override fun initializeContent(item: MenuItem, screenSize: Point) {
        val orientation =
            if (isVertical) LinearLayoutManager.VERTICAL else LinearLayoutManager.HORIZONTAL
        val manager = LinearLayoutManager(requireContext(), orientation, false)
        // Two columns in landscape, one in portrait.
        val columns = if (isVertical) 1 else 2
        adapter = FilterAdapter(menuViewModel, isVertical, isTablet, columns, productViewModel)
        filter_recycler.adapter = adapter
        filter_recycler.layoutManager = manager
        filter_recycler.clipChildren = false

        // A tap toggles the product's selection while selection mode is on, and otherwise opens
        // the product.
        adapter.onProductItemClickListener = { view, itemData ->
            if (adapter.selectionModeEnabled) {
                selectSingleProduct(view, itemData)
            } else getMainActivity()?.showItem(itemData)
        }

        // A long press always toggles selection, whether or not selection mode is on.
        adapter.onItemLongClickListener = { view, itemData ->
            selectSingleProduct(view, itemData)
        }

        setupRecyclerView(filter_recycler, false, orientation)
        setupSearchIndex()
        expandViews()
    }

    private fun setupSearchIndex() {
        // With no current translation, both lists are empty, so no widgets are built and the list
        // shows nothing except the select tab.
        searchFields = Divisions.currentTranslation()?.searchFields ?: emptyList()
        val searchIndex = Divisions.currentTranslation()?.searchIndex ?: emptyList()
        val predicates = arrayListOf<SearchPredicate>()
        // Dynamically create search predicates for every
        // known search field type
        for (field in searchFields) {
            // Fields for which createPredicate returns null get no predicate.
            createPredicate(field)?.let { predicates += it }
        }
        // Initialize filter and assign search callback,
        // then display all items
        searchFilter = PredicateFilter(searchIndex, this, predicates)
        // Fills the list with the whole unfiltered index before any filter value is set.
        onSearchResult(searchIndex)

        // create views that will act as search filters
        for (field in searchFields) {
            val view = createFieldView(filter_fields_container, field) ?: continue
            searchFieldViews[field] = view
            filter_fields_container.addView(view)
        }
        // create select tab
        val selectTab = addSelectTab(filter_fields_container)
        // Added last, so it is always the final child of the container; expandViews relies on that
        // position.
        filter_fields_container.addView(selectTab)
    }

    fun updateSearchResults() {
        // Widget callbacks can fire after the view is gone, such as a delayed text runnable, so
        // this returns early.
        if (view == null) return
        // collect the current filter values and re-filter
        val searchQuery = KJsonArray()
        // iterate over all search fields
        // and attempt to parse filter values
        for (searchField in searchFields) {
            // Query entries follow the order of searchFields, leaving out fields that have no
            // widget.
            val view = searchFieldViews[searchField] ?: continue
            when (searchField.type) {
                "date_range" -> {
                    var minDate = view.findViewWithTag<TextView>("min").textString
                    // Strips dashes and spaces from the "YYYY - MM - DD" text the date picker
                    // writes, giving "YYYYMMDD"; an empty side stays empty, so two cleared dates
                    // give "-".
                    minDate = minDate.replace("""[- ]""".toRegex(), "")
                    var maxDate = view.findViewWithTag<TextView>("max").textString
                    maxDate = maxDate.replace("""[- ]""".toRegex(), "")
                    searchQuery += "$minDate-$maxDate"
                }
                "range" -> {
                    val minPrice = view.findViewWithTag<TextView>("min").textString
                    val maxPrice = view.findViewWithTag<TextView>("max").textString
                    // Raw text of the two inputs joined by a dash, for example "10-50"; empty
                    // inputs give "-" as well.
                    searchQuery += "$minPrice-$maxPrice"
                }
                "text" -> {
                    val searchView = view as SearchView
                    searchQuery += searchView.query.toString()
                }
                "str_selection", "id_selection" -> {
                    // checkbox based filters
                    // iterate over all checkboxes within
                    // the selected field and compile
                    // a list of filtered items
                    val checked = arrayListOf<String>()
                    val viewGroup = view as ViewGroup
                    for (childIndex in 0 until viewGroup.childCount) {
                        val child = viewGroup.getChildAt(childIndex)
                        if (child !is CheckBox) continue
                        if (!child.isChecked) continue
                        // The tag is the SearchFieldItem set in addCheckboxes, so only checkboxes
                        // made there can appear in this group.
                        val searchItem = child.tag as SearchFieldItem
                        // prepare join list
                        checked += searchItem.value.toString()
                    }
                    // join checked entries by a comma
                    searchQuery += checked.joinToString(",")
                }
                else -> continue
            }
        }
        // run the filter with the compiled query
        searchFilter.filter(searchQuery.toString())
    }

    // Called by PredicateFilter with its hits, and once directly with the full index during setup.
    override fun onSearchResult(result: List<ItemSearch>) {
        // map search hits to product items
        val results = ArrayList(result).mapNotNull { itemSearch ->
            val id = itemSearch.id
            // Hits with no matching ProductItem in flatData are dropped; each hit scans flatData
            // in a linear search.
            Divisions.currentTranslation()?.flatData?.find { item ->
                item.id == id && item is ProductItem
            } as? ProductItem
        }
        adapter.updateItemsList(results)
    }

    override fun applyWindowPadding(rect: Rect) {
        // Portrait pads only the recycler's left side, adding 32 pixels to the left inset;
        // landscape applies the whole inset to the layout and lets content draw into the padding.
        if (isVertical) {
            filter_recycler.setPadding(
                Rect(rect.left + 32, 0, 0, 0)
            )
        } else {
            filter_layout.setPadding(rect)
            filter_layout.clipToPadding = false
        }
    }

    private fun createFieldView(parent: ViewGroup, field: SearchField): View? {
        // Both selection types share one checkbox view; an unknown type is logged and gives null,
        // so the field gets no widget.
        when (field.type) {
            "str_selection" -> {
                return createSelectionSearchView(parent, field)
            }
            "id_selection" -> {
                return createSelectionSearchView(parent, field)
            }
            "text" -> {
                return createTextSearchView(parent, field)
            }
            "range" -> {
                return createRangeView(parent, field)
            }
            "date_range" -> {
                return createDateRangePicker(parent, field)
            }
            else -> Log.e(
                javaClass.simpleName,
                "Unknown filter view type ${field.type}"
            )
        }
        return null
    }

    private fun createDateRangePicker(
      parent: ViewGroup,
      field: SearchField
    ): View {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(
            R.layout.filter_field_date_range,
            parent,
            false
        )
        view.findViewById<TextView>(R.id.date_range_title)
            .hint = field.title.uppercase(Locale.getDefault())

        val views = arrayOf(
            view.findViewById<TextView>(R.id.date_range_from),
            view.findViewById<TextView>(R.id.date_range_till)
        )
        for (v in views) {
            val listener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
                val monthNum = String.format("%02d", month + 1)
                val dayNum = String.format("%02d", day)
                v.text = "$year - $monthNum - $dayNum"
                updateSearchResults()
            }
            v.setOnClickListener {
                // The dialog always opens on today's date, not on the date already shown.
                val today = Calendar.getInstance()
                val year = today.get(Calendar.YEAR)
                val month = today.get(Calendar.MONTH)
                val day = today.get(Calendar.DAY_OF_MONTH)
                val dialog = DatePickerDialog(parent.context, listener, year, month, day)
                // The neutral "clear" button empties this side of the range and filters again.
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "clear") { _, _ ->
                    v.text = ""
                    updateSearchResults()
                }
                dialog.show()
            }
        }
        // These tags are how updateSearchResults finds each side of the range.
        view.findViewById<TextView>(R.id.date_range_from).tag = "min"
        view.findViewById<TextView>(R.id.date_range_till).tag = "max"
        return view
    }

    private fun createTextSearchView(parent: ViewGroup, field: SearchField): View {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.filter_field_searchview, parent, false)
        val searchView = view as SearchView
        // magnifier icon
        val icon = searchView
            .findViewById<ImageView>(R.id.search_mag_icon)
        // input text edit text
        val editView = searchView
            .findViewById<EditText>(R.id.search_src_text)
        editView.hint = field.title.uppercase(Locale.getDefault())
        editView.textSize = 14F
        editView.inputType = InputType.TYPE_CLASS_TEXT or
          InputType.TYPE_TEXT_VARIATION_FILTER
        editView.imeOptions = EditorInfo.IME_ACTION_SEARCH or EditorInfo.IME_FLAG_NO_FULLSCREEN
        icon.setColorFilter(getColor(resources, R.color.colorPrimary, null))
        // add search callback to invoke filter
        val handler = Handler()
        val task = Runnable { updateSearchResults() }
        searchView.setOnQueryTextListener(object :
          SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting filters right away instead of waiting for the delay, then drops focus
                // and hides the keyboard.
                updateSearchResults()
                // hide keyboard
                searchView.clearFocus()
                activity?.hideIme()
                return true
            }

            override fun onQueryTextChange(
              newText: String?
            ): Boolean {
                // Debounce: each keystroke cancels the pending run and schedules a new one, so
                // filtering happens 300 ms after the last change.
                handler.removeCallbacks(task)
                handler.postDelayed(task, 300L)
                return true
            }
        })
        return searchView
    }

    private fun createRangeView(parent: ViewGroup, field: SearchField): View {
        val view = LayoutInflater.from(context).inflate(R.layout.filter_field_range, parent, false)
        view.findViewById<TextView>(R.id.filter_range_title).text = field.title

        val handler = android.os.Handler()
        // One runnable is shared by both inputs, so typing in either restarts the same 300 ms
        // wait.
        val runnable = Runnable { updateSearchResults() }
        val textListener = object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                handler.removeCallbacks(runnable)
                handler.postDelayed(runnable, 300L)
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        }
        view.findViewById<EditText>(R.id.filter_range_min).addTextChangedListener(textListener)
        view.findViewById<EditText>(R.id.filter_range_max).addTextChangedListener(textListener)
        // Tags must be set before the ids are replaced below, because after that findViewById with
        // the layout ids no longer finds these inputs.
        view.findViewById<EditText>(R.id.filter_range_min).tag = "min"
        view.findViewById<EditText>(R.id.filter_range_max).tag = "max"

        // assign a unique view id
        view.findViewById<EditText>(R.id.filter_range_min).id = generateViewId()
        view.findViewById<EditText>(R.id.filter_range_max).id = generateViewId()

        return view
    }

    private fun addSelectTab(parent: ViewGroup): View {

        val viewGroup = LayoutInflater.from(context)
            .inflate(R.layout.filter_view_checkbox, parent, false) as ViewGroup
        viewGroup.findViewById<TextView>(R.id.filter_checkbox_header_title)
            .text = resources.getString(R.string.filter_select)

        val buttons = arrayListOf<SearchFieldButton>()

        // The manual-select button starts highlighted when selection mode is already on.
        buttons.add(
            SearchFieldButton(
                View.NO_ID,
                resources.getString(R.string.filter_select_manually),
                adapter.selectionModeEnabled,
                ::enableSelectionMode)
        )
        buttons.add(
            SearchFieldButton(
                View.NO_ID,
                resources.getString(R.string.filter_select_all),
                false
            ) { selectAll(true) }
        )
        buttons.add(
            SearchFieldButton(
                View.NO_ID,
                resources.getString(R.string.filter_deselect_all),
                false
            ) { selectAll(false) }
        )

        addButton(viewGroup.findViewById(R.id.filter_checkbox_holder), buttons)

        viewGroup.findViewById<LinearLayout>(R.id.filter_checkbox_header)
            .setOnClickListener {
                // Toggling the select tab also shows or hides the row checkboxes in the list.
                val expanded = !isExpanded(viewGroup)
                expandSelectionsView(viewGroup, expanded)
                adapter.showCheckboxes(isExpanded(viewGroup))
            }

        return viewGroup

    }

    // Flips selection mode and mirrors it in the button's selected state.
    internal fun enableSelectionMode(view: View) {
        adapter.selectionModeEnabled = !adapter.selectionModeEnabled
        view.isSelected = adapter.selectionModeEnabled
    }

    private fun selectSingleProduct(view: View, itemData: ProductItem) {
        // Requires a menu item that contains the product; the non-null assertion throws if none is
        // found.
        val menuItem = Divisions.findMenuItemContaining(itemData)!!
        val newState = !productViewModel.isProductSelected(menuItem, itemData)
        productViewModel.setProductSelected(menuItem, itemData, newState)
        // Reads the state back from the view model, not from newState, to draw the row.
        adapter.updateButtonView(view, productViewModel.isProductSelected(menuItem, itemData))
    }

    private fun selectAll(selected: Boolean) {
        // Resolves each displayed row back to its ProductItem by id; rows with no id or no match
        // are skipped.
        for (product in adapter.currentItems.map { p ->
            p?.id?.let { id ->
                Divisions.currentTranslation()?.flatData?.find { i ->
                    i.id == id && i is ProductItem
                } as? ProductItem
            } }.filterNotNull()) {
            val menuItem = Divisions.findMenuItemContaining(product)!!
            // Only writes when the state differs, so already matching products are left alone.
            if (productViewModel.isProductSelected(menuItem, product) != selected) {
                productViewModel.setProductSelected(menuItem, product, selected)
            }
        }
        adapter.notifyDataSetChanged()
    }

    private fun createSelectionSearchView(parent: ViewGroup, field: SearchField): View {

        val viewGroup = LayoutInflater.from(context)
            .inflate(R.layout.filter_view_checkbox, parent, false) as ViewGroup
        viewGroup.findViewById<TextView>(R.id.filter_checkbox_header_title)
            .text = field.title
        // add list of selectable choices to the holder
        addCheckboxes(viewGroup.findViewById(R.id.filter_checkbox_holder), field.items)
        viewGroup.findViewById<LinearLayout>(R.id.filter_checkbox_header)
            .setOnClickListener {
                val expanded = !isExpanded(viewGroup)
                expandSelectionsView(viewGroup, expanded)
            }
        // assign a unique view id
        viewGroup.id = generateViewId()

        return viewGroup

    }

    private fun addButton(parent: ViewGroup, buttons: List<SearchFieldButton>) {
        for (buttonItem in buttons) {
            val buttonView = LayoutInflater.from(context)
                .inflate(R.layout.filter_field_button, parent, false) as Button
            buttonView.text = buttonItem.title
            buttonView.id = generateViewId()
            buttonView.setOnClickListener {
                buttonItem.action(buttonView)
            }
            // Starts hidden like the other section children; expandSelectionsView shows it when
            // the section opens.
            buttonView.setVisibility(View.GONE)
            buttonView.isSelected = buttonItem.enabled
            buttonView.typeface = ResourcesCompat.getFont(buttonView.context, R.font.app_font)
            parent.addView(buttonView)
        }
    }

    private fun addCheckboxes(
      parent: ViewGroup,
      items: List<SearchFieldItem>,
      showCheckBox: Boolean = true
    ) {
        for (item in items) {
            val checkBox = LayoutInflater.from(context)
                .inflate(R.layout.filter_field_checkbox_item, parent, false) as CheckBox
            checkBox.tag = item
            checkBox.text = item.title
            checkBox.id = generateViewId()
            checkBox.setVisibility(View.GONE)
            if (!showCheckBox) checkBox.setButtonDrawable(null)
            // Every check or uncheck filters at once, with no delay, unlike the text inputs.
            checkBox.setOnCheckedChangeListener { _, _ -> updateSearchResults() }
            checkBox.typeface = ResourcesCompat.getFont(checkBox.context, R.font.app_font)
            parent.addView(checkBox)
        }
    }

    fun isExpanded(group: ViewGroup): Boolean {
        // A new section has a null tag, so it counts as collapsed.
        return group.tag == true
    }

    fun expandSelectionsView(group: ViewGroup, expanded: Boolean) {
        // Started before the visibility changes so the transition captures the current layout as
        // its start.
        beginTransition()
        // header is the first child item
        for (i in 1 until group.childCount) {
            val child = group.getChildAt(i)
            child.setVisibility(if (expanded) View.VISIBLE else View.GONE)
        }
        group.findViewById<ImageView>(R.id.filter_checkbox_header_arrow)
            .setColorFilter(
                if (expanded) getColor(
                    resources,
                    R.color.colorPrimary,
                    null
                ) else getColor(resources, R.color.black, null)
            )
        group.findViewById<ImageView>(R.id.filter_checkbox_header_arrow)
            .setImageDrawable(
                if (expanded) getDrawable(
                    resources,
                    R.drawable.ic_minus,
                    null
                ) else getDrawable(resources, R.drawable.ic_plus, null)
            )
        // The tag records the state that isExpanded and storeExpandedViewIds read.
        group.tag = expanded
    }

    private fun beginTransition() {
        val viewGroup: ViewGroup = filter_fields_container
        val transitionSet = TransitionSet()
        transitionSet.addTransition(Fade())
        transitionSet.addTransition(ChangeBounds())
        transitionSet.addTransition(ChangeTransform())
        transitionSet.ordering = TransitionSet.ORDERING_TOGETHER
        transitionSet.duration = 300
        // The fade, bounds and transform changes run together over 300 ms across the whole fields
        // container.
        TransitionManager.beginDelayedTransition(viewGroup, transitionSet)
    }


    private fun setupHamburgerBtn() {
        filter_drawer_button.setOnClickListener {
            setFilterMenuOpen(!isDrawerOpen, true)
        }
        filter_drawer_container.doOnLayout {
            // Puts the drawer in its closed position, without animation, once the container is
            // first laid out.
            setFilterMenuOpen(false, false)
        }
    }

    private fun setFilterMenuOpen(opened: Boolean, animated: Boolean = true) {
        // A repeated animated request is ignored, but a non-animated one always re-applies the
        // position, which state restore and onHiddenChanged rely on.
        if (animated && opened == isDrawerOpen) return
        isDrawerOpen = opened

        val count = filter_drawer_layout_holder.childCount
        for (i in 0 until count) {
            val child = filter_drawer_layout_holder.getChildAt(i)
            // For an unmeasured child, left and width are both 0, so this is 0 and the fixed
            // -dp(300) offset is used instead.
            val currPosition = -(child.left).toFloat() - child.width
            // fall back to a fixed offset before the child has been measured
            val offset =
                if (currPosition != 0F)
                    -(child.left).toFloat() - child.width
                else -dp(300F)
            // Closed, a strip as wide as menu_arrow_width stays on screen: with left 0 and width
            // 400 the offset is -400, so the target is menu_arrow_width minus 400.
            val target =
                if (opened) 0F else resources.getDimension(R.dimen.menu_arrow_width) + offset
            // Opening staggers from the first child; closing starts with the last, so with 3
            // children the delays are 150, 100 and 50 ms for children 0, 1 and 2.
            val startDelay = 50L * if (opened) i else count - i
            // The first child gets the highest Z and sits above the ones after it.
            ViewCompat.setTranslationZ(child, (count - i).toFloat())
            child.animate().setInterpolator(
                EasingInterpolator(
                    EasingInterpolator.EaseCurve.EXPO,
                    EasingInterpolator.EaseType.IN_OUT
                )
            ).setDuration(if (animated) 550L else 0L)
                .setStartDelay(startDelay)
                .translationX(target).apply {
                    // Only the first child drives the button and fields UI, so these updates
                    // happen once per frame rather than once per child.
                    if (i == 0) setUpdateListener {
                        if (view == null) return@setUpdateListener
                        // Progress from 0 when open to about 1 when closed; the button turns from
                        // 360 to 180 degrees and the fields fade from alpha 1 to 0.
                        val factor = -child.translationX /
                                (child.width - resources.getDimension(R.dimen.menu_arrow_width))
                        val rotFactor = 1F - factor
                        filter_drawer_button.rotation =
                            180F + 180F * rotFactor
                        filter_fields_container.alpha = rotFactor
                        val start = getColor(resources, R.color.icon_color, null)
                        val end = getColor(resources, R.color.icon_color, null)
                        // Both ends read icon_color, so the tint stays that color throughout.
                        val color = mixArgb(factor, start, end)
                        DrawableCompat.setTint(
                            filter_drawer_button
                                .drawable, color
                        )
                    }
                    if (i == 0) setListener(object :
                        AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            // The animation can outlive the view, so each listener checks that the
                            // view still exists.
                            if (view == null) return
                            if (opened) filter_fields_container.visibility =
                                View.VISIBLE
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            val activity = getMainActivity() ?: return
                            if (view == null) return
                            // The fields are hidden only after the closing slide ends, so they
                            // stay visible while fading out.
                            if (!opened) filter_fields_container.visibility =
                                View.GONE
                            setupWindowFlags(
                                activity,
                                activity.window,
                                forceFullscreen = false
                            )
                            filter_drawer_container.visibility =
                                View.VISIBLE
                        }
                    })
                }
        }

    }


    override fun setupHeaderView(view: View?) {

    }

}
