/*
 * Fetches the first page of cloud service plans, caches each plan's name in the shared memory
 * cache, then requests price details for the plans named "Basic" and "Premium". Results reach the
 * view only while isFragStart is true. onResume sets that flag and onStop clears it, so replies
 * that arrive after the screen stops are dropped. The two price requests start only once the plan
 * list has arrived, and they run independently, so their callbacks can reach the view in either
 * order. A failed request is ignored and the view is not notified.
 */
package com.cloud.mvp.presenter

import com.base.mvpbase.common.BaseRxLifePresenter
import com.base.utils.LogCtrl
import com.cloud.CM
import com.cloud.CloudAPIURL
import com.cloud.mvp.contract.PurchaseContract
import com.cloud.mvp.mode.PlanListBean
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.result.Result
import kotlin.text.Charsets
import org.json.JSONObject

class PurchasePresenter:BaseRxLifePresenter<PurchaseContract.IView>()
    ,PurchaseContract.IPresenter
{
    private val LOG = LogCtrl.getLog()
    // Gates every view callback in this presenter. It starts false, so nothing is delivered before
    // the first onResume.
    private var isFragStart=false

    // Posts pageNumber 1 and pageSize 10 as form parameters, so only the plans on that first page
    // are cached and checked for the Basic and Premium names.
    override fun onGetPlanList(isClickPremium: Boolean,isPu:Boolean){
        CloudAPIURL.cloud_planList_URL
                .httpPost(listOf("pageNumber" to "1", "pageSize" to "10"))
                .responseObject(PlanListBean.Deserializer()) { _, _, result ->
                    val (planList, err) = result
                    // On error the view gets no callback and no price request is made.
                    if (err == null) {
                        // These stay null if no plan has that exact name. The price request is
                        // still sent with that id.
                        var basicID: String? = null
                        var premiunID: String? = null
                        // Cache every plan name and remember the ids of the Basic and Premium plans
                        planList?.rows!!.forEach {
                            val tempID = it.id
                            val tempName = it.name
                            // The key is the prefix plus the id, so plan id 3 is cached under
                            // "Cloud_PlanInfo3". Name matching below is exact and case-sensitive,
                            // and if two plans share a name, the later one in the list wins.
                            CM.mMemoryCache?.set("Cloud_PlanInfo$tempID",tempName)
                            if ("Basic" == tempName) {
                                basicID = tempID.toString()
                            } else if ("Premium" == tempName) {
                                premiunID = tempID.toString()
                            }
                        }

                        // Both calls return at once; their results arrive later in their own
                        // callbacks.
                        getBasicPicePlan(basicID)
                        getPremiumPicePlan(premiunID)
                        if (isFragStart)
                        {
                            // The view receives the whole parsed list, not only the Basic and
                            // Premium entries.
                            mvpView.onSuccess(planList)
                        }
                    }
                }
    }

    // Posts the UTF-8 JSON body {"token": cached token, "data": {"bs_service_plan_id": id}} to the
    // price URL and passes the raw response string to the view unparsed.
    private fun getBasicPicePlan(mBasicID: String?) {
        val token: String? = CM.mMemoryCache?.get("Cloud_token")
        val data = JSONObject()
        val basic_service_bs_service_plan_id = JSONObject()
        data.put("token", token)
        basic_service_bs_service_plan_id.put("bs_service_plan_id", mBasicID)
        data.put("data", basic_service_bs_service_plan_id)
        (CloudAPIURL.cloud_planPrice_URL)
                .httpPost()
                .jsonBody(data.toString(), Charsets.UTF_8)
                .responseString { _, _, result ->
                    when (result) {
                        is Result.Success -> {
                            if (isFragStart)
                            {
                                mvpView.onBasicPiceSuccess(result.value)
                            }
                        }
                        else -> {}
                    }
                }
    }

    // Builds the same request shape as getBasicPicePlan; only the view callback and the log line
    // differ.
    private fun getPremiumPicePlan(mPremiunID: String?) {
        val token: String? = CM.mMemoryCache?.get("Cloud_token")
        val data = JSONObject()
        val basic_service_bs_service_plan_id = JSONObject()
        data.put("token", token)
        basic_service_bs_service_plan_id.put("bs_service_plan_id", mPremiunID)
        data.put("data", basic_service_bs_service_plan_id)
        (CloudAPIURL.cloud_planPrice_URL)
                .httpPost()
                .jsonBody(data.toString(), Charsets.UTF_8)
                .responseString { _, _, result ->
                    when (result) {
                        is Result.Success -> {
                            val premiumPicePlan: String? = result.value
                            if (isFragStart)
                            {
                                mvpView.onPremiumPiceSuccess(premiumPicePlan)
                            }
                            // Logged whether or not the view was notified.
                            LOG.e("=====getPremiumPicePlan ok==" + premiumPicePlan)
                        }
                        else -> {}
                    }
                }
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
