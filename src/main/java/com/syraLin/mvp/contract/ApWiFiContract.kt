/*
 * Declares both sides of adding a device through its Wi-Fi access point. The presenter parses
 * incoming messages, adds the device and sets a reset address. The view receives scanned networks,
 * password data and outcome callbacks.
 */
package com.syraLin.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract
import com.syraLin.mvp.mode.APWiFiBean

interface ApWiFiContract {

    interface IView : IViewContract {
        fun onSuccess(isAdd: Boolean)
        fun onError(errorMsg: Boolean)
        fun returnWifiBeanList(wifiBeanList: MutableList<APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean>)
        fun sendHanlder();
        fun containWiFiConfig();

        fun onPasswordSuccess(uid: String?, passwd: String?)
    }

    interface IPresenter : IPresenterContract {
        fun addDevice(email: String?, gid: String?, isAdd: Boolean);
        fun setResetAddress(ipAddress: String?);
        fun onAnalysisMsg(msg: String?)
    }
}
