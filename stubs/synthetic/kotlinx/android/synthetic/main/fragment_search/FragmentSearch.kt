// Replaces the output of the kotlinx.android.synthetic compiler plugin (kotlin-android-extensions),
// which can't run in this build. For layout fragment_search: extension properties on Fragment
// that look the views up by id. Only the properties the code reads are declared.

package kotlinx.android.synthetic.main.fragment_search

import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evririo.sales.R

val Fragment.search_close: TextView
    get() = requireView().findViewById(R.id.search_close)

val Fragment.search_no_results: TextView
    get() = requireView().findViewById(R.id.search_no_results)

val Fragment.search_recycler: RecyclerView
    get() = requireView().findViewById(R.id.search_recycler)

val Fragment.search_searchview: SearchView
    get() = requireView().findViewById(R.id.search_searchview)

val Fragment.search_title_bar: FrameLayout
    get() = requireView().findViewById(R.id.search_title_bar)
