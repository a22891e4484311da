/*
 * Plays the video items of the current menu item full-screen, with a horizontal thumbnail strip
 * set up only when there are two or more videos. The current index and playback second live in the
 * view model: initializeContent reads the index from the arguments, starts that video and seeks to
 * the stored second, and onPause writes both back. Thumbnail clicks, next/previous and playback
 * completion all go through startVideo, which updates the index, the highlighted thumbnail, the
 * controller buttons and the share toggle together. The media controller's show and hide events
 * switch the controls layout on and off.
 */
package com.evririo.sales.view.fragment.video

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evririo.kutils.extention.setPadding
import com.evririo.kutils.extention.setScale
import com.evririo.kutils.extention.setVisibleIf
import com.evririo.kutils.view.PagerRecyclerSnapBehaviour
import com.evririo.kutils.view.SimpleMediaController
import com.evririo.sales.Config
import com.evririo.sales.R
import com.evririo.sales.data.FileListData
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.data.df.VideoItem
import com.evririo.sales.util.ItemSpacingDecoration
import com.evririo.sales.view.BaseFragment
import com.evririo.sales.viewmodel.VideoGalleryViewModel
import kotlinx.android.synthetic.main.fragment_videos.*
import kotlin.math.abs
import kotlin.math.min

class VideoGalleryFragment : BaseFragment() {

    private val viewModel: VideoGalleryViewModel by viewModels()
    private var adapter: VideoThumbAdapter? = null

    override val isFullscreen: Boolean = true

    /**
     * Recomputed from menuItem on every read and empty when there is no menu item or data, which
     * is why index lookups below use getOrNull.
     */
    private val videos: List<VideoItem>
        get() = menuItem?.data?.filterIsInstance<VideoItem>().orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_videos, container, false)
    }

    override fun onPause() {
        // Stored so that initializeContent can seek back to this position when the content is set
        // up again.
        viewModel.currentSecond = videos_video_view.currentPosition
        // The index is kept in the arguments so it matches the saved position.
        arguments?.putInt("index", viewModel.currentIndex)
        super.onPause()
    }

    override fun initializeContent(item: MenuItem, screenSize: Point) {
        // Falls back to 0 when there are no arguments or the key was never written.
        viewModel.currentIndex = arguments?.getInt("index") ?: 0
        setupVideoView()
        // With a single video the recycler gets no layout manager or adapter, and the controller
        // shows fast-forward instead of next/previous.
        if (videos.size > 1) {
            setupThumbRecycler()
        }
        videos_back_btn.setOnClickListener {
            activity?.onBackPressed()
        }
        view?.setOnClickListener {
            videos_media_controller.toggleVisibility()
        }
        videos_add_pdf.setVisibleIf(Config.ENABLE_COMPOSE_SHARE)
        videos_add_pdf.longClickEnabled = false
        // Records the current video's selection in the view model; if the index is out of range,
        // only the button state changes.
        videos_add_pdf.onPageSelectedListener = { selected ->
            val mediaItem = videos.getOrNull(viewModel.currentIndex)
            if (mediaItem != null) {
                viewModel.setSelected(mediaItem, selected)
            }
            videos_add_pdf.setSelected(selected)
        }
        videos.getOrNull(viewModel.currentIndex)?.let { startVideo(it) }
        // Runs after startVideo so the stored second applies to the video just loaded.
        videos_video_view.seekTo(viewModel.currentSecond)
    }

    private fun setupVideoView() {
        val isMultiVideos = videos.size > 1
        videos_media_controller.setShowNextPrev(isMultiVideos)
        videos_media_controller.setShowFastForward(!isMultiVideos)
        videos_media_controller.setMediaPlayer(videos_video_view)
        videos_video_view.setOnCompletionListener {
            // Advances to the next video on completion; after the last one playback simply stops.
            videos.getOrNull(viewModel.currentIndex + 1)?.let { startVideo(it) }
        }
        videos_video_view.setOnPreparedListener {
            videos_loading.visibility = View.GONE
            videos_media_controller.show()
        }
        videos_thumbs_recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only calls show while the controller is already visible, so scrolling never
                // brings it up from hidden.
                if (videos_media_controller.isShowing) {
                    videos_media_controller.show()
                }
            }
        })
        videos_media_controller.addOnVisibilityChangedListener(object : SimpleMediaController.OnVisibilityChangedListener {
            override fun onShown(controller: SimpleMediaController) {
                videos_controls_layout?.visibility = View.VISIBLE
            }

            override fun onHidden(controller: SimpleMediaController) {
                videos_controls_layout?.visibility = View.GONE
            }
        })
    }

    private fun setupThumbRecycler() {
        videos_thumbs_recycler.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        adapter = VideoThumbAdapter(videos)
        adapter?.onItemClickListener = {
            startVideo(it)
        }
        videos_thumbs_recycler.adapter = adapter
        // Half of spacing_half on each side gives neighbouring thumbnails a gap of spacing_half.
        val itemSpacing = resources.getDimensionPixelSize(R.dimen.spacing_half) / 2
        videos_thumbs_recycler.addItemDecoration(ItemSpacingDecoration(left = itemSpacing, right = itemSpacing))
        videos_thumbs_recycler.setSnapBehaviour(PagerRecyclerSnapBehaviour.LINEAR)
        videos_thumbs_recycler.addPageTransformer { page, position ->
            bindPageTransform(page, position)
        }
    }

    /**
     * Position is rescaled by recycler width over item width; with a 1000 px recycler, a 250 px
     * item and position 0.1, the transformed value is 0.4, giving scale (1 - 0.4) * 0.2 + 1 = 1.12
     * and a shift of 250 * 0.1 * 0.4 = 10 px. A centred item grows to 1.2, items with a
     * transformed value of 1 or more stay at 1.0, and the shift is capped at a tenth of the item
     * width; the bottom-centre pivot makes items grow upward.
     */
    private fun bindPageTransform(itemView: View, position: Float) {
        itemView.pivotX = itemView.width/2f
        itemView.pivotY = itemView.height.toFloat()

        // Apply transformations
        val transformedPosition = position * (videos_thumbs_recycler.width.toFloat()/itemView.width)

        val scale = (1 - min(1f, abs(transformedPosition))) * 0.2f + 1f
        itemView.setScale(scale)

        val translation = itemView.width * 0.2f/2f * transformedPosition.coerceIn(-1f,1f)
        itemView.translationX = translation
    }

    private fun startVideo(item: VideoItem) {
        videos_loading.visibility = View.VISIBLE
        // Stops the previous stream before loading the new path; the loading indicator stays until
        // the prepared listener hides it.
        videos_video_view.stopPlayback()
        videos_video_view.setVideoPath(FileListData.getLocalOrRemoteUrl(item.file))
        videos_video_view.start()
        viewModel.currentIndex = videos.indexOf(item)
        adapter?.setSelectedItem(item)
        updateNextPrevButtons()
        // Posted so the snap runs after the layout pass triggered by the adapter change.
        videos_thumbs_recycler.post {
            videos_thumbs_recycler.snapToVisiblePosition(viewModel.currentIndex + 1)
        }
        videos_add_pdf.setSelected(viewModel.isSelected(item))
    }

    private fun updateNextPrevButtons() {
        val currentIndex: Int = viewModel.currentIndex
        val listCount = videos.size
        // With one video no listeners are set; otherwise a null listener marks a missing
        // neighbour, e.g. index 0 of 3 gets only a next action.
        if (listCount > 1) {
            val hasPrevious = currentIndex > 0
            val hasNext = currentIndex < listCount - 1
            videos_media_controller.setPrevNextListeners(
                if (hasNext) View.OnClickListener {
                    onNext()
                } else null,
                if (hasPrevious) View.OnClickListener {
                    onPrev()
                } else null
            )
        }
    }

    private fun onNext() {
        videos.getOrNull(viewModel.currentIndex + 1)?.let {
            startVideo(it)
        }
    }

    private fun onPrev() {
        videos.getOrNull(viewModel.currentIndex - 1)?.let {
            startVideo(it)
        }
    }

    override fun applyWindowPadding(rect: Rect) {
        // The window insets pad the controls layout so its buttons stay clear of the system bars.
        videos_controls_layout.setPadding(rect)
    }
}
