package com.syraLin.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.mvpbase.contract.IPresenterContract
import com.syraLin.OnFragmentBackListener
import com.syraLin.activity.AddDeviceActivity
import mvp.ljb.kt.view.MvpFragment

/**
 * Base of the add-device screens, hosted by AddDeviceActivity. Hooks run as in
 * WdbMvpBaseFragment: init in onCreate, initView once the view exists, initData after the activity
 * is created. Each resume makes this fragment the activity's back handler.
 */
abstract class AddDeviceMvpBaseFragment<P : IPresenterContract> : MvpFragment<P>(), OnFragmentBackListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
    }

    override fun onResume() {
        super.onResume()
        (activity as AddDeviceActivity).setOnFragmentBackListener(this)
    }

    protected open fun init(savedInstanceState: Bundle?) {}
    protected abstract fun getLayoutId(): Int
    protected open fun initView() {}
    protected open fun initData() {}

    override fun onBack(): Boolean {
        return false
    }
}
