/*
 * Declares empty view and presenter sides; the plan pages make no requests through them.
 */
package com.cloud.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

/** The plan pages. */
interface PackageContract {
    interface IView : IViewContract
    interface IPresenter : IPresenterContract
}
