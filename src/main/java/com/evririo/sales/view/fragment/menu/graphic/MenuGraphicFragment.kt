/*
 * Shows a full-screen background image with invisible tap areas laid over it, one for each child
 * menu item. The background file is prepared in a coroutine, and button placement is posted to the
 * image view so it runs after the image is laid out and its matrix holds the real scale. Each
 * button's position and size come from fractions in the item's extras, which are scaled by the
 * image's pixel size and then mapped into view coordinates. Tapping a button opens its item, and
 * tapping the background slides the toolbar in or out.
 */
package com.evririo.sales.view.fragment.menu.graphic

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.evririo.kutils.extention.withAlpha
import com.evririo.kutils.json.optDouble
import com.evririo.kutils.json.optString
import com.evririo.sales.R
import com.evririo.sales.data.AppData
import com.evririo.sales.data.FileListData
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.view.BaseFragment
import kotlinx.coroutines.launch

class MenuGraphicFragment : BaseFragment() {

    /**
     * When true, each tap area gets a half-transparent red fill so its bounds can be seen.
     */
    private var showTouchAreas = false
    override val isFullscreen = true
    private var isToolbarVisible = true

    override fun setContentItem(item: MenuItem) {
        super.setContentItem(item)
        arguments?.remove("background")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_menu_graphic, container, false)
    }

    override fun initializeContent(item: MenuItem, screenSize: Point) {
        requireView().findViewById<TextView>(R.id.menu_graphic_title).text = item.title
        requireView().findViewById<ImageView>(R.id.menu_graphic_btn_back).setOnClickListener { activity?.onBackPressed() }
        requireView().findViewById<FrameLayout>(R.id.menu_graphic_layout).setOnClickListener { toggleToolbarVisibility() }
        lifecycleScope.launch {
            try {
                val file = FileListData.prepareFile(item.background)
                requireView().findViewById<ImageView>(R.id.menu_graphic_background).setImageURI(Uri.fromFile(file))
                requireView().findViewById<ImageView>(R.id.menu_graphic_background).post { updateButtonPositions() }
            } catch (e: Exception) {
                Log.e(javaClass.simpleName, "Loading background", e)
            }

        }
    }

    /**
     * The image fills the whole window, so insets are ignored.
     */
    override fun applyWindowPadding(rect: Rect) = Unit

    internal fun updateButtonPositions() {
        val item = menuItem ?: return
        val buttonsLayout = requireView().findViewById<FrameLayout>(R.id.menu_graphic_button_holder)
        val imageSize = getImageSize(item)
        val imageWidth = imageSize.first
        val imageHeight = imageSize.second
        val imageMatrix = requireView().findViewById<ImageView>(R.id.menu_graphic_background).imageMatrix
        // Old buttons are cleared first, so calling this again replaces them rather than stacking
        // duplicates.
        buttonsLayout.removeAllViews()
        item.data.filterIsInstance<MenuItem>().forEach { menuItem ->
            val originalX = menuItem.extras.optDouble("button_x").toFloat()
            val originalY = menuItem.extras.optDouble("button_y").toFloat()
            val originalWidth = menuItem.extras.optDouble("size_x").toFloat()
            val originalHeight = menuItem.extras.optDouble("size_y").toFloat()
            // Button bounds are relative to the image; map them onto the displayed image
            val rect = RectF(originalX * imageWidth, originalY * imageHeight, (originalX + originalWidth) * imageWidth, (originalY + originalHeight) * imageHeight)
            imageMatrix.mapRect(rect)
            val button = createButtonView(buttonsLayout, menuItem)
            // The layout params set only the size, and the position is set through x and y,
            // because FrameLayout places children at the top left by default.
            val params = FrameLayout.LayoutParams(rect.width().toInt(), rect.height().toInt())
            button.x = rect.left
            button.y = rect.top
            buttonsLayout.addView(button, params)
        }
    }

    private fun createButtonView(parent: ViewGroup, item: MenuItem): View {
        item.extras.optString("button_text")
        item.extras.optString("button_position")
        val view = View(parent.context)
        view.setOnClickListener { getMainActivity()?.showItem(item) }
        if (showTouchAreas) view.setBackgroundColor(Color.RED.withAlpha(.5f))
        return view
    }

    private fun getImageSize(item: MenuItem): Pair<Int, Int> {
        // Only the bounds are decoded, so the dimensions are read without loading pixels; if
        // decoding fails BitmapFactory leaves outWidth and outHeight at -1.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(AppData.getFilePath(item.background), options)
        return Pair(options.outWidth, options.outHeight)
    }

    private fun toggleToolbarVisibility() {
        isToolbarVisible = !isToolbarVisible
        // The toolbar is hidden by moving it up by its own height, and it comes back to zero
        // offset over 150 ms.
        val translationY = if (isToolbarVisible) 0 else -requireView().findViewById<FrameLayout>(R.id.menu_graphic_toolbar).height
        requireView().findViewById<FrameLayout>(R.id.menu_graphic_toolbar).animate().setDuration(150).translationY(translationY.toFloat())
    }
}
