/*
 * Lists the PPT history kept in AppSettings, sorted with the largest time first, and opens
 * PPTResultActivity for a tapped entry. initData wires the RecyclerView to the adapter and then
 * calls date(). date() loads the history, sorts it, hands it to the adapter and switches between
 * the list and the empty layout. The adapter keeps its own copy of the rows, so a change to the
 * stored history shows only after date() runs again.
 */
package com.cynemex.ai38_v2.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.rlin.chengppt.R
import com.cynemex.ai38_v2.databinding.FragmentHistoryBinding
import com.cynemex.ai38_v2.entity.PPTBean
import com.cynemex.ai38_v2.util.AppSettings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * PPT history: the decks made so far, newest first; an entry opens its result page.
 */
class HistoryFragment : BaseFragment<FragmentHistoryBinding>() {
    companion object {
        @JvmStatic
        fun newFragments(): HistoryFragment {
            return HistoryFragment()
        }
    }

    private val historyAdapter = HistoryAdapter()

    override fun initContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = R.layout.fragment_history

    override fun initData() {
        super.initData()
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        viewBinding.recyclerView.adapter = historyAdapter
        date()
    }

    /**
     * Reloads the history from AppSettings.
     */
    fun date() {
        val binding = viewBinding ?: return
        // sortedByDescending returns a new list. Times 100, 300 and 200 come out as 300, 200, 100,
        // and entries with equal times keep their stored order.
        val list = AppSettings.loadPptHistory().sortedByDescending { it.time }
        historyAdapter.setData(list)
        // Exactly one of the list and the empty layout ends up visible.
        binding.recyclerView.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        binding.emptyLayout.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    private class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.Holder>() {
        private val data = ArrayList<PPTBean>()
        /**
         * Created once per adapter and reused by every bind, in the device's default locale.
         */
        private val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

        fun setData(list: List<PPTBean>) {
            // Replaces rather than appends, so calling setData twice leaves only the second list.
            data.clear()
            data.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_ppt_history, parent, false))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val bean = data[position]
            // title2 wins when it is non-empty; otherwise title is used, or "" when that is null.
            // The chosen text is also the title the result page receives.
            val title = if (!TextUtils.isEmpty(bean.title2)) bean.title2 else bean.title ?: ""
            holder.title.text = title
            holder.time.text = format.format(Date(bean.time))
            if (!TextUtils.isEmpty(bean.coverUrl)) {
                Glide.with(holder.cover).load(bean.coverUrl).into(holder.cover)
            }
            holder.itemView.setOnClickListener {
                // The listener captures this row's bean, so a tap opens the deck bound to this
                // row.
                PPTResultActivity.startIntent(it.context, bean.pptUrl, title)
            }
        }

        override fun getItemCount() = data.size

        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val cover: ImageView = itemView.findViewById(R.id.ivCover)
            val title: TextView = itemView.findViewById(R.id.tvTitle)
            val time: TextView = itemView.findViewById(R.id.tvTime)
        }
    }
}
