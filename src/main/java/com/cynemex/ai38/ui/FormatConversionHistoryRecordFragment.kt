/*
 * Lists the user's earlier conversion results that still exist on disk and opens the one that is
 * tapped. Each onResume reloads the history from FileUtil.getConversionHistory, drops entries
 * whose local file has gone, and shows either the list or the empty layout. A logged-out user
 * always sees the empty layout. Taps are routed by file extension: pdf goes to PdfViewActivity,
 * txt goes to TextViewActivity, and anything else goes to the system opener with its MIME type.
 */
package com.cynemex.ai38.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.rlin.chengppt.R
import com.cynemex.ai38.databinding.FragmentHistoryRecordBinding
import com.cynemex.ai38.entity.FormatConversionResultBean
import com.cynemex.ai38.net.CacheUtils
import com.cynemex.ai38.ui.adapter.DataListAdapter
import com.cynemex.ai38.util.FileUtil

import java.io.File
import java.util.ArrayList
import java.util.LinkedList

class FormatConversionHistoryRecordFragment : BaseFragment<FragmentHistoryRecordBinding>() {


    /**
     * True between onResume and onPause.
     */
    private var mOnResume = false

    override fun initContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): Int {
         return R.layout.fragment_history_record
    }

    var historyAdapter: DataListAdapter? = null

    override fun initData() {
        // The adapter starts empty; onResume fills it.
        historyAdapter = DataListAdapter(requireActivity(), ArrayList())
        historyAdapter!!.setOnItemClickListener(object : DataListAdapter.OnItemDataClickListener {
            override fun clickData(data: FormatConversionResultBean) {
                val localPath = data.localPath
                // The extension is the text after the last dot, so "docs/report.pdf" gives "pdf".
                // The comparison is case-sensitive, so "report.PDF" falls through to the generic
                // opener.
                val fileType = localPath.substring(localPath.lastIndexOf(".") + 1)
                if (fileType == "pdf") {
                    PdfViewActivity.startIntent(requireActivity(), localPath)
                } else if(fileType == "txt") {
                    TextViewActivity.startIntent(requireActivity(), localPath)
                }
                else {
                    FileUtil.openFile(
                        requireActivity(),
                        File(data.localPath),
                        FileUtil.getMimeType(data.localPath)
                    )
                }

            }

        })
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        viewBinding.recyclerView.adapter = historyAdapter
        // The empty state hides its action button and shows only the "no conversion records" text.
        viewBinding.emptyAction.visibility = View.GONE
        viewBinding.emptyText.text="暂无转换记录"

    }


    override fun onPause() {
        super.onPause()
        mOnResume = false
    }

    override fun onResume() {
        super.onResume()
        // Any exception stops the refresh partway and leaves the views as they were.
        try {
            mOnResume = true
            if (!TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                var linkedList = LinkedList<FormatConversionResultBean>()

                // 刷新格式转换记录
                val search: LinkedList<FormatConversionResultBean>? =
                    FileUtil.getConversionHistory()
                // A null or empty history shows the empty layout and returns before the adapter is
                // touched, so the adapter keeps whatever data it held before.
                if (search == null || search.size <= 0) {
                    viewBinding.recyclerView.visibility = View.GONE
                    viewBinding.emptyLayout.visibility = View.VISIBLE
                    return
                }


                for (resultBean in search) {
                    // Records whose file was deleted are skipped; for example, three records with
                    // one file missing show two rows.
                    if (File(resultBean.localPath).exists()) {
                        linkedList.add(resultBean)
                    }

                }
                // If every recorded file is missing, the screen shows the empty layout, the same
                // as having no history.
                if (linkedList.size > 0) {
                    viewBinding.recyclerView.visibility = View.VISIBLE
                    viewBinding.emptyLayout.visibility = View.GONE
                    historyAdapter!!.setData(linkedList)
                } else {
                    viewBinding.recyclerView.visibility = View.GONE
                    viewBinding.emptyLayout.visibility = View.VISIBLE
                }


            } else {
                viewBinding.recyclerView.visibility = View.GONE
                viewBinding.emptyLayout.visibility = View.VISIBLE
            }


        } catch (e: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
