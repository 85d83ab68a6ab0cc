/*
 * Shows the creation records kept in the local database for the cached user name. onRefreshData
 * reloads the list, both on every onResume and whenever a RefreshHistoryEventBus is posted, so
 * records added on another screen appear on return. The database read runs in a coroutine tied to
 * the view's lifecycle. The adapter then replaces its rows, and the screen shows either the list
 * or the empty layout.
 */
package com.cynemex.ai38_v2.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rlin.chengppt.R
import com.cynemex.ai38_v2.database.DatabaseSingle
import com.cynemex.ai38_v2.database.entity.CreationRecordInfo
import com.cynemex.ai38_v2.databinding.FragmentHistoryRecordBinding
import com.cynemex.ai38_v2.entity.RefreshHistoryEventBus
import com.cynemex.ai38_v2.net.CacheUtils
import com.cynemex.ai38_v2.util.DateUtils

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 创作记录: the logged-in user's AI writing records, newest first.
 */
class HistoryRecordFragment : BaseFragment<FragmentHistoryRecordBinding>() {

    private val recordAdapter = RecordAdapter()

    override fun initContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = R.layout.fragment_history_record

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initData() {
        super.initData()
        // Only the list is wired here; the data arrives through onResume.
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        viewBinding.recyclerView.adapter = recordAdapter
    }

    override fun onResume() {
        super.onResume()
        // Calls the subscriber directly with a fresh event, so resuming reloads in the same way a
        // posted event does; the event's contents are not read.
        onRefreshData(RefreshHistoryEventBus())
    }

    /**
     * Reloads the list from the database; with nobody logged in the empty state shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(event: RefreshHistoryEventBus) {
        // The user name is read once, on the main thread, before the coroutine starts; an empty
        // name skips the database entirely.
        val userName = CacheUtils.getUserPassword().userName
        // The view's lifecycle scope cancels the work when the view is destroyed, so the binding
        // is touched only while the view exists.
        viewLifecycleOwner.lifecycleScope.launch {
            val records = if (TextUtils.isEmpty(userName)) {
                emptyList<CreationRecordInfo>()
            } else {
                DatabaseSingle.getInstance().db.creationRecordInfoDao().getByUserName(userName)
            }
            // setData clears the old rows and then copies these into the adapter's own list.
            recordAdapter.setData(records)
            viewBinding.recyclerView.visibility = if (records.isEmpty()) View.GONE else View.VISIBLE
            viewBinding.emptyLayout.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    class RecordAdapter : RecyclerView.Adapter<RecordAdapter.Holder>() {
        /**
         * Private to the adapter; setData is the only way rows get in.
         */
        private val list: MutableList<CreationRecordInfo> = ArrayList()

        fun setData(data: List<CreationRecordInfo>) {
            list.clear()
            list.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_creation_record, parent, false))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val info = list[position]
            // info.image is used directly as a drawable resource id.
            holder.icon.setImageResource(info.image)
            holder.title.text = info.title
            // The stored time is converted by DateUtils.toDate and printed as year-month-day
            // hour:minute.
            holder.time.text = DateUtils.format(DateUtils.toDate(info.time), "yyyy-MM-dd HH:mm")
            holder.send.text = info.sendData
            holder.result.text = info.result
        }

        override fun getItemCount(): Int {
            return list.size
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.ivRecordIcon)
            val title: TextView = view.findViewById(R.id.tvRecordTitle)
            val time: TextView = view.findViewById(R.id.tvRecordTime)
            val send: TextView = view.findViewById(R.id.tvRecordSend)
            val result: TextView = view.findViewById(R.id.tvRecordResult)
        }
    }
}
