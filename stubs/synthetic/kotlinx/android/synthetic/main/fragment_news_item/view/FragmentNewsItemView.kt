// Replaces the output of the kotlinx.android.synthetic compiler plugin (kotlin-android-extensions),
// which can't run in this build. For layout fragment_news_item: extension properties on View
// that look the views up by id. Only the properties the code reads are declared.

package kotlinx.android.synthetic.main.fragment_news_item.view

import android.view.View
import android.widget.TextView
import com.evririo.sales.R

val View.news_title: TextView
    get() = findViewById(R.id.news_title)

val View.news_date: TextView
    get() = findViewById(R.id.news_date)

val View.news_text: TextView
    get() = findViewById(R.id.news_text)

val View.news_arrow: View
    get() = findViewById(R.id.news_arrow)
