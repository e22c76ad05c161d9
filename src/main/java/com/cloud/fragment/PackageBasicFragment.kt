/*
 * Shows the basic cloud plan card as one page of the plan pager. onCreate reads the plan values
 * from its arguments. initView then picks the Chinese or non-Chinese artwork and rotated labels,
 * and decides whether the details link appears. Tapping that link opens ViewDetailsActivity.
 * PackageFragment calls setOnBack before the page goes into its pager.
 */
package com.cloud.fragment

import android.annotation.SuppressLint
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
import kotlinx.android.synthetic.main.cloud_frag_package_basic.*

@SuppressLint("ValidFragment")
class PackageBasicFragment : BaseMvpFragment<PackageContract.IPresenter>(), PackageContract.IView
{
    override fun getLayoutId(): Int {
        return R.layout.cloud_frag_package_basic
    }

    override fun registerPresenter(): Class<PackagePresenter> {
        return PackagePresenter::class.java
    }

    private var onFragmentBackListener: OnFragmentBackListener? = null
    private var from: String? = null
    // Bundle.getInt yields 0 for an absent key, so planID and planType stay 0 unless the caller
    // puts bs_service_plan_id and length_term; PackageFragment puts only devicePlan and From for
    // this page.
    private var planID: Int = 0
    private var planType: Int = 0
    private var PlanType = false
    private var devicePlan: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            devicePlan = arguments!!.getString("devicePlan")
            planID = arguments!!.getInt("bs_service_plan_id")
            planType = arguments!!.getInt("length_term")
            from = arguments!!.getString("From")
            // True only for the two exact id and term pairs; for example, id 19 with term 72
            // leaves the flag false.
            if ((planID == 19 && planType == 8784) || (planID == 15 && planType == 72)) {
                PlanType = true
            }
        }
    }

    override fun initView() {
        super.initView()

        val language = FCI.getLanguage(activity)
        // Any language code other than zh or cn gets the non-Chinese background and plain rotated
        // labels; only those two codes get the _zh assets.
        if (language != "zh" && language != "cn") {
            packageBasic_rl.background = (resources.getDrawable(R.drawable.ic_cloud_basic))
            RotateTextView1.setVisibility(View.VISIBLE)
            RotateTextView2.setVisibility(View.VISIBLE)
            RotateTextView1_zh.setVisibility(View.GONE)
            RotateTextView2_zh.setVisibility(View.GONE)
        } else {
            packageBasic_rl.background = (resources.getDrawable(R.drawable.ic_cloud_basic_zh))
            RotateTextView1.setVisibility(View.GONE)
            RotateTextView2.setVisibility(View.GONE)
            RotateTextView1_zh.setVisibility(View.VISIBLE)
            RotateTextView2_zh.setVisibility(View.VISIBLE)
        }
        // The 45 degree rotation goes to all four labels, including the two just hidden.
        RotateTextView1!!.setDegrees(45)
        RotateTextView2!!.setDegrees(45)
        RotateTextView1_zh!!.setDegrees(45)
        RotateTextView2_zh!!.setDegrees(45)
        // The purchase button stays hidden on every path. The details link starts hidden and shows
        // only when From equals SCMain; a null From makes the comparison false rather than
        // throwing.
        basicPurchase_btn.setVisibility(View.GONE)
        basicDetail_tv.setVisibility(View.GONE)
        if ("SCMain" == from) {
            basicPurchase_btn.setVisibility(View.GONE)
            basicDetail_tv.setVisibility(View.VISIBLE)
        }
        basicDetail_tv.setOnClickListener({ v -> onStartUrl() })
    }

    //跳转到详情页面
    private fun onStartUrl() {
        // Starts details with a plain intent that carries no plan data.
        val intent = Intent(activity, ViewDetailsActivity::class.java)
        startActivity(intent)
    }

    fun setOnBack(onFragmentBackListener: OnFragmentBackListener) {
        this.onFragmentBackListener = onFragmentBackListener
    }
}
