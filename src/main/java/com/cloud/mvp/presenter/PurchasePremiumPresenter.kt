/*
 * Requests a service plan's price, sending the cached cloud token and plan id as Fuel request
 * parameters rather than a JSON body. The reply is parsed with CloudDeviceListBean's deserializer,
 * and the result is not passed to the view.
 */
package com.cloud.mvp.presenter

import com.base.mvpbase.common.BaseRxLifePresenter
import com.base.utils.LogCtrl
import com.cloud.CM
import com.cloud.CloudAPIURL
import com.cloud.mvp.contract.PurchasePremiumContract
import com.cloud.mvp.mode.CloudDeviceListBean
import com.github.kittinunf.fuel.httpPost

class PurchasePremiumPresenter : BaseRxLifePresenter<PurchasePremiumContract.IView>(),
    PurchasePremiumContract.IPresenter {

    private val LOG = LogCtrl.getLog()

    override fun getSelnevikCloudPlanPrice(s: String?) {

        val cloud_token = CM.mMemoryCache?.get("Cloud_token")

        CloudAPIURL.cloud_planPrice_URL.httpPost(
            listOf(
                "token" to cloud_token,
                "data" to listOf(
                    "bs_service_plan_id" to s
                )
            )
        ).responseObject(CloudDeviceListBean.Deserializer()) { _, _, result ->
            val (bean, error) = result
        }

    }

}
