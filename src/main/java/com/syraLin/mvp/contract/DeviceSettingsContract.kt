/*
 * Declares a success-or-error view and a presenter whose only operation is a parameterless
 * shutDown request.
 */
package com.syraLin.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

interface DeviceSettingsContract {
    interface IView : IViewContract {
        fun onSuccess()
        fun onError(errorMsg: String?)
    }

    interface IPresenter : IPresenterContract {
        fun shutDown();
    }
}
