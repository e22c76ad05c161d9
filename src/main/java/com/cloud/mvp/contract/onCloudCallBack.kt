package com.cloud.mvp.contract

import com.cloud.mvp.mode.CloudDeviceListBean.DeviceListBean
import com.view.SwitchButton

/** The device list rows ask their screen to turn recording on (1) or off (0). */
interface onCloudCallBack {
    fun setSelnevikCloudVideoUploadSwitch(list: MutableList<DeviceListBean>, modeCloudVideoUpload: Int, switchButton: SwitchButton)
}
