// Replaces the output of the kotlinx.android.synthetic compiler plugin (kotlin-android-extensions),
// which can't run in this build. For layout fragment_filter: extension properties on Fragment
// that look the views up by id. Only the properties the code reads are declared.

package kotlinx.android.synthetic.main.fragment_filter

import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evririo.sales.R

val Fragment.filter_layout: FrameLayout
    get() = requireView().findViewById(R.id.filter_layout)

val Fragment.filter_recycler: RecyclerView
    get() = requireView().findViewById(R.id.filter_recycler)

val Fragment.filter_drawer_container: LinearLayout
    get() = requireView().findViewById(R.id.filter_drawer_container)

val Fragment.filter_drawer_button: ImageButton
    get() = requireView().findViewById(R.id.filter_drawer_button)

val Fragment.filter_drawer_layout_holder: LinearLayout
    get() = requireView().findViewById(R.id.filter_drawer_layout_holder)

val Fragment.filter_fields_container: LinearLayout
    get() = requireView().findViewById(R.id.filter_fields_container)
