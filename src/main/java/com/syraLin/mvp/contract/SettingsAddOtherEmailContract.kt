/*
 * Declares a view and presenter for adding a push email to a device. One presenter call is named
 * for sending a push-email code. The other also takes an emailCode and adds the push email. Both
 * calls carry a tage string, and the view's onSuccess also takes a tage parameter.
 */
package com.syraLin.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

interface SettingsAddOtherEmailContract {
    interface IView : IViewContract {
        fun onSuccess(successMsg: String?, tage: String?)
        fun onError(errorMsg: String?)
    }

    interface IPresenter : IPresenterContract {
        fun sendPushEmailCode(
            userEmail: String,
            pushEmail: String,
            deviceID: String, tage: String
        )

        fun sendAddPushEmail(
            userEmail: String,
            pushEmail: String,
            deviceID: String,
            emailCode: String,
            tage: String
        )
    }
}
