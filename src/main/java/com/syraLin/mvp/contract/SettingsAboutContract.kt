/*
 * Declares the about-settings view, which reports success, errors, and current versus latest
 * firmware. Its presenter sets the timezone, resets the device and requests the latest firmware.
 */
package com.syraLin.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract

interface SettingsAboutContract {

    interface IView : IViewContract {
        fun onSuccess()
        fun onError(errorMsg: String?)
        fun onLateFwSuccess(currentFw: String?, lateFw: String?)
    }

    interface IPresenter : IPresenterContract {
        fun sendSetTimezone(timezone: String);
        fun sendDeviceReset()
        fun sendGetLateFw(cur_fw: String);
    }
}
