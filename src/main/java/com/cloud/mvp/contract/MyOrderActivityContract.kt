/*
 * Declares empty view and presenter sides for the order host, whose presenter sends nothing.
 */
package com.cloud.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

/** Host of the order screens. */
interface MyOrderActivityContract {
    interface IView : IViewContract
    interface IPresenter : IPresenterContract
}
