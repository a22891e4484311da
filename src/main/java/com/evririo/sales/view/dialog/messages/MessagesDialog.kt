/*
 * Shows the message list as an overlay. The view inflates its layout and wires a RecyclerView to a
 * NotificationsAdapter, then observes MessageData.messages. Each emission from that observer
 * drives both the loading spinner and the list contents. The close button calls
 * MessageData.markAllAsRead before removeTopFragment.
 */
package com.evririo.sales.view.dialog.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evririo.kutils.OverlayFragment
import com.evririo.kutils.extention.setVisibleIf
import com.evririo.kutils.resource.isLoading
import com.evririo.sales.R
import com.evririo.sales.data.MessageData
import com.evririo.sales.data.MessageItem
import com.evririo.sales.util.RecyclerListDividerDecoration
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class MessagesDialog : OverlayFragment() {

    /**
     * This is assigned in onViewCreated before the observer is registered, so updateData never
     * reaches it uninitialised.
     */
    private lateinit var adapter: NotificationsAdapter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_messages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.messages_close)
                .setOnClickListener {
                    MessageData.markAllAsRead()
                    removeTopFragment()
                }

        adapter = NotificationsAdapter()
        requireView().findViewById<RecyclerView>(R.id.messages_recycler).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.messages_recycler).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.messages_recycler)
                .addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        requireView().findViewById<RecyclerView>(R.id.messages_recycler)
                .addItemDecoration(RecyclerListDividerDecoration(requireView().findViewById<RecyclerView>(R.id.messages_recycler).context))

        // Passing top = true makes content that overscroll pulls upward stop at the list's resting
        // top edge instead of being drawn above it.
        OverScrollDecoratorHelper.setUpOverScroll(
                requireView().findViewById(R.id.messages_recycler),
                OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
                .clipToBounds(top = true)

        // The observer is tied to the fragment's lifecycle. A null data field becomes an empty
        // list, so the empty label's condition is met while nothing has loaded, even when the
        // spinner is also shown.
        MessageData.messages.observe(this) {
            setLoading(it.isLoading)
            updateData(it.data ?: emptyList())
        }
    }

    private fun updateData(items: List<MessageItem>) {
        adapter.submitList(items)
        // The empty label follows the list passed in, since the adapter applies it in the background.
        requireView().findViewById<TextView>(R.id.messages_empty).setVisibleIf(items.isEmpty())
    }

    private fun setLoading(isLoading: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.messages_loading).setVisibleIf(isLoading)
    }
}
