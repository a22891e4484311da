// Replaces the output of the kotlinx.android.synthetic compiler plugin (kotlin-android-extensions),
// which can't run in this build. For layout fragment_videos: extension properties on Fragment
// that look the views up by id. Only the properties the code reads are declared.

package kotlinx.android.synthetic.main.fragment_videos

import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.evririo.kutils.view.PagerRecyclerView
import com.evririo.kutils.view.SimpleMediaController
import com.evririo.sales.R
import com.evririo.sales.util.PdfAddButton

val Fragment.videos_video_view: VideoView
    get() = requireView().findViewById(R.id.videos_video_view)

val Fragment.videos_back_btn: ImageButton
    get() = requireView().findViewById(R.id.videos_back_btn)

val Fragment.videos_media_controller: SimpleMediaController
    get() = requireView().findViewById(R.id.videos_media_controller)

val Fragment.videos_add_pdf: PdfAddButton
    get() = requireView().findViewById(R.id.videos_add_pdf)

val Fragment.videos_loading: ProgressBar
    get() = requireView().findViewById(R.id.videos_loading)

val Fragment.videos_thumbs_recycler: PagerRecyclerView
    get() = requireView().findViewById(R.id.videos_thumbs_recycler)

// The plugin's properties read getView() and give null (as a platform type) once the fragment's
// view is gone; the code reads this one with ?. from the media controller's delayed hide.
@Suppress("UNCHECKED_CAST")
private fun <T> platformType(view: Any?): T = view as T

val Fragment.videos_controls_layout: FrameLayout
    get() = platformType(view?.findViewById<FrameLayout>(R.id.videos_controls_layout))
