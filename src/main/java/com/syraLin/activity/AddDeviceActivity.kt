/*
 * Hosts AddDeviceFragment in an MVP base activity, requests location permission, colours the
 * status bar, and hands back presses to a registered listener. The fragment is added only on a
 * fresh create; after recreation the fragment manager restores it itself.
 */
package com.syraLin.activity

import android.os.Bundle
import android.support.v4.app.FragmentTransaction

import com.base.mvpbase.common.act.BaseFragmentActivity
import com.base.utils.LogCtrl
import com.base.utils.PermissionUtils
import com.module.syraLin.R
import com.syraLin.OnFragmentBackListener
import com.syraLin.StatusBarUtils
import com.syraLin.fragment.AddDeviceFragment
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter

class AddDeviceActivity : BaseFragmentActivity<Wdb80Contract.IPresenter>(),
    Wdb80Contract.IView {
    /**
     * Stays null after a state-restore recreation, because it is set only in the fresh-create
     * branch.
     */
    private var addDeviceFrag: AddDeviceFragment? = null
    private val LOG = LogCtrl.getLog()
    private var isActyStart: Boolean = false
    /**
     * This must be set through setOnFragmentBackListener before any back press. Otherwise
     * onBackPressed throws UninitializedPropertyAccessException.
     */
    private lateinit var mOnFragmentBackListener: OnFragmentBackListener
    override fun getLayoutId(): Int {
        return R.layout.wdb80_activity_add_device
    }


    /**
     * The presenter callbacks onError and onSuccess do nothing here.
     */
    override fun onError(errorMsg: String?) {

    }

    override fun onSuccess() {
    }


    override fun registerPresenter(): Class<Presenter> {
        return Presenter::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipping this on restore avoids adding a second fragment on top of the restored one.
        if (savedInstanceState == null) {
            addDeviceFrag= AddDeviceFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.addDeviceMain_frame, addDeviceFrag!!)
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.addToBackStack(null)
            transaction.commit()
        }
        // Runs on every onCreate, including recreations.
        PermissionUtils.onRequestPermissionsLocation(this)
    }

    override fun initData() {
        super.initData()

        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setWindowStatusBarColor(this, R.color.color_3543BD)
    }

    override fun initView() {
        super.initView()
    }
   fun setOnFragmentBackListener(l: OnFragmentBackListener) {
        this.mOnFragmentBackListener = l
    }
    // The fragment gets the first chance to consume the back press
    override fun onBackPressed() {
        // A true result means the fragment consumed the press. A false result finishes the
        // activity without popping the fragment back stack.
        if (mOnFragmentBackListener.onBack()){
            return
        }
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Stays true from onResume until onStop; nothing in this class reads it.
        isActyStart= true
    }
    override fun onStop() {
        super.onStop()
        isActyStart= false
    }
    override fun onDestroy() {
        super.onDestroy()
    }
}
