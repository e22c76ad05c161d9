/*
 * Lists one device's cloud alarm records and pages through them with HistoryPresenter. initView
 * reads the device from the arguments, sets the host's title bar, wires the list and asks for the
 * first page with cursor 0. Each reply lands in onFlowPageSuccess, which appends the page and
 * decides whether reaching the end of the list may ask for the next one. A row's delete button
 * sends that record's id, and onDelAlarmSuccess clears everything and starts again from the first
 * page.
 */
package com.cloud.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.base.mvpbase.view.BaseRecyclerViewAdapter
import com.cloud.DateUtils
import com.cloud.mvp.contract.HistoryContract
import com.cloud.mvp.mode.CloudDeviceListBean
import com.cloud.mvp.mode.HistoryBean
import com.cloud.mvp.presenter.HistoryPresenter
import com.module.cloud.R

/**
 * The cloud alarm records of one device (argument "DeviceListBean"), newest first; more pages load
 * at the end of the list, and a row's delete button removes the record.
 */
class HistoryFragment : MvpBaseCloudFragment<HistoryContract.IPresenter>(), HistoryContract.IView {
    /**
     * Every page received so far, in arrival order; the scroll listener takes its last entry as
     * the cursor for the next page.
     */
    private val records: MutableList<HistoryBean.ListBean> = ArrayList()
    private var adapter: RecordAdapter? = null
    private var gid = ""
    /**
     * True only after a page of 10 or more records. It is set false before asking for the next
     * page, so scroll events that keep arriving during that request send no second request.
     */
    private var lastPageFull = false

    override fun getLayoutId(): Int = R.layout.cloud_frag_history

    override fun registerPresenter(): Class<HistoryPresenter> = HistoryPresenter::class.java

    override fun initView() {
        // A device without an alias is titled by its id; with no argument, gid and the title are
        // both empty.
        val device = arguments?.getSerializable("DeviceListBean") as CloudDeviceListBean.DeviceListBean?
        gid = device?.deviceID ?: ""
        activity?.findViewById<TextView>(R.id.actionTitleName_tv)?.text = device?.deviceAlias ?: gid
        activity?.findViewById<View>(R.id.actionRightRight_ibtn)?.visibility = View.GONE
        activity?.findViewById<ImageButton>(R.id.actionBack_ibtn)?.setOnClickListener { onBack() }
        adapter = RecordAdapter()
        adapter?.setData(records)
        // The fragment's view must already exist here, or this throws.
        val list = view!!.findViewById<RecyclerView>(R.id.list_rv)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // at the end of a full page: the next one, older than the last record shown
                if (lastPageFull && !rv.canScrollVertically(1)) {
                    lastPageFull = false
                    // lastPageFull is only true after a page of at least 10 records was added, so
                    // records.last() always has an entry to read.
                    presenter.sendGetHistroy(records.last().timeStamp, 0, 0, gid, false, false)
                }
            }
        })
        // Cursor 0 asks for the first page; both range values stay 0, and isTimeCheck and
        // isBookMark are off.
        presenter.sendGetHistroy(0, 0, 0, gid, false, false)
    }

    override fun onFlowPageSuccess(isBookMark: Boolean, data: HistoryBean?) {
        val page = data?.list ?: ArrayList()
        records.addAll(page)
        // A full page of 10 may have more behind it. For example, 10 records turn paging on, while
        // 7 turn it off, and then no further page is requested until a delete reloads.
        lastPageFull = page.size >= 10
        adapter?.notifyDataSetChanged()
        // The empty-state panel shows only when no record has arrived at all, not when just this
        // page is empty.
        view?.findViewById<LinearLayout>(R.id.llNoEvent)?.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Reloads from the first page instead of dropping one row, so pages already scrolled through
     * are fetched again.
     */
    override fun onDelAlarmSuccess() {
        records.clear()
        lastPageFull = false
        adapter?.notifyDataSetChanged()
        presenter.sendGetHistroy(0, 0, 0, gid, false, false)
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    /**
     * The adapter is built on activity!!, so the fragment must be attached when initView creates
     * it.
     */
    private inner class RecordAdapter : BaseRecyclerViewAdapter<HistoryBean.ListBean, RecyclerView.ViewHolder>(activity!!) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.cloud_frag_history_adaper_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            val record = dataList[position]
            // timeStamp is epoch seconds; times 1000 gives the milliseconds DateUtils expects,
            // e.g. 1700000000 becomes "1700000000000".
            val ms = (record.timeStamp * 1000).toString()
            holder.itemView.findViewById<TextView>(R.id.historyDate_tv).text = DateUtils.getFormatedDateTime(ms, "yyyy-MM-dd")
            holder.itemView.findViewById<TextView>(R.id.historyTime_tv).text = DateUtils.getFormatedDateTime(ms, "HH:mm:ss")
            holder.itemView.findViewById<TextView>(R.id.tvAlarmVideoName).text = record.itemName
            holder.itemView.findViewById<ImageButton>(R.id.ib_delete_alarm_video).setOnClickListener {
                // Sends only this row's id, wrapped as a one-element list.
                presenter.delCloudAlarm(arrayListOf(record.id))
            }
        }
    }
}
