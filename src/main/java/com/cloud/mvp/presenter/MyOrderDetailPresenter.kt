/*
 * Sends order actions for a single order to the cloud server and reports success to the view. Each
 * method reads the session token from the shared memory cache, builds a JSON body and posts it
 * asynchronously. The response callback reaches the view only while isFragStart is true; onResume
 * sets it and onStop clears it. Failed requests are dropped without telling the view.
 */
package com.cloud.mvp.presenter

import com.base.mvpbase.common.BaseRxLifePresenter
import com.cloud.CM
import com.cloud.CloudAPIURL
import com.cloud.mvp.contract.MyOrderDetailContract
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpPost
import org.json.JSONObject
import kotlin.text.Charsets

class MyOrderDetailPresenter : BaseRxLifePresenter<MyOrderDetailContract.IView>(), MyOrderDetailContract.IPresenter{

    /**
     * Starts true from the initializer, so callbacks reach the view even before the first
     * onResume.
     */
    private var isFragStart: Boolean = false  //fragment是否启动
    init {
        isFragStart = true
    }
    /**
     * 启动
     */
    override fun onResume() {
        super.onResume()
        this.isFragStart = true
    }
    /**
     * 停止
     */
    override fun onStop() {
        super.onStop()
        this.isFragStart = false
    }

    //删除订单
    override fun DeleteOrder(id: Int) {
        val mToken = CM.mMemoryCache?.get("Cloud_token")
        val mRoot = JSONObject()
        mRoot.put("token",mToken)
        mRoot.put("order_ids",id)
        // The key is plural but only this one id is sent, and success carries no response content
        // to the view.
        CloudAPIURL.cloud_orderAppDel_URL.httpPost().jsonBody(mRoot.toString(), Charsets.UTF_8).responseString { request, response, result ->
            val(bytes, error) = result
            if (error == null){
                if (isFragStart){
                    mvpView.onDeleteOrder()
                }
            }
        }
    }

    override fun setAutoRenewal(order_ids: Int, auto_pay: Int) {
        val mToken = CM.mMemoryCache?.get("Cloud_token")

        val mRoot = JSONObject()
        mRoot.put("token",mToken)
        mRoot.put("order_id",order_ids)
        mRoot.put("auto_pay",auto_pay)
        CloudAPIURL.cloud_billingplan_URL.httpPost().jsonBody(mRoot.toString(), Charsets.UTF_8).responseString { request, response, result ->
            val(msg, error) = result
            if (error == null){
                // Only a body containing approval_url is parsed; that URL goes to the view, and
                // any other successful body is ignored.
                if (msg!!.contains("approval_url")){
                    val mJSNO = JSONObject(msg)
                    val mApproval_url = mJSNO.getString("approval_url")
                    if (isFragStart){
                        mvpView.onOrderUrl(mApproval_url)
                    }
                }
            }
        }
    }
}
