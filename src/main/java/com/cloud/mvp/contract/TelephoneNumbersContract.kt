package com.cloud.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

/** Emergency numbers: ids of the stored entries (0 for new) and the numbers. */
interface TelephoneNumbersContract {
    interface IView : IViewContract
    interface IPresenter : IPresenterContract {
        fun sendTelephoneUpdate(policeID: Int, hospitalID: Int, fireAlarmID: Int, familyID: Int,
                                policeNum: String?, hospitalNum: String?, fireAlalarmNum: String?, familyNum: String?)
    }
}
