/*
 * Creates cloud plan orders and reports payment data to the server, using the token and user id
 * held in the shared memory cache. getSelnevikCloudPayInFo posts an order and passes the parsed
 * reply to the view through onUpdateOrder. savePaymentInfo and getSelnevikCloudScheduleActive post
 * their data and ignore the reply. isFragStart, set in onResume and cleared in onStop, decides
 * whether a reply reaches the view.
 */
package com.cloud.mvp.presenter

import com.base.mvpbase.common.BaseRxLifePresenter
import com.base.utils.LogCtrl
import com.cloud.CM
import com.cloud.CloudAPIURL
import com.cloud.mvp.contract.CompleteOrderContract
import com.cloud.mvp.mode.CloudDeviceListBean
import com.cloud.mvp.mode.CloudOrderPlanInFoBean
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpPost
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONObject

class SelnevikCloudOrderPresenter: BaseRxLifePresenter<CompleteOrderContract.IView>()
,CompleteOrderContract.IPresenter
{
    private val LOG = LogCtrl.getLog()
    private var isFragStart=false


    // Sends {"token", "order": {"user_id", "plan_id", "amount", "device_ids": [...], "price_id",
    // "quantity", "payment", "type": 2}} as UTF-8 JSON. Amount and quantity go out as the strings
    // passed in.
    override fun getSelnevikCloudPayInFo(device_ids: java.util.ArrayList<String>, plan_id: String, amount: String, price_id: String, quantity: String, payment: String)
    {
        val ids= ArrayList<String>()
        device_ids.forEach {
            ids.add(it)
        }
        val token: String? = CM.mMemoryCache?.get("Cloud_token")
        val userId = CM.mMemoryCache?.get("Cloud_id")
        val deviceIds=JSONArray()
        val  data= JSONObject()
        val order= JSONObject()
        data.put("token", token)
        // The order object is attached before it is filled. This works because the JSON tree holds
        // the reference and is only serialized by toString, so the later puts still appear in the
        // body.
        data.put("order", order)
        // Integer.parseInt throws NumberFormatException if the cached id is missing or not a
        // decimal integer, and then no request is sent.
        order.put("user_id", Integer.parseInt(userId))
        order.put("plan_id", plan_id)
        order.put("amount", amount)

        ids.forEachIndexed { index, s ->
            deviceIds.put(s)
        }
        order.put("device_ids", deviceIds)
        order.put("price_id", price_id)
        order.put("quantity", quantity)
        order.put("payment", payment)
        // Every order sent from here carries type 2.
        order.put("type", 2)

        CloudAPIURL.cloud_postPay_URL
                .httpPost()
                .jsonBody(data.toString(), Charsets.UTF_8)
                .responseObject(CloudOrderPlanInFoBean.Deserializer()){request,response,result->
                    val (mOrderPlanInFo, err) = result
                    // Only a successful parse reaches the view. Errors produce no callback.
                    when{
                        err == null->{
                            if (isFragStart)
                            {
                                mvpView.onUpdateOrder(mOrderPlanInFo)
                            }
                        }
                    }
                }
    }

    // Sends the token, order_id and the payment id as transaction_id, as form parameters rather
    // than a JSON body.
    override fun savePaymentInfo(mPaymentId: String, order_id: String)
    {
        val token: String? = CM.mMemoryCache?.get("Cloud_token")
        val userId = CM.mMemoryCache?.get("Cloud_id")
        // The response is not handled
        CloudAPIURL.cloud_pastPayPaypalReturn_URL.httpPost(listOf("token" to token,"order_id" to order_id,"transaction_id" to mPaymentId)).responseString { _, _, _ -> }
    }

    // Posts the token and a copy of the plan ids as form parameters, with the whole list passed as
    // the value of one parameter.
    override fun getSelnevikCloudScheduleActive(active_plan: List<Int>)
    {
        val ids= ArrayList<Int>()
        active_plan.forEach {
            ids.add(it)
        }
        val token: String? = CM.mMemoryCache?.get("Cloud_token")
        // The response is not handled
        CloudAPIURL.cloud_orderScheduleActive_URL
                .httpPost(listOf("token" to token,"active_plan_ids" to ids))
                .responseObject(CloudDeviceListBean.Deserializer()) { _, _, _ -> }
    }


    override fun onResume() {
        super.onResume()
        isFragStart=true
    }

    override fun onStop() {
        super.onStop()
        isFragStart=false
    }

}
