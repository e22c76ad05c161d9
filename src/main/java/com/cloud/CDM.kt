/*
 * Keeps two shared, mutable lists of cloud devices; each read-only property returns its backing
 * list itself, so changes made through the var show through it.
 */
package com.cloud

import com.cloud.mvp.mode.CloudDeviceListBean

object CDM {

    var mDeviceList: MutableList<CloudDeviceListBean.DeviceListBean> = ArrayList()
    var noPlanList: MutableList<CloudDeviceListBean.DeviceListBean> = ArrayList()
    val cloudDeviceList: List<CloudDeviceListBean.DeviceListBean>
        get() = mDeviceList


    val cloudNoPlanList: List<CloudDeviceListBean.DeviceListBean>
        get() = noPlanList

}
