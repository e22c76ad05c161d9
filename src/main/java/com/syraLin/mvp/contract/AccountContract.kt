/*
 * Pairs an account view that reports success or an optional error message with an empty presenter
 * contract.
 */
package com.syraLin.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

interface AccountContract {

    interface IView : IViewContract {
        fun onSuccess()
        fun onError(errorMsg: String?)
    }

    interface IPresenter : IPresenterContract {

    }
}
