package com.cloud.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

/** Screens with no requests of their own: cloud host, payment page, plan details. */
interface CloudContract {
    interface IView : IViewContract
    interface IPresenter : IPresenterContract
}
