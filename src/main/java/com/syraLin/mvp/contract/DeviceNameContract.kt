/*
 * Declares a success-or-error view and a presenter that sets the device's nickname from a non-null
 * string.
 */
package com.syraLin.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

interface DeviceNameContract {
    interface IView : IViewContract {
        fun onSuccess()
        fun onError(errorMsg: String?)
    }

    interface IPresenter : IPresenterContract {
        fun setDeviceNikeName(name: String)
    }
}
