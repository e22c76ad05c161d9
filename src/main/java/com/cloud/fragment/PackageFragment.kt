/*
 * Hosts the cloud plan screen. onCreate copies the plan arguments. initView sets up the host
 * activity's action bar, then builds free, basic and premium page fragments, each with its own
 * argument bundle, and hands them to a ViewPager through a state pager adapter. The adapter serves
 * pages straight from fragmentList, so the list must be filled before the adapter is set. Each
 * page gets this fragment through setOnBack, and onBack leaves the screen by swapping the
 * activity's cloud_frame container to DevicesFragment.
 */
package com.cloud.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.cloud.OnFragmentBackListener
import com.cloud.mvp.contract.PackageContract
import com.cloud.mvp.presenter.PackagePresenter
import com.module.cloud.R
import kotlinx.android.synthetic.main.cloud_frag_package.*

class PackageFragment : MvpBaseCloudFragment<PackageContract.IPresenter>(), PackageContract.IView,
    OnFragmentBackListener {
    override fun getLayoutId(): Int {
        return R.layout.cloud_frag_package
    }

    override fun registerPresenter(): Class<PackagePresenter> {
        return PackagePresenter::class.java
    }
    private var from: String? = null
    // Page order is fixed by initView as 0 free, 1 basic, 2 premium; the adapter indexes this list
    // directly.
    private val fragmentList = ArrayList<Fragment>()
    private var isPayPlan: Boolean = false
    private var devicePlan: String? = null
    private var planID: Int = 0
    private var planType: Int = 0
    private var isClickPremium: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            from = arguments?.getString("From")
            isPayPlan = arguments!!.getBoolean("isPayPlan")
            devicePlan = arguments!!.getString("devicePlan")
            planID = arguments!!.getInt("bs_service_plan_id")
            planType = arguments!!.getInt("length_term")
            isClickPremium = arguments!!.getBoolean("isclickpremium")
        }
    }

    override fun initView() {
        super.initView()
        initActionTitle()
        // Cleared first, so a repeated initView, such as after the view is rebuilt, yields three
        // pages instead of appending to make six.
        fragmentList.clear()

        val packageFreeFragment = PackageFreeFragment()
        packageFreeFragment.setOnBack(this)
        val freeBundle = Bundle()
        freeBundle.putString("From", from)
        packageFreeFragment.arguments = freeBundle

        val packageBasicFragment = PackageBasicFragment()
        packageBasicFragment.setOnBack(this)
        val basicBundle = Bundle()
        // The basic page gets only devicePlan and From; its plan id and term keys are left absent
        // here.
        basicBundle.putString("devicePlan", devicePlan)
        basicBundle.putString("From", from)
        packageBasicFragment.arguments = basicBundle

        val packagePremiumFragment = PackagePremiumFragment()
        packagePremiumFragment.setOnBack(this)
        val premiumBundle = Bundle()
        // Only the premium page receives the plan id, term and premium-click flag.
        premiumBundle.putInt("length_term", planType)
        premiumBundle.putInt("bs_service_plan_id", planID)
        premiumBundle.putBoolean("isclickpremium", isClickPremium)
        premiumBundle.putString("From", from)
        packagePremiumFragment.arguments = premiumBundle

        fragmentList.add(packageFreeFragment)
        fragmentList.add(packageBasicFragment)
        fragmentList.add(packagePremiumFragment)
        // Uses the child fragment manager because the pages live inside this fragment's view, not
        // directly in the activity.
        package_vp.adapter = PackageAdapter(this@PackageFragment.childFragmentManager)
        // With three pages, a limit of 3 is at least the page count, so no page is torn down while
        // swiping between them.
        package_vp.offscreenPageLimit = 3
    }

    private inner class PackageAdapter(fm: android.support.v4.app.FragmentManager) :
        FragmentStatePagerAdapter(fm) {
        /**
         * Returns the prebuilt instance instead of creating one; a position outside 0 to 2 would
         * throw from the list lookup.
         */
        override fun getItem(position: Int): android.support.v4.app.Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }
    }

    /**
     * 初始化title
     */
    private fun initActionTitle() {
        // Each block looks the view up in the host activity, not in this fragment's layout. It
        // skips quietly when there is no activity or the layout lacks that id.
        if (null != activity) {
            val reTv = activity!!.findViewById<ImageButton>(R.id.actionBack_ibtn)
            if (null != reTv) {
                // The toolbar back button runs the same onBack that OnFragmentBackListener callers
                // use.
                reTv.setOnClickListener({ v -> onBack() })
            }
        }
        if (null != activity) {
            val reTv = activity!!.findViewById<ImageButton>(R.id.actionRightRight_ibtn)
            if (null != reTv) {
                reTv.visibility = View.GONE
            }
        }
        if (null != activity) {
            val reTv = activity!!.findViewById<TextView>(R.id.actionTitleName_tv)
            if (null != reTv) {
                reTv.visibility = View.VISIBLE
            }
        }
        if (null != activity) {
            val reIb = activity!!.findViewById<ImageButton>(R.id.actionRightLeft_ibtn)
            if (null != reIb) {
                reIb.visibility = View.GONE
            }
        }
        if (null != activity) {
            val reIb = activity!!.findViewById<TextView>(R.id.actionTitleName_tv)
            if (null != reIb) {
                // The title text is set on the same view made visible just above.
                reIb.setText(R.string.cloudFragHistory_cloud_plan)
            }
        }
    }

    override fun onBack(): Boolean {
        // Pops this fragment's own child stack, then replaces the activity's cloud_frame with a
        // new DevicesFragment and records it on the back stack. The safe calls turn the
        // transaction steps into no-ops when no activity is attached, yet true is still returned
        // to report the back press as handled.
        childFragmentManager.popBackStack()
        val secondFragment = DevicesFragment()
        val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
        fragmentTransaction?.replace(R.id.cloud_frame, secondFragment)
        fragmentTransaction?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        fragmentTransaction?.addToBackStack(null)
        fragmentTransaction?.commit()
        return true
    }
}
