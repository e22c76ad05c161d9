/*
 * Sends a single plan-price request for a service plan, using the cloud token from the shared
 * memory cache as the credential. getPlanPrice is the only entry point; it returns at once without
 * waiting for the reply.
 */
package com.cloud.mvp.presenter

import com.base.mvpbase.common.BaseRxLifePresenter
import com.base.utils.LogCtrl
import com.cloud.CM
import com.cloud.CloudAPIURL
import com.cloud.mvp.contract.PurchaseBasicContract
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpPost
import org.json.JSONException
import org.json.JSONObject

class PurchaseBasicPresenter : BaseRxLifePresenter<PurchaseBasicContract.IView>(),
    PurchaseBasicContract.IPresenter {

    private val LOG = LogCtrl.getLog()

    /**
     * The body is {"token": ..., "data": {"bs_service_plan_id": planId}}. The price response is read
     * but never passed to the view.
     */
    @Throws(JSONException::class)
    override fun getPlanPrice(planId: String?) {
        // A missing cache gives a null token, and org.json's put then omits the "token" key
        // entirely.
        val Cloud_token = CM.mMemoryCache?.get("Cloud_token")
        val bodyData = JSONObject()
        val data = JSONObject()
        bodyData.put("token", Cloud_token)
        data.put("bs_service_plan_id", planId)
        bodyData.put("data", data)

        val body = bodyData.toString()
        CloudAPIURL.cloud_planPrice_URL.httpPost()
            .jsonBody(body)
            .responseString { _, response, result ->
                val (data, error) = result
            }
    }
}
