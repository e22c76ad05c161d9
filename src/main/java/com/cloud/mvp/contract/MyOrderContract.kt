/*
 * Declares the order list request and its reply.
 */
package com.cloud.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract
import com.cloud.mvp.mode.MyOrderListBean

/** The order list. */
interface MyOrderContract {
    interface IView : IViewContract {
        /**
         * The reply may be null.
         */
        fun onOrderSuccess(data: MyOrderListBean?)
    }

    interface IPresenter : IPresenterContract {
        fun sendGetOrderList()
        /**
         * Takes no id, unlike the detail screen's DeleteOrder(id).
         */
        fun DeleteOrder()
    }
}
