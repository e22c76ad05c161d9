/*
 * Ties the Wdb80 contract to the lifecycle-aware base presenter, adding no behaviour.
 */
package com.syraLin.mvp.presenter

import com.base.mvpbase.common.BaseRxLifePresenter
import com.syraLin.mvp.contract.Wdb80Contract

class Presenter : BaseRxLifePresenter<Wdb80Contract.IView>(), Wdb80Contract.IPresenter {

}
