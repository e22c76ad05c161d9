/*
 * Declares one request for a plan price, taking a nullable text argument s.
 */
package com.cloud.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

interface PurchasePremiumContract {
    interface IView : IViewContract
    interface IPresenter : IPresenterContract {
        fun getSelnevikCloudPlanPrice(s: String?)
    }
}
