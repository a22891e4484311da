// Replaces the output of the kotlinx.android.synthetic compiler plugin (kotlin-android-extensions),
// which can't run in this build. For layout fragment_news_detail: extension properties on Fragment
// that look the views up by id. Only the properties the code reads are declared.

package kotlinx.android.synthetic.main.fragment_news_detail

import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evririo.sales.R

val Fragment.events_detail_title: TextView
    get() = requireView().findViewById(R.id.events_detail_title)

val Fragment.events_detail_date: TextView
    get() = requireView().findViewById(R.id.events_detail_date)

val Fragment.events_detail_text: TextView
    get() = requireView().findViewById(R.id.events_detail_text)

val Fragment.events_detail_scrollview: ScrollView
    get() = requireView().findViewById(R.id.events_detail_scrollview)
