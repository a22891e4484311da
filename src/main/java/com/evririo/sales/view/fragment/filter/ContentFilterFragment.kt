/*
 * Shows a content list that can be narrowed by nested filter checkboxes kept in a slide-out
 * drawer, and opens an item when it is tapped. The filters of the current translation are grouped
 * under their parent filter and each group is inflated as a collapsible checkbox section. Each
 * checkbox change reruns updateSearchResults, which reveals child groups level by level and feeds
 * the matching items to the adapter. setFilterMenuOpen slides the drawer's children in or out, and
 * child 0's animation moves the content pane and restyles the toggle button. The drawer state and
 * expanded sections are saved in the state bundle and restored when the view is rebuilt.
 */
package com.evririo.sales.view.fragment.filter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.view.doOnLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.ChangeTransform
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import com.evririo.kutils.EasingInterpolator
import com.evririo.kutils.mixArgb
import com.evririo.kutils.extention.children
import com.evririo.kutils.extention.setPadding
import com.evririo.kutils.extention.setVisibleIf
import com.evririo.kutils.extention.updateMargins
import com.evririo.sales.R
import com.evririo.sales.data.df.ContentItem
import com.evririo.sales.data.df.DivisionFilter
import com.evririo.sales.data.df.Divisions
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.pdf.PdfSelection
import com.evririo.sales.view.setupWindowFlags
import com.evririo.sales.view.fragment.pdfs.ListOverviewAdapter
import com.evririo.sales.viewmodel.MenuViewModel

import kotlin.math.absoluteValue

class ContentFilterFragment : FilterFragment() {

    /**
     * Holds each rendered group filter and its inflated section. createFilterOptionsView fills it
     * and updateSearchResults reads it to find checked boxes and to show or hide child groups.
     */
    private val filterGroupViews = HashMap<DivisionFilter, ViewGroup>()

    val isVertical: Boolean get() = !requireMainActivity().isLandscape
    val isTablet: Boolean get() = requireMainActivity().isTablet
    /**
     * True on a phone in portrait. There the drawer lies over the content, which is shifted by
     * half and dimmed instead of being pushed aside.
     */
    private val drawerShouldOverlay: Boolean get() = isVertical && !isTablet
    /**
     * The last requested drawer state. It is set before the animation runs, so it can differ from
     * what is on screen mid-animation.
     */
    private var isDrawerOpen: Boolean = false

    val viewModel: MenuViewModel by activityViewModels()

    /**
     * Ids of expanded group sections. They are collected when state is saved, restored in
     * onViewCreated, replayed by expandViews and then cleared.
     */
    private var expandedMenus: ArrayList<Int> = arrayListOf()
    private lateinit var adapter: ListOverviewAdapter

    private lateinit var items: List<ContentItem>
    private lateinit var filters: List<DivisionFilter>
    // Filter groups keyed by their parent filter (null when the parent is not in the filter list).
    private lateinit var filterGroupOptions: Map<DivisionFilter?, List<DivisionFilter>>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupHamburgerBtn()
        setupHeaderView(view.findViewById(R.id.filter_recycler))

        // Without saved state the drawer starts open on tablets and closed elsewhere. It is
        // applied after layout with no animation because the closed position needs the children's
        // measured left and width.
        val drawerOpen = savedInstanceState?.getBoolean("drawer_open") ?: isTablet
        view.findViewById<LinearLayout>(R.id.filter_drawer_layout_holder).doOnLayout {
            this.setFilterMenuOpen(drawerOpen, false)
        }
        savedInstanceState?.getIntegerArrayList("open_menus")?.let { this.expandedMenus = it }
        // Rebinds every row when the PDF selection changes, so rows show their current selection.
        PdfSelection.selectionData.observe(viewLifecycleOwner) {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) return

        // Posted so it runs after the view is laid out again. With applyTransform false the same
        // drawer state is reapplied instantly, even though it is unchanged.
        view?.post { setFilterMenuOpen(this.isDrawerOpen, applyTransform = false) }
        adapter.notifyDataSetChanged()
    }

    /**
     * Re-expands the sections whose ids were restored, matching each one against the direct
     * children of the fields container. The list is then cleared so later saves start empty.
     */
    private fun expandViews() {
        for (openMenuId in expandedMenus) {
            val parent = requireView().findViewById<LinearLayout>(R.id.filter_fields_container)
            parent.children().forEach { child ->
                if (child.id != openMenuId) return@forEach
                (child as? ViewGroup)?.let { expandSelectionsView(it, true) }
            }
        }
        expandedMenus.clear()
    }

    /**
     * A section counts as expanded when its tag is true, the flag set by expandSelectionsView.
     */
    private fun storeExpandedViewIds(): ArrayList<Int> {
        val parent = requireView().findViewById<LinearLayout>(R.id.filter_fields_container)
        expandedMenus.clear()
        parent.children().forEach { child ->
            if (child.tag == true) expandedMenus.add(child.id)
        }
        return expandedMenus
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("drawer_open", isDrawerOpen)
        outState.putIntegerArrayList("open_menus", storeExpandedViewIds())
    }

    /**
     * Builds the adapter before updateSearchResults runs, because that method writes to the
     * lateinit adapter. The sections must exist before expandViews can match saved ids to them.
     */
    override fun initializeContent(item: MenuItem, screenSize: Point) {
        val linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        adapter = ListOverviewAdapter(emptyList()).apply {
            includeDefaultMargins = false
            onItemClick = {
                getMainActivity()?.showItem(it)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.filter_recycler).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.filter_recycler).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.filter_recycler).clipChildren = false

        requireView().findViewById<RecyclerView>(R.id.filter_recycler).addItemDecoration(DividerItemDecoration(requireView().findViewById<RecyclerView>(R.id.filter_recycler).context, DividerItemDecoration.VERTICAL))

        setupRecyclerView(requireView().findViewById(R.id.filter_recycler), false, RecyclerView.VERTICAL)
        setupSearchFields()
        expandViews()
        updateSearchResults()
    }

    private fun setupSearchFields() {
        items = Divisions.currentTranslation()?.flatData?.filterIsInstance<ContentItem>() ?: emptyList()
        filters = Divisions.currentTranslation()?.filters ?: emptyList()

        // Groups filters by parentId and swaps each key for the filter with that id. For example,
        // filters A(id 1), B(parent 1) and C(parent 1) give A → [B, C]. A parentId that matches no
        // filter becomes a null key, and such groups get no section.
        filterGroupOptions = filters.groupBy { p -> p.parentId }.mapKeys { e -> filters.find { p -> p.id == e.key } }
        if(filters.isNotEmpty()) {
            val parent = requireView().findViewById<LinearLayout>(R.id.filter_fields_container)

            for (option in filterGroupOptions) {
                option.key?.let { key ->
                    val filterView = createFilterOptionsView(parent, key, option.value)
                    // Group filter 5 gets the view id 5 + Int.MIN_VALUE = -2147483643, which
                    // differs from its checkbox ids, since those are negated option ids such as
                    // -5.
                    filterView.id = key.id + Int.MIN_VALUE
                    // Only top-level groups (systemLevel 0) start visible. Deeper groups appear
                    // when their parent option is checked.
                    filterView.setVisibleIf(key.systemLevel == 0)
                    parent.addView(filterView)
                }
            }
        } else {
            // With no filters the content loses its start padding and the whole drawer holder is
            // hidden.
            requireView().findViewById<ConstraintLayout>(R.id.filter_layout_content).setPaddingRelative(0,
                requireView().findViewById<ConstraintLayout>(R.id.filter_layout_content).paddingTop,
                requireView().findViewById<ConstraintLayout>(R.id.filter_layout_content).paddingEnd,
                requireView().findViewById<ConstraintLayout>(R.id.filter_layout_content).paddingBottom)
            requireView().findViewById<LinearLayout>(R.id.filter_drawer_layout_holder).setVisibility(View.GONE)
        }
    }

    /**
     * Visits groups in ascending systemLevel. A level's checked ids are collected before the next
     * level's visibility is set, so one call reveals a whole chain of nested groups. Checkboxes in
     * hidden groups keep their state but add nothing to the selection.
     */
    private fun updateSearchResults() {
        if (view == null) return

        val selectedFilterIds = mutableListOf<Int>()

        val groupsByLevel = filterGroupViews.keys.groupBy { p -> p.systemLevel }
            .toList().sortedBy { p -> p.first }
        groupsByLevel.forEachIndexed { index, option ->
                for (key in option.second) {
                    val view = filterGroupViews[key]
                    if (view == null || view.visibility != View.VISIBLE) continue
                    view.children().filter { p -> p is CheckBox && p.isChecked }.forEach {
                        // Checkbox ids are negated filter ids, so -7 yields 7.
                        selectedFilterIds.add(it.id.absoluteValue)
                    }
                }
                // Groups of the next level are only shown when a parent option is selected.
                if (index < groupsByLevel.lastIndex) {
                    for (nextChild in groupsByLevel[index + 1].second) {
                        filterGroupViews[nextChild]?.let { it.setVisibleIf(nextChild.systemLevel == 0 || nextChild.id in selectedFilterIds) }
                    }
                }
            }

        // Only groups with at least one checked option constrain the result. An item passes if,
        // for every such group, it carries at least one of that group's checked options. So
        // options in the same group are ORed and separate groups are ANDed. With nothing checked
        // every item passes except those whose filters is null, which are always dropped.
        val filteredGroups = filterGroupOptions.filter { p -> p.value.any { option -> option.id in selectedFilterIds } }
        val filteredItems = items.mapNotNull { item ->
            val itemFilters = item.filters ?: return@mapNotNull null
            if (filteredGroups.all {
                    it.value.filter { option -> option.id in selectedFilterIds }
                        .any { option -> option.id in itemFilters }
                }) item else null
        }

        adapter.updateItems(filteredItems)
    }

    override fun applyWindowPadding(rect: Rect) {
        // In landscape the Rect is copied so the caller's Rect is not changed when the top-bar
        // height is removed. In portrait the same Rect is used and its top is left unchanged.
        val padding =
            if (!isVertical) Rect(rect)
            else rect
        padding.top -= if (!isVertical) resources.getDimensionPixelSize(R.dimen.main_top_bar_height) else 0
        requireView().findViewById<View>(R.id.fragment_back_layout)
            .updateMargins(top = padding.top)

        requireView().findViewById<LinearLayout>(R.id.filter_drawer_layout).setPadding(padding)

        requireView().findViewById<RecyclerView>(R.id.filter_recycler).apply {
            setPaddingRelative(
                paddingStart,
                paddingTop,
                padding.right + resources.getDimensionPixelSize(R.dimen.content_margin_horizontal),
                padding.bottom + resources.getDimensionPixelSize(R.dimen.content_margin_vertical)
            )
        }
    }

    /**
     * Registers the section in filterGroupViews under its group filter. The header click toggles
     * the section's expanded state.
     */
    fun createFilterOptionsView(parent: ViewGroup, group: DivisionFilter, options: List<DivisionFilter>): View {

        val view =
            LayoutInflater.from(requireContext())
                .inflate(R.layout.filter_view_checkbox, parent, false) as ViewGroup

        view.findViewById<TextView>(R.id.filter_checkbox_header_title).text = group.title

        val fieldHolder = view.findViewById<LinearLayout>(R.id.filter_checkbox_holder)
        addCheckboxes(fieldHolder, options)

        view.findViewById<LinearLayout>(R.id.filter_checkbox_header).setOnClickListener {
            expandSelectionsView(view, !this.isExpanded(view))
        }

        filterGroupViews[group] = view

        return view
    }

    private fun addCheckboxes(parent: ViewGroup, items: List<DivisionFilter>, showCheckBox: Boolean = true) {
        for (item in items) {
            val newCheckBox = LayoutInflater.from(requireContext())
                .inflate(R.layout.filter_field_checkbox_item, parent, false) as CheckBox

            // Negated so the checkbox id can be told apart from the section id, and so it can be
            // read back as the filter id with absoluteValue.
            newCheckBox.id = -item.id
            newCheckBox.text = item.title
            // Checkboxes start hidden and are shown when their section is expanded.
            newCheckBox.visibility = View.GONE
            if (!showCheckBox) newCheckBox.buttonDrawable = null
            newCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                updateSearchResults()
            }
            newCheckBox.typeface = ResourcesCompat.getFont(newCheckBox.context, R.font.app_font)

            parent.addView(newCheckBox)
        }
    }

    fun isExpanded(group: ViewGroup): Boolean {
        return group.tag == true
    }

    /**
     * The fields container is animated first so the visibility changes below fade and resize.
     * Child 0 is left as it is; every later child is shown or hidden. The tag records the state
     * for isExpanded and storeExpandedViewIds.
     */
    fun expandSelectionsView(group: ViewGroup, expanded: Boolean) {
        beginTransition()

        for (i in 1 until group.childCount) {
            group.getChildAt(i).visibility = if (expanded) View.VISIBLE else View.GONE
        }

        group.findViewById<ImageView>(R.id.filter_checkbox_header_arrow)
            .setImageDrawable(
                ContextCompat.getDrawable(group.context, (if (expanded) R.drawable.ic_minus else R.drawable.ic_plus))
            )

        group.tag = expanded
    }

    private fun beginTransition() {
        val view: LinearLayout = requireView().findViewById(R.id.filter_fields_container)

        val transition = TransitionSet().apply {
            addTransition(Fade())
            addTransition(ChangeBounds())
            addTransition(ChangeTransform())
            ordering = TransitionSet.ORDERING_TOGETHER
            duration = 300L
        }
        TransitionManager.beginDelayedTransition(view, transition)
    }

    private fun setupHamburgerBtn() {
        requireView().findViewById<ImageButton>(R.id.filter_drawer_button).setOnClickListener { setFilterMenuOpen(!isDrawerOpen) }
        requireView().findViewById<View>(R.id.filter_drawer_container).doOnLayout {
            this.setFilterMenuOpen(false, false)
        }
        if (drawerShouldOverlay) requireView().findViewById<LinearLayout>(R.id.filter_close_automatic).run {
            isClickable = true
            setOnClickListener { setFilterMenuOpen(false, true) }
        }
    }

    /**
     * When animating, a request for the current state does nothing. With applyTransform false the
     * state is always applied, with zero duration.
     */
    private fun setFilterMenuOpen(opened: Boolean, applyTransform: Boolean = true) {
        if (applyTransform && opened == isDrawerOpen) return
        isDrawerOpen = opened
        val parent = requireView().findViewById<LinearLayout>(R.id.filter_drawer_layout_holder)
        parent.run {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.apply {
                    // Closed means shifted left past the child's own left edge and width, leaving
                    // menu_arrow_width still visible.
                    val destPosition = if (opened) 0f else -left.toFloat() - child.width + resources.getDimension(R.dimen.menu_arrow_width)
                    // Each child starts 50 ms after the one before. Opening goes from the first
                    // child to the last, and closing goes in the reverse order.
                    val startTime = if (opened) i.toLong() else (childCount - i).toLong()
                    // Earlier children get a higher translationZ, so child 0 is drawn on top.
                    val zIndex = childCount - i

                    ViewCompat.setTranslationZ(child, zIndex.toFloat())
                    val multiplier = 50L
                    val duration = if (applyTransform) 550L else 0L

                    animate()
                        .withLayer()
                        .setInterpolator(EasingInterpolator(EasingInterpolator.EaseCurve.EXPO, EasingInterpolator.EaseType.IN_OUT))
                        .setDuration(duration)
                        .setStartDelay(startTime * multiplier)
                        .translationX(destPosition)
                        .apply {
                            // Only child 0 drives the button, the fields and the content pane, so
                            // those updates happen once per frame.
                            if (i != 0) return@apply
                            setUpdateListener {
                                if (this@ContentFilterFragment.view == null) return@setUpdateListener
                                // With width 300 and an arrow width of 40, a translationX of -260
                                // gives closedAmount 1 and rotation 180°. A translationX of 0
                                // gives openAmount 1 and rotation 360°.
                                val closedAmount = -translationX / (width - resources.getDimension(R.dimen.menu_arrow_width))
                                val openAmount = 1f - closedAmount

                                // Set rotation of drawer button.
                                val startRotation = 180f
                                val endRotation = 360f
                                val closedDegrees = startRotation + (endRotation - startRotation) * openAmount
                                requireView().findViewById<ImageButton>(R.id.filter_drawer_button).rotation = closedDegrees

                                // Fade the filter fields when drawer is closed.
                                requireView().findViewById<LinearLayout>(R.id.filter_fields_container).alpha = openAmount

                                // Set tint of drawer button.
                                val purple = ContextCompat.getColor(requireContext(), R.color.icon_color)
                                val grey = ContextCompat.getColor(requireContext(), R.color.icon_color)
                                val tint = mixArgb(closedAmount, grey, purple)
                                DrawableCompat.setTint(requireView().findViewById<ImageButton>(R.id.filter_drawer_button).drawable, tint)

                                if (drawerShouldOverlay) {
                                    requireView().findViewById<ConstraintLayout>(R.id.filter_layout_content).apply {
                                        // On a fully open drawer 300 wide with arrow width 40, the
                                        // content moves (300+0-40)/2 = 130 and its alpha becomes
                                        // 0.5. When closed it moves 0 and its alpha is 1.
                                        translationX = (child.width + child.translationX - resources.getDimension(R.dimen.menu_arrow_width)) / 2
                                        alpha = 1f - openAmount / 2f
                                    }
                                } else {
                                    // The content is pushed right by exactly the visible part of
                                    // the drawer beyond the arrow: 260 when open and 0 when
                                    // closed.
                                    requireView().findViewById<ConstraintLayout>(R.id.filter_layout_content).translationX = width + translationX - resources.getDimension(R.dimen.menu_arrow_width)
                                }
                            }
                            setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationStart(animation: Animator) {
                                    if (this@ContentFilterFragment.view == null) return
                                    // change visibility when transitioning.
                                    if (opened) {
                                        // The fields must be visible before opening starts, or
                                        // they would not show while sliding in. The tap-to-close
                                        // area only exists while the drawer is open.
                                        requireView().findViewById<LinearLayout>(R.id.filter_fields_container).visibility = View.VISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.filter_close_automatic).visibility = View.VISIBLE
                                    } else {
                                        requireView().findViewById<LinearLayout>(R.id.filter_close_automatic).visibility = View.GONE
                                    }
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    val activity = getMainActivity() ?: return
                                    if (this@ContentFilterFragment.view == null) return
                                    // change visibility when done transitioning.
                                    if (!opened) requireView().findViewById<LinearLayout>(R.id.filter_fields_container).visibility = View.GONE

                                    setupWindowFlags(activity, activity.window, forceFullscreen = false)
                                    requireView().findViewById<View>(R.id.filter_drawer_container).visibility = View.VISIBLE
                                }
                            })
                        }
                }
            }
        }
    }
}
