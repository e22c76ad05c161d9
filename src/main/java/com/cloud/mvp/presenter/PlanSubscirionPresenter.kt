/*
 * Loads the subscription plan list, then requests prices for the Basic and Premium plans it finds.
 * onGetPlanList caches each plan's name by id and starts two independent price requests, and their
 * results reach the view through separate callbacks. Every callback checks isFragStart, which
 * stays false until onResume, so responses that arrive before the first resume or after onStop are
 * dropped.
 */
package com.cloud.mvp.presenter

import com.base.mvpbase.common.BaseRxLifePresenter
import com.base.utils.LogCtrl
import com.cloud.CM
import com.cloud.CloudAPIURL
import com.cloud.mvp.contract.PlanSubscritionContract
import com.cloud.mvp.mode.PlanListBean
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpPost
import org.json.JSONObject
import kotlin.text.Charsets

class PlanSubscirionPresenter : BaseRxLifePresenter<PlanSubscritionContract.IView>(), PlanSubscritionContract.IPresenter {
    private val LOG = LogCtrl.getLog()
    private var isFragStart: Boolean = false  //fragment是否启动
    init {
        isFragStart = false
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

    override fun onGetPlanList(isClickPremium: Boolean, isPu: Boolean) {//获取计划列表
        var mBasicID:String? = null     //存储基础套餐订阅ID
        var mPremiunID:String? = null   //存储高级套餐订阅ID

        // Posts paging form fields, so only the first ten plans are considered.
        CloudAPIURL.cloud_planList_URL.httpPost(listOf("pageNumber" to "1", "pageSize" to "10")).responseObject(PlanListBean.Deserializer()){
            request, response, result ->
            val(bean, error) = result
            if (error == null){
                val mList = bean?.rows
                for (mbean in mList!!){
                    val mId = mbean.id
                    val mName = mbean.name
                    // Each plan name is cached under Cloud_PlanInfo followed by its id. For rows
                    // {3, "Basic"} and {7, "Premium"} the keys are Cloud_PlanInfo3 and
                    // Cloud_PlanInfo7, and the ids "3" and "7" go to the price requests.
                    CM.mMemoryCache?.set("Cloud_PlanInfo"+mId,mName)
                    // Names must match exactly. If several rows share a name, the last row's id
                    // wins, and a plan that is missing leaves its id null.
                    if ("Basic" == mName){
                        mBasicID = mId.toString()
                    }else if ("Premium" == mName){
                        mPremiunID = mId.toString()
                    }
                }
                //获取基础套餐信息
                getBasicPicePlan(mBasicID)
                //获取高级套餐信息
                getPremiumPicePlan(mPremiunID)
                if (isFragStart){
                    mvpView.onSuccess(bean)
                }
            }
        }
    }

    /**
     * 获取基础套餐信息
     */
    private fun getBasicPicePlan(mBasicID: String?) {
        val mToken = CM.mMemoryCache?.get("Cloud_token")
        val mRoot = JSONObject()
        val mPlan_id = JSONObject()
        mRoot.put("token",mToken)
        mPlan_id.put("bs_service_plan_id",mBasicID)
        mRoot.put("data",mPlan_id)
        // The raw response string is passed to the view without parsing.
        CloudAPIURL.cloud_planPrice_URL.httpPost().jsonBody(mRoot.toString(), Charsets.UTF_8).responseString { request, response, result ->
            val(msg, error) = result
            if (error == null){
                if (isFragStart){
                    mvpView.onBasicPiceSuccess(msg)
                }
            }
        }
    }

    /**
     * 获取高级套餐信息
     */
    private fun getPremiumPicePlan(mPremiunID: String?) {
        val mToken = CM.mMemoryCache?.get("Cloud_token")
        val mRoot = JSONObject()
        val mPlan_id = JSONObject()
        mRoot.put("token",mToken)
        mPlan_id.put("bs_service_plan_id",mPremiunID)
        mRoot.put("data",mPlan_id)
        CloudAPIURL.cloud_planPrice_URL.httpPost().jsonBody(mRoot.toString(), Charsets.UTF_8).responseString { request, response, result ->
            val(msg, error) = result
            if (error == null){
                if (isFragStart){
                    mvpView.onPremiumPiceSuccess(msg)
                }
            }
        }
    }
}
