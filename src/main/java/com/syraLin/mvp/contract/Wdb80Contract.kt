/*
 * Pairs a view whose onSuccess is declared to throw IOException, plus an optional-message onError,
 * with a presenter that declares no operations.
 */
package com.syraLin.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract
import java.io.IOException

interface Wdb80Contract {

    interface IView : IViewContract {
        @Throws(IOException::class)
        fun onSuccess()
        fun onError(errorMsg: String?)
    }

    interface IPresenter : IPresenterContract {

    }
}
