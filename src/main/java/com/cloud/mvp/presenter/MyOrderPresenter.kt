/*
 * Fetches the signed-in user's order list and passes the parsed result to the view. The request
 * uses the token and user id from the shared memory cache. The callback reaches the view only
 * while isFragStart is true; onResume sets it and onStop clears it.
 */
package com.cloud.mvp.presenter

import com.base.mvpbase.common.BaseRxLifePresenter
import com.cloud.CM
import com.cloud.CloudAPIURL
import com.cloud.mvp.contract.MyOrderContract
import com.cloud.mvp.mode.MyOrderListBean
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpPost
import org.json.JSONObject
import kotlin.text.Charsets

/**
 *
 *<p><p/>
 *<p>描述：我的订单界面 </p>
 *<p><p/>
 */
class MyOrderPresenter : BaseRxLifePresenter<MyOrderContract.IView>(), MyOrderContract.IPresenter{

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

    override fun sendGetOrderList() {
        val mToken = CM.mMemoryCache?.get("Cloud_token")
        val mId = CM.mMemoryCache?.get("Cloud_id")
        val mRoot = JSONObject()
        val mUserJson = JSONObject()
        mRoot.put("token",mToken)
        // Requests the first page, at cursor 0, of up to 100 orders with the highest id first.
        mRoot.put("cursor",0)
        mRoot.put("size",100)
        mRoot.put("sortName","id")
        mRoot.put("sortOrder","desc")
        mUserJson.put("id",mId)
        mRoot.put("user",mUserJson)
        CloudAPIURL.cloud_orderAppList_URL.httpPost().jsonBody(mRoot.toString(), Charsets.UTF_8).responseObject(MyOrderListBean.Deserializer()) { request, response, result ->
            val (bean,error) = result
            // A failure is not reported; on success the deserialized list is passed to the view as
            // returned.
            if (error == null){
                if (isFragStart){
                    mvpView.onOrderSuccess(bean)
                }
            }
        }
    }

    override fun DeleteOrder() {
    }
}
