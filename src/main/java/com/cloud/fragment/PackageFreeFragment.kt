/*
 * Shows the free cloud plan card as the first pager page. onCreate keeps the From argument.
 * initView picks the Chinese or non-Chinese background and shows the details link only for callers
 * marked SCMain. Tapping the link opens ViewDetailsActivity.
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
import kotlinx.android.synthetic.main.cloud_frag_package_free.*

class PackageFreeFragment : BaseMvpFragment<PackageContract.IPresenter>(), PackageContract.IView {
    override fun getLayoutId(): Int {
        return R.layout.cloud_frag_package_free
    }

    override fun registerPresenter(): Class<PackagePresenter> {
        return PackagePresenter::class.java
    }

    private var onFragmentBackListener: OnFragmentBackListener? = null
    private var from: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            from = arguments!!.getString("From")
        }
    }

    override fun initView() {
        super.initView()

        val language = FCI.getLanguage(activity)
        // Only language codes zh and cn select the _zh artwork; every other code gets the
        // non-Chinese image.
        if (language != "zh" && language != "cn") {
            packageFree_rl.background = resources.getDrawable(R.drawable.ic_cloud_free)
        } else {
            packageFree_rl.background = resources.getDrawable(R.drawable.ic_cloud_free_zh)
        }
        // Hidden by default, so the link appears only when From is exactly SCMain; a null From
        // also keeps it hidden.
        freeDetail_tv.setVisibility(View.GONE)
        if ("SCMain" == from) {
            freeDetail_tv.setVisibility(View.VISIBLE)
        }
        freeDetail_tv.setOnClickListener({ v -> onStartUrl() })
    }

    //跳转到详情页面
    private fun onStartUrl() {
        val intent = Intent(activity, ViewDetailsActivity::class.java)
        startActivity(intent)
    }

    // Stores the parent that PackageFragment passes in before adding the page to the pager.
    fun setOnBack(onFragmentBackListener: OnFragmentBackListener) {
        this.onFragmentBackListener = onFragmentBackListener
    }
}
