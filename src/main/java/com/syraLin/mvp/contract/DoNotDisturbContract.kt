/*
 * Declares a success-or-error view and a presenter that sets a chime time switch from index, week,
 * start_time and end_time integers.
 */
package com.syraLin.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

interface DoNotDisturbContract {

    interface IView : IViewContract {
        fun onSuccess()
        fun onError(errorMsg: String?)
    }

    interface IPresenter : IPresenterContract {
        fun setChimeTimeSwitch(index: Int, week: Int, start_time: Int, end_time: Int);
    }
}
