/*
 * Declares a success-or-error view that also receives the current and latest firmware strings, and
 * a presenter that asks for the latest firmware given cur_fw.
 */
package com.syraLin.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

interface MainContract {

    interface IView : IViewContract {
        fun onSuccess()
        fun onError(errorMsg: String?)
        fun onLateFwSuccess(currentFw: String?, lateFw: String?)
    }

    interface IPresenter : IPresenterContract {
        fun sendGetLateFw(cur_fw: String);
    }
}
