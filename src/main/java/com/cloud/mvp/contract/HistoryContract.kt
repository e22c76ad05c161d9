package com.cloud.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract
import com.cloud.mvp.mode.HistoryBean

/** A device's cloud alarm records, page by page (cursor = last timeStamp), and their removal. */
interface HistoryContract {
    interface IView : IViewContract {
        fun onFlowPageSuccess(isBookMark: Boolean, data: HistoryBean?)
        fun onDelAlarmSuccess()
    }

    interface IPresenter : IPresenterContract {
        fun sendGetHistroy(timeStamp: Long, startTime: Long, endTime: Long, gid: String, isTimeCheck: Boolean, isBookMark: Boolean)
        fun delCloudAlarm(alarmList: ArrayList<Int>)
    }
}
