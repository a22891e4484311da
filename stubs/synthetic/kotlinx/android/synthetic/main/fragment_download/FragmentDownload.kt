// Replaces the output of the kotlinx.android.synthetic compiler plugin (kotlin-android-extensions),
// which can't run in this build. For layout fragment_download: extension properties on Fragment
// that look the views up by id. Only the properties the code reads are declared.

package kotlinx.android.synthetic.main.fragment_download

import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evririo.sales.R

val Fragment.download_progress_bar: ProgressBar
    get() = requireView().findViewById(R.id.download_progress_bar)

val Fragment.download_status: TextView
    get() = requireView().findViewById(R.id.download_status)

val Fragment.download_speed: TextView
    get() = requireView().findViewById(R.id.download_speed)

val Fragment.download_remaining_duration: TextView
    get() = requireView().findViewById(R.id.download_remaining_duration)
