/*
 * Declares the privacy-setting exchange: the presenter sends four string values, and the view then
 * gets onSuccess or onError with a possibly null message.
 */
package com.cloud.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

interface ServiceTermsContract {

    interface IView : IViewContract {
        fun onSuccess()
        fun onError(errorMsg: String?)
    }

    interface IPresenter : IPresenterContract {
        fun sendSetPrivacy(
            emailNum: String,
            distributorCode: String,
            email: String,
            videoStatus: String
        )
    }
}
