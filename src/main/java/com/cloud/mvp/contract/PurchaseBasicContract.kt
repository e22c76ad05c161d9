/*
 * Declares one request: the price of a plan, by an id that may be null.
 */
package com.cloud.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

interface PurchaseBasicContract {
    interface IView : IViewContract
    interface IPresenter : IPresenterContract {
        fun getPlanPrice(planId: String?)
    }
}
