/*
 * Pull-to-refresh listener that requests history through AMpubReq, using the paging fields kept on
 * HomeFragment. Each pull then posts a Runnable that ends the spinner after three seconds, whether
 * or not a reply has come.
 */
package com.syraLin.fragment

import android.widget.ListView

import com.base.am.AMpubReq
import com.view.pulltorefresh.PullToRefreshBase

class HomeRefreshListener : PullToRefreshBase.OnRefreshListener2<ListView> {
    internal var fragment: HomeFragment

    constructor(fragment:HomeFragment) {
        this.fragment=fragment
    }
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // A pull-down is skipped while isPulltoRefresh is set.
        if (fragment.isPulltoRefresh) return
        fragment.isUpRefresh = false
        fragment.isPulltoRefresh = true
        AMpubReq.sendGetHistroyBean(fragment.token!!, fragment.cur_time, fragment.startTime, fragment.endTime, fragment.gid!!, false)
        fragment.handler.postDelayed(HomePullDownRunnable(this), 3000)
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
        fragment.isUpRefresh = true
        val index=fragment.rowsList!!.size
        if(index>0){
            // Pages backwards from the last row: a timestamp of 1500 requests the range 0 to 1499,
            // which excludes that row.
            val timeStamp = fragment.rowsList!![index-1].timeStamp
            val parseLong = timeStamp!!.toLong()
            fragment.startTime = 0L
            fragment.curIndex = index-1
            AMpubReq.sendGetHistroyBean(fragment.token!!, fragment.cur_time, fragment.startTime,
                    parseLong - 1, fragment.gid!!, true)
        }
        // Posted even when the list is empty and no request was sent.
        fragment.handler.postDelayed(HomePullUpRunnable(this), 3000)
    }
}
