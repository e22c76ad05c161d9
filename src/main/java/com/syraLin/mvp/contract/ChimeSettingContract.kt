/*
 * Declares a success-or-error view and a presenter that sends the chime volume and the chime
 * light, each chosen by an integer index.
 */
package com.syraLin.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

interface ChimeSettingContract {
    interface IView : IViewContract {
        fun onSuccess()
        fun onError(errorMsg: String?)
    }

    interface IPresenter : IPresenterContract {
        fun sendChimeVolume(index: Int);
        fun sendChimeLight(index: Int);
    }
}
