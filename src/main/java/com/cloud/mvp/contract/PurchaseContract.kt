package com.cloud.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract
import com.cloud.mvp.mode.PlanListBean

/** The purchase pages: plans and their prices (the price replies as JSON text). */
interface PurchaseContract {
    interface IView : IViewContract {
        fun onError(errorMsg: String?)
        fun onSuccess()
        fun onSuccess(planList: PlanListBean?)
        fun onPremiumPiceSuccess(result: String?)
        fun onBasicPiceSuccess(result: String?)
    }

    interface IPresenter : IPresenterContract {
        fun onGetPlanList(isClickPremium: Boolean, isPu: Boolean)
    }
}
