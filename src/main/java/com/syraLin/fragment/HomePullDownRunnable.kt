/*
 * Posted three seconds after a pull-down; it finds the fragment's pull-to-refresh list and ends
 * its refreshing state, so the fragment's view must still exist.
 */
package com.syraLin.fragment

import com.module.syraLin.R
import com.view.pulltorefresh.PullToRefreshListView

class HomePullDownRunnable : Runnable  {
    private val listener : HomeRefreshListener
     constructor(listener: HomeRefreshListener) : super() {
        this.listener=listener
    }
    override fun run() {
        (listener.fragment.view!!.findViewById<PullToRefreshListView>(R.id.PullToRefresh_lv) as PullToRefreshListView).onRefreshComplete()
    }
}
