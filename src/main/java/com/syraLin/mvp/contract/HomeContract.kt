/*
 * Declares the home screen's contracts. The view receives the history list, deletion results and
 * success or error outcomes. The presenter fetches history over a time range for a nullable gid,
 * gets a code from user credentials, deletes alarms by integer id and plays an alarm URL to a file
 * path.
 */
package com.syraLin.mvp.contract

import com.base.am.mode.HistoryCloudBean
import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

interface HomeContract {

    interface IView : IViewContract {
        fun onSuccess()
        fun onError(errorMsg: String?)
        fun onListSuccess(alarmlist: HistoryCloudBean?)
        fun onDelAlarmSuccess();
    }

    interface IPresenter : IPresenterContract {
        fun sendGetHistroy(cur_time: Long, startTime: Long, endTime: Long, gid: String?, isPull: Boolean)
        fun onGetCode(userName: String, userPwd: String)
        fun delCloudAlarm(alarmList: ArrayList<Int>);
        fun play(alarm_URL: String?, filePath: String?)
    }
}
