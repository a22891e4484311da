// Replaces the output of the kotlinx.android.synthetic compiler plugin (kotlin-android-extensions),
// which can't run in this build. For layout fragment_news: extension properties on Fragment
// that look the views up by id. Only the properties the code reads are declared.

package kotlinx.android.synthetic.main.fragment_news

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evririo.sales.R

val Fragment.news_recycler: RecyclerView
    get() = requireView().findViewById(R.id.news_recycler)
