package com.cloud.mvp.mode

/**
 * The cloud device list shared by the device, plan and purchase screens (filled by DevicesPresenter).
 */
object DMCloud {
    private val accountList: MutableList<CloudDeviceListBean.DeviceListBean> = ArrayList()

    fun getCloudAccountList(): MutableList<CloudDeviceListBean.DeviceListBean> = accountList
}
