/*
 * Shows a list of ImageItem files as ViewPager pages and keeps up to five page views for reuse.
 * instantiateItem takes a pooled view, or inflates one with a loading animation, then starts an
 * async image load and adds the view. destroyItem removes the view, clears its image and click
 * listener, and returns it to the pool. Each page's view is its own key object, so
 * isViewFromObject compares by identity.
 */
package com.evririo.sales.view.fragment.image

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.util.Pools
import androidx.viewpager.widget.PagerAdapter
import com.evririo.sales.R
import com.evririo.sales.data.FileListData
import com.evririo.sales.data.df.ImageItem
import com.evririo.sales.util.LoadingBarsDrawable
import com.evririo.sales.util.glide.setImageAsync
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class ImageGalleryAdapter(val items: List<ImageItem>) : PagerAdapter() {

    private val viewPool = Pools.SimplePool<View>(5)
    var onItemClickListener: ((ImageItem) -> Unit)? = null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // acquire returns null when the pool is empty.
        var view = viewPool.acquire()

        if (view == null) {
            view = LayoutInflater.from(container.context).inflate(R.layout.fragment_images_item, container, false)
            val loadingImage = view.findViewById<ImageView>(R.id.images_item_loading)
            // The loading drawable is set only at inflation; pooled views keep theirs.
            loadingImage.setImageDrawable(LoadingBarsDrawable(container.resources))
        }

        val item = items[position]
        setImage(view, item.file)

        view.setOnClickListener {
            onItemClickListener?.invoke(item)
        }

        container.addView(view)
        return view
    }

    private fun setImage(view: View, path: String) {
        // Files that FileListData reports as available appear without a transition; others
        // cross-fade in over 400 ms.
        val customTransition = if (FileListData.isFileAvailable(path))
            null
        else
            DrawableTransitionOptions.withCrossFade(400)

        // A pooled view may have hidden the indicator earlier, so it is shown again here; the load
        // callback hides it.
        view.findViewById<ImageView>(R.id.images_item_loading).visibility = View.VISIBLE

        val imageView = view.findViewById<ImageView>(R.id.images_item_image)
        imageView.setImageAsync(path, transition = customTransition) { _, _ ->
            view.findViewById<ImageView>(R.id.images_item_loading).visibility = View.GONE
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as View
        container.removeView(view)

        view.findViewById<ImageView>(R.id.images_item_image).setImageDrawable(null)
        view.setOnClickListener(null)
        // SimplePool drops the view when all five slots are full, and it throws
        // IllegalStateException if this view is already pooled.
        viewPool.release(view)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
}
