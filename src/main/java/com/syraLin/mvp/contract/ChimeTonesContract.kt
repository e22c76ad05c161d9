/*
 * Declares a success-or-error view and a presenter that sends the chime ring tone chosen by an
 * integer index.
 */
package com.syraLin.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

interface ChimeTonesContract {
    interface IView : IViewContract {
        fun onSuccess()
        fun onError(errorMsg: String?)
    }

    interface IPresenter : IPresenterContract {
        fun sendChimeRingTones(index: Int);
    }
}
