package com.cloud.fragment

import com.base.mvpbase.common.fragment.BaseMvpFragment
import com.base.mvpbase.contract.IPresenterContract
import com.cloud.OnFragmentBackListener
import com.cloud.activity.CloudActivity

/**
 * Fragment of CloudActivity: on each resume it takes the activity's back press.
 */
abstract class MvpBaseCloudFragment<P : IPresenterContract> : BaseMvpFragment<P>(), OnFragmentBackListener {

    override fun onResume() {
        super.onResume()
        (activity as CloudActivity).setOnFragmentBackListener(this)
    }

    override fun onBack(): Boolean = false
}
