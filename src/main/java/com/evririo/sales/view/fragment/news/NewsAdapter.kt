/*
 * Shows a list of news items, each card with a title, a date and HTML text, and reports taps
 * through onItemClick. The date comes from the item's own date, but event start seconds in the
 * item's extra JSON replace it. The body text is first laid out, then limited to the whole lines
 * that fit its height. Item ids are the news ids, so stable ids hold only while ids in the list
 * are unique.
 */
package com.evririo.sales.view.fragment.news

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.evririo.kutils.json.KJsonObject
import com.evririo.kutils.spanned.HtmlHelper
import com.evririo.sales.Constants
import com.evririo.sales.R
import com.evririo.sales.data.AppData
import com.evririo.sales.data.df.NewsItem
import com.evririo.sales.view.SimpleViewHolder
import kotlinx.android.synthetic.main.fragment_news_item.view.*
import java.util.Date

open class NewsAdapter(val items: List<NewsItem>, val isVertical: Boolean, val isTablet: Boolean) : RecyclerView.Adapter<SimpleViewHolder>() {

    private val DATE_FORMAT = Constants.DATE_FORMAT_LONG


    init {
        // Stable ids must be set before the adapter is attached, so doing it in init keeps the
        // call in time; getItemId supplies the ids.
        setHasStableIds(true)
    }

    /**
     * When null, taps on a card or its arrow do nothing.
     */
    var onItemClick: ((NewsItem) -> Unit)? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.fragment_news_item, parent, false)
        // The shadow wrapping happens once per created view, not on every bind.
        AppData.wrapBackgroundShadow(itemView)
        return SimpleViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.apply {
            this.news_title.text = item.title
            this.news_date.text = item.date?.let { DATE_FORMAT.format(it) }

            // Events carry their start time (in seconds) in the extra data
            val extra = KJsonObject(item.extra)
            // An empty extra keeps the date from item.date.
            if(!extra.isEmpty){
                val eventStart = extra["event:start"] as KJsonObject
                val startSeconds = eventStart.first().value.toString()
                // Seconds are scaled to milliseconds for Date, e.g. 1600000000 becomes
                // 1600000000000.
                this.news_date.text = DATE_FORMAT.format(Date(startSeconds.toLong() * 1000L))
            }


            this.news_text.text = HtmlHelper.fromHtml(item.description)

            this.news_title.maxLines = if(isTablet) 3 else 2
            // Once laid out, limit the text to the lines that fit its height and ellipsize the rest
            this.news_text.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
                override fun onPreDraw(): Boolean {
                    // Removing the listener first makes it run once per bind, so it does not pile
                    // up as views are recycled.
                    news_text.viewTreeObserver.removeOnPreDrawListener(this)
                    // Whole lines only, by integer division, e.g. height 200 with padding 10 and
                    // 10 and lineHeight 30 gives 180 / 30 = 6 lines.
                    this@apply.news_text.maxLines = (news_text.height - news_text.paddingTop - news_text.paddingBottom) / news_text.lineHeight
                    this@apply.news_text.ellipsize = TextUtils.TruncateAt.END
                    // Returning true lets this frame draw with the new limits.
                    return true
                }

            })


            setOnClickListener {
                onItemClick?.invoke(item)
            }
            // The arrow has its own click listener, so both it and the card report the same item.
            news_arrow.setOnClickListener {
                onItemClick?.invoke(item)
            }
        }
    }

    override fun getItemId(position: Int): Long {
        return items[position].id.toLong()
    }
}
