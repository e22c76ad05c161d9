package com.cloud.mvp.presenter

import com.base.mvpbase.common.BaseRxLifePresenter
import com.cloud.mvp.contract.MyOrderActivityContract

/**
 * The order host sends no requests itself; its fragments have their own presenters.
 */
class MyOrderActivityPresenter : BaseRxLifePresenter<MyOrderActivityContract.IView>(), MyOrderActivityContract.IPresenter
