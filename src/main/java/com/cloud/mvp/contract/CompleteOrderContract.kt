/*
 * Declares how the order screen asks its presenter to place an order, save its payment and call
 * the schedule request, and how the view hears back.
 */
package com.cloud.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract
import com.cloud.mvp.mode.CloudOrderPlanInFoBean

/** Places the order and reports it back. */
interface CompleteOrderContract {
    interface IView : IViewContract {
        /**
         * The order reply may be null.
         */
        fun onUpdateOrder(data: CloudOrderPlanInFoBean?)
        fun onError(errorMsg: String?)
    }

    interface IPresenter : IPresenterContract {
        /**
         * Everything but the device list travels as text, including amount and quantity.
         */
        fun getSelnevikCloudPayInFo(device_ids: java.util.ArrayList<String>, plan_id: String, amount: String,
                                    price_id: String, quantity: String, payment: String)
        fun savePaymentInfo(mPaymentId: String, order_id: String)
        fun getSelnevikCloudScheduleActive(active_plan: List<Int>)
    }
}
