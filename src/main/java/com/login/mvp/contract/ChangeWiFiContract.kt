/*
 * Declares both sides of a device Wi-Fi screen. The presenter asks the device for its Wi-Fi list,
 * handles the reply and sends new SSID, password and auth mode. The view receives success, errors
 * and the list of scanned networks.
 */
package com.login.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract
import com.syraLin.mvp.mode.APWiFiBean

interface ChangeWiFiContract {

    /**
     * 驱动层
     */
    interface IPresenter : IPresenterContract {
        /**
         * 发送获取设备连接的Wi-Fi信息
         */
        fun sendGetWiFiList_H()

        /**
         * wifi列表
         * @param msg msg
         */
        fun updateViewDevice_H(msg: String)

        /**
         * 发送设置设备连接的Wi-Fi信息
         * @param ssid ssid
         * @param pwd pwd
         * @param authMode authMode
         */
        fun sendSetWifi(ssid: String, pwd: String, authMode: String)
        fun checkWifi(msg: String?)
    }

    /**
     * 显示层
     */
    interface IView : IViewContract {
        fun onSuccess()
        fun onError(errorMsg: String?)
        fun sendHanlder()
        /**
         * Delivers the scan results parsed from the device's reply.
         */
        fun returnWifiBeanList(list: MutableList<APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean>)
    }
}
