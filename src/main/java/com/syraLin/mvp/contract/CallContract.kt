/*
 * Declares a view that only reports success, and a presenter that marks an event read and sends
 * shutdown and setting-mode commands.
 */
package com.syraLin.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

interface CallContract {

    interface IView : IViewContract {
        fun onSuccess()
    }

    interface IPresenter : IPresenterContract {
        fun sendSetHaveRead(gid: String, itemEvent: String, timestamp: String)
        fun shutDown();
        fun enterSetting();
        fun exitSetting();
    }
}
