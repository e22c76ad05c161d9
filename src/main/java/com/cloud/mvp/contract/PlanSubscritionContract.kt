/*
 * Declares the plan and price requests of the subscription screen and their replies.
 */
package com.cloud.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract
import com.cloud.mvp.mode.PlanListBean

/** Plans and their prices (the price replies as JSON text). */
interface PlanSubscritionContract {
    interface IView : IViewContract {
        fun onError(errorMsg: String?)
        fun onSuccess()
        fun onSuccess(data: PlanListBean?)
        /**
         * Both price replies arrive as raw JSON text for the view to parse, and either may be
         * null.
         */
        fun onPremiumPiceSuccess(data: String?)
        fun onBasicPiceSuccess(data: String?)
    }

    interface IPresenter : IPresenterContract {
        fun onGetPlanList(isClickPremium: Boolean, isPu: Boolean)
    }
}
