/*
 * Pairs the device screen with its presenter. The view asks for the plan list, a price or a
 * recording-switch change, and hears back through three callbacks.
 */
package com.cloud.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract
import com.cloud.mvp.mode.CloudDeviceListBean.DeviceListBean
import com.view.SwitchButton

/** Cloud device list grouped by plan, the recording switch and the free plan. */
interface DevicesContract {
    interface IView : IViewContract {
        fun onError(errorMsg: String?)
        fun onSwitchStatus(status: Int)
        /**
         * The devices with a plan and those without arrive as two mutable lists, with three flags
         * for what the screen offers.
         */
        fun onCloudPlanStatus(isNoPayPlan: Boolean, isShowCustomerService: Boolean, isUpgrade: Boolean,
                              deviceList: MutableList<DeviceListBean>, noPlanList: MutableList<DeviceListBean>)
    }

    interface IPresenter : IPresenterContract {
        fun onGetCloudPlanList()
        fun onListShowHide()
        fun getCloudPlanPrice(deviceList: MutableList<String>)
        /**
         * switchState is 1 for on and 0 for off, as onCloudCallBack passes it; the flipped button
         * travels with the request.
         */
        fun setCloudVideoUploadSwitch(list: List<DeviceListBean>, switchState: Int, switchButton: SwitchButton)
    }
}
