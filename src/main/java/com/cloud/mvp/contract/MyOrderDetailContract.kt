package com.cloud.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

/** One order: delete it, switch its auto-renewal (which may answer with an approval page). */
interface MyOrderDetailContract {
    interface IView : IViewContract {
        fun onDeleteOrder()
        fun onOrderUrl(url: String?)
    }

    interface IPresenter : IPresenterContract {
        fun DeleteOrder(id: Int)
        fun setAutoRenewal(order_ids: Int, auto_pay: Int)
    }
}
