/*
 * Pairs a view that reports success or an optional error with a presenter whose one method takes
 * the eamil, oldPwd and newPwd strings.
 */
package com.syraLin.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

interface ChangePwdContract {

    interface IView : IViewContract {
        fun onSuccess()
        fun onError(errorMsg: String?)
    }

    interface IPresenter : IPresenterContract {
        fun sendChangePassword(eamil: String, oldPwd: String, newPwd: String)
    }
}
