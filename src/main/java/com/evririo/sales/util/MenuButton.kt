/*
 * A menu tile built on ConstraintLayout whose properties look up the inflated children
 * menu_item_layout, menu_item_image, menu_item_icon and menu_item_title by id on every access, so
 * those children must exist before any property or method is used. bindMenuItem turns a MenuItem's
 * extras into the tile's look: it sets title visibility, light or dark text and icon tint, the
 * type icon, an image path and a button color. When an item has no image path, the color tints the
 * placeholder image. When it has one, the color fills the background behind the image. A null item
 * resets the tile to its light default state.
 */
package com.evririo.sales.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.evririo.kutils.extention.resolveThemeColorStateList
import com.evririo.kutils.extention.setCornerRadius
import com.evririo.kutils.json.optBoolean
import com.evririo.kutils.json.optString
import com.evririo.sales.R
import com.evririo.sales.data.AppData
import com.evririo.sales.data.FileListData
import com.evririo.sales.data.df.ImageItem
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.data.df.PdfItem
import com.evririo.sales.data.df.VideoItem
import com.evririo.sales.util.glide.setImageAsync
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

class MenuButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var imageTintList: ColorStateList?
        get() = ImageViewCompat.getImageTintList(findViewById<ImageView>(R.id.menu_item_image))
        set(value) {
            ImageViewCompat.setImageTintList(findViewById<ImageView>(R.id.menu_item_image), value)
        }

    var imageTintMode: PorterDuff.Mode?
        get() = ImageViewCompat.getImageTintMode(findViewById<ImageView>(R.id.menu_item_image))
        set(value) {
            ImageViewCompat.setImageTintMode(findViewById<ImageView>(R.id.menu_item_image), value)
        }

    var iconTint: ColorStateList?
        get() = ImageViewCompat.getImageTintList(findViewById<ImageView>(R.id.menu_item_icon))
        set(value){
            ImageViewCompat.setImageTintList(findViewById<ImageView>(R.id.menu_item_icon), value)
        }

    var title: CharSequence?
        get() = findViewById<TextView>(R.id.menu_item_title).text
        set(value) {
            findViewById<TextView>(R.id.menu_item_title).text = value
        }

    var icon: Drawable?
        get() = findViewById<ImageView>(R.id.menu_item_icon).drawable
        set(value) {
            findViewById<ImageView>(R.id.menu_item_icon).setImageDrawable(value)
        }

    val image: Drawable?
        get() = findViewById<ImageView>(R.id.menu_item_image).drawable

    /**
     * Runs once the children exist, so menu_item_layout can be found here to round its corners to
     * card_corner_radius.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val layout = findViewById<FrameLayout>(R.id.menu_item_layout)
        layout.setCornerRadius(resources.getDimension(R.dimen.card_corner_radius))
        AppData.wrapBackgroundShadow(this)
    }

    fun bindMenuItem(item: MenuItem?) {
        if (item == null) {
            reset()
            return
        }

        // A var because an empty icon extra is replaced below by a thumbnail taken from the item's
        // content.
        var imagePath = item.extras.optString("icon")
        val useTitle = item.extras.optBoolean("design_showtitle")

        // menu item menu design
        val useDarkMode = item.extras.optBoolean("design_dark", true)
        val designBtnColor = item.extras.optString("design_buttoncolor")

        // The title stays null unless design_showtitle is true.
        title = if (useTitle) item.title else null

        // app specific icon
        setIsDarkTheme(useDarkMode)
        setIcon(AppData.getMenuTypeIcon(item))

        // The three prefixes diverge after "system_type_", so at most one branch runs. Each takes
        // the first matching content entry with a non-empty file or thumb, or leaves "" if there
        // is none.
        if (imagePath.isEmpty()) {
            // automatically extract image from first content item
            if (item.contentType.startsWith("system_type_image")) {
                imagePath = item.data.filterIsInstance<ImageItem>()
                        .firstOrNull { it.file.isNotEmpty() }
                        ?.file ?: ""
            }
            if (item.contentType.startsWith("system_type_pdf")) {
                // TODO:
                // maybe load file into image view to parse first page if it does not exist
                // and if it does just use pdf document class to render first page
                imagePath = item.data.filterIsInstance<PdfItem>()
                        .firstOrNull { it.thumb.isNotEmpty() }
                        ?.thumb ?: ""
            }

            if (item.contentType.startsWith("system_type_video")) {
                imagePath = item.data.filterIsInstance<VideoItem>()
                        .firstOrNull { it.thumb.isNotEmpty() }
                        ?.thumb ?: ""
            }
        }
        setImage(imagePath)

        // Color.parseColor throws on an empty or malformed string, and the catch keeps white then.
        // For example, "#FF0000" gives red and "" stays white.
        var color = Color.WHITE
        try {
            color = Color.parseColor(designBtnColor)
        } catch (ignored: Exception) {
        }
        // In dark mode, white, whether parsed or the default, is swapped for menu_dark_tint.
        if (useDarkMode && color == Color.WHITE) {
            // TODO: this is bad but what should i do
            color = ContextCompat.getColor(context, R.color.menu_dark_tint)
        }
        // With no image path, the image view shows the placeholder, which MULTIPLY tinting colors.
        // With a path, the color becomes the background behind the loaded image and the tint is
        // cleared so the image keeps its own colors.
        if (imagePath.isEmpty()) {
            findViewById<ImageView>(R.id.menu_item_image).background = null
            imageTintList = ColorStateList.valueOf(color)
            imageTintMode = PorterDuff.Mode.MULTIPLY
        } else {
            findViewById<ImageView>(R.id.menu_item_image).setBackgroundColor(color)
            imageTintList = null
        }
    }

    /**
     * The same background drawable serves as placeholder, fallback and error image, so the view
     * never shows empty while loading or after a failed load.
     */
    fun setImage(path: String) {
        val options = RequestOptions()
            .placeholder(R.drawable.menu_item_background)
            .fallback(R.drawable.menu_item_background)
            .error(R.drawable.menu_item_background)

        // A 400 ms cross-fade is used only when isFileAvailable returns false for the path.
        val transition =
            if (FileListData.isFileAvailable(path)) null
            else DrawableTransitionOptions.withCrossFade(400)
        findViewById<ImageView>(R.id.menu_item_image).setImageAsync(
            path,
            options = options,
            transition = transition
        )
    }

    fun setIcon(resId: Int) {
        findViewById<ImageView>(R.id.menu_item_icon).setImageResource(resId)
    }

    fun setTitleTextColor(textColorStateList: ColorStateList) {
        findViewById<TextView>(R.id.menu_item_title).setTextColor(textColorStateList)
    }

    /**
     * Resolves textColorPrimaryInverse or textColorPrimary from the current theme and applies that
     * one list to both the title text and the icon tint.
     */
    fun setIsDarkTheme(darkMode: Boolean) {
        val textColor = resolveThemeColorStateList(
                context, if (darkMode) {
            android.R.attr.textColorPrimaryInverse
        } else {
            android.R.attr.textColorPrimary
        })
        setTitleTextColor(textColor)
        iconTint = textColor
    }

    /**
     * ratio uses ConstraintLayout's dimensionRatio format, e.g. "16:9". Vertical mode fills the
     * width and sets height to 0 (match constraint), so the height is derived from the ratio.
     * Horizontal mode does the reverse.
     */
    fun setAspectRatio(ratio: String, isVertical: Boolean) {
        val layout = findViewById<FrameLayout>(R.id.menu_item_layout)
        (findViewById<FrameLayout>(R.id.menu_item_layout).layoutParams as ConstraintLayout.LayoutParams).apply {
            width = if (isVertical) ViewGroup.LayoutParams.MATCH_PARENT else 0
            height = if (isVertical) 0 else ViewGroup.LayoutParams.MATCH_PARENT
            dimensionRatio = ratio
            // Assigning layoutParams back makes the frame pick up the changed width, height and
            // ratio.
            layout.layoutParams = this
        }
    }

    /**
     * Returns to the light-theme state with no title or icon and the default background drawable.
     */
    fun reset() {
        title = null
        icon = null
        imageTintList = null
        imageTintMode = PorterDuff.Mode.MULTIPLY
        setIsDarkTheme(false)
        findViewById<ImageView>(R.id.menu_item_image).setImageResource(R.drawable.menu_item_background)
    }

    companion object {
        const val SIZE_LARGE = 0
        const val SIZE_MEDIUM = 1
        const val SIZE_SMALL = 2
    }
}
