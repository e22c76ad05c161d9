package com.cloud.order

import android.view.View
import com.base.mvpbase.common.fragment.BaseMvpFragment
import com.base.mvpbase.contract.IPresenterContract
import com.cloud.OnFragmentBackListener
import com.cloud.activity.MyOrderActivity

/**
 * Fragment of MyOrderActivity: on each resume it takes the activity's back press.
 */
abstract class MyOrderMvpBaseFragment<P : IPresenterContract> : BaseMvpFragment<P>(), OnFragmentBackListener {

    override fun onResume() {
        super.onResume()
        (activity as MyOrderActivity).setOnFragmentBackListener(this)
    }

    override fun onBack(): Boolean = false

    /** The fragment's view; it must exist. */
    fun requireView(): View = view!!
}
