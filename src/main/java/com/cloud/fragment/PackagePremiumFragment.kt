/*
 * Shows the premium cloud plan card as the last pager page. onCreate reads the plan id, term,
 * premium-click flag and From from its arguments. initView picks the Chinese or non-Chinese
 * background and decides whether the details link appears. Tapping the link opens
 * ViewDetailsActivity. PackageFragment puts bs_service_plan_id and length_term only in this page's
 * bundle, so the plan-pair check here sees the values that parent received.
 */
package com.cloud.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.mvpbase.common.fragment.BaseMvpFragment
import com.base.utils.FCI
import com.cloud.OnFragmentBackListener
import com.cloud.activity.ViewDetailsActivity
import com.cloud.mvp.contract.PackageContract
import com.cloud.mvp.presenter.PackagePresenter
import com.module.cloud.R
import kotlinx.android.synthetic.main.cloud_frag_package_premium.*

class PackagePremiumFragment : BaseMvpFragment<PackageContract.IPresenter>(), PackageContract.IView {
    override fun getLayoutId(): Int {
        return R.layout.cloud_frag_package_premium
    }

    override fun registerPresenter(): Class<PackagePresenter> {
        return PackagePresenter::class.java
    }

    private var onFragmentBackListener: OnFragmentBackListener? = null
    private var planID: Int = 0
    private var planType: Int = 0
    private var PlanType = false
    private var isClickPremium = false
    private var devicePlan: String? = null
    private var from: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            planID = arguments!!.getInt("bs_service_plan_id")
            planType = arguments!!.getInt("length_term")
            devicePlan = arguments!!.getString("devicePlan")
            isClickPremium = arguments!!.getBoolean("isclickpremium")
            from = arguments!!.getString("From")
            // Set only for exactly id 19 with term 8784 or id 15 with term 72; any other pair, or
            // absent keys read as 0, leaves it false.
            if ((planID == 19 && planType == 8784) || (planID == 15 && planType == 72)) {
                PlanType = true
            }
        }
    }

    override fun initView() {
        super.initView()
        val language = FCI.getLanguage(activity)
        // Only language codes zh and cn select the _zh artwork; every other code gets the
        // non-Chinese image.
        if (language != "zh" && language != "cn") {
            packagePremium_rl.background = resources.getDrawable(R.drawable.ic_cloud_premium)
        } else {
            packagePremium_rl.background = resources.getDrawable(R.drawable.ic_cloud_premium_zh)
        }
        // Both start hidden. SCMain callers get only the details link, and the purchase button
        // stays hidden on every path.
        premiumPurchase_btn.setVisibility(View.GONE)
        premiumDetail_tv.setVisibility(View.GONE)
        if ("SCMain" == from) {
            premiumDetail_tv.setVisibility(View.VISIBLE)
            premiumPurchase_btn.setVisibility(View.GONE)
        }
        premiumDetail_tv.setOnClickListener({ v -> onStartUrl() })
    }

    //跳转到详情页面
    private fun onStartUrl() {
        // Starts details with a plain intent that carries no plan data, the same request all three
        // pages make.
        val intent = Intent(activity, ViewDetailsActivity::class.java)
        startActivity(intent)
    }

    fun setOnBack(onFragmentBackListener: OnFragmentBackListener) {
        this.onFragmentBackListener = onFragmentBackListener
    }
}
