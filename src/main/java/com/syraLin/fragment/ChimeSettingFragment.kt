/*
 * Chime settings screen. It reads the device's light flag and volume level from CM.mMemoryCache,
 * using keys built from the device gid plus a suffix, shows them, and sends user changes through
 * the presenter. The volume level lives in index (0 mute, 1 low, 2 high), which is shared by the
 * cache load, the popup callbacks and the label. Tones and do-not-disturb screens are pushed into
 * settingsMain_frame on the back stack, and onBack pops them. getChimeVolume must run before
 * updateLigh, because it sets the gid that both cache keys depend on.
 */
package com.syraLin.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.jninative.MemoryCache
import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.ChimeVolumePopupWindow
import com.syraLin.mvp.contract.ChimeSettingContract
import com.syraLin.mvp.presenter.ChimeSettingPresenter
import com.view.SwitchButton

class ChimeSettingFragment : SettingsMvpBaseFragment<ChimeSettingContract.IPresenter>(), ChimeSettingContract.IView {
    private var chime_volume: String? = null
    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_device_setting_chime
    }

    override fun registerPresenter(): Class<ChimeSettingPresenter> {
        return ChimeSettingPresenter::class.java
    }

    /**
     * This value is passed to the volume popup when the popup is built.
     */
    private var index = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        super.initData()
        // This order is required: getChimeVolume assigns gid, and updateLigh uses gid in its cache
        // key.
        getChimeVolume()
        updateLigh()
    }

    override fun initView() {
        super.initView()
        view!!.findViewById<RelativeLayout>(R.id.chimeTones_rl).setOnClickListener {
            startFragment(
                ChimeTonesFragment()
            )
        }
        view!!.findViewById<RelativeLayout>(R.id.chimeVolume_rl)
            .setOnClickListener { showChimeVolumeDialog() }
        // Sends 1 when the switch reports checked and 0 otherwise, reading the switch's state
        // inside the click handler.
        view!!.findViewById<SwitchButton>(R.id.chimeLightBtn).setOnClickListener {
            val button: SwitchButton = view!!.findViewById(R.id.chimeLightBtn)
            if (button.isChecked) {
                presenter.sendChimeLight(1)
            } else {
                presenter.sendChimeLight(0)
            }
        }
        view!!.findViewById<RelativeLayout>(R.id.doNotDisturb_rl)
            .setOnClickListener { startFragment(DoNotDisturbFragment()) }

        val back_rl = activity?.findViewById<RelativeLayout>(R.id.settingsBack_rl)
        if (back_rl != null) {
            back_rl.setOnClickListener { onBack() }
        }
    }

    private var gid: String? = null
    /**
     * Defaults to "1", so the light switch shows on when the cache holds no value.
     */
    private var chimeLightEn = "1"
    private fun updateLigh() {
        val tag: String?
        val mMemoryCache: MemoryCache? = CM.mMemoryCache
        if (mMemoryCache != null) {
            // Builds the key by plain concatenation, for example gid "abc" gives
            // "abcext_dr_light_alert".
            tag = mMemoryCache[gid + "ext_dr_light_alert"]
        } else {
            tag = null
        }
        // A missing or empty entry keeps the previous value of chimeLightEn.
        if (!TextUtils.isEmpty(tag)) {
            chimeLightEn = tag!!
        }
        if ("1" == chimeLightEn) {
            view!!.findViewById<SwitchButton>(R.id.chimeLightBtn).isChecked = true
        } else {
            view!!.findViewById<SwitchButton>(R.id.chimeLightBtn).isChecked = false
        }
    }

    /**
     * Created lazily on first use and reused afterwards.
     */
    private var volumePopWindow: ChimeVolumePopupWindow? = null
    private fun showChimeVolumeDialog() {
        if (volumePopWindow == null) {
            initPopWindow()
        }
        volumePopWindow?.showPopupWindow(view!!)
    }

    private fun initPopWindow() {
        // The popup receives index only at construction. Later changes reach it only through its
        // own callbacks.
        volumePopWindow = ChimeVolumePopupWindow(activity!!, index)
        volumePopWindow?.setCallBack(object : ChimeVolumePopupWindow.CallBack {
            // Each callback updates index, sends that same level to the presenter and refreshes
            // the label, keeping all three in step.
            override fun setMute(content: String) {
                index = 0
                presenter.sendChimeVolume(0)
                view!!.findViewById<TextView>(R.id.chimeVolume_tv)
                    .setText(R.string.wdb80ChimeSetting_mute)
            }

            override fun setLow(content: String) {
                index = 1
                presenter.sendChimeVolume(1)
                view!!.findViewById<TextView>(R.id.chimeVolume_tv)
                    .setText(R.string.wdb80ChimeSetting_low)
            }

            override fun setHigh(content: String) {
                index = 2
                presenter.sendChimeVolume(2)
                view!!.findViewById<TextView>(R.id.chimeVolume_tv)
                    .setText(R.string.wdb80ChimeSetting_high)
            }
        })

        // Re-applies the label from the current index.
        setChimeVolumeValue()
    }

    private fun getChimeVolume() {
        gid = CM.mCache.getWDB80Gid()
        // Uses the same gid-plus-suffix key scheme as the light flag.
        chime_volume = CM.mMemoryCache?.get(gid + "ext_dr_vol")
        // A missing or empty value falls back to "0", which means mute.
        if (TextUtils.isEmpty(chime_volume)) {
            chime_volume = "0"
        }
        // For example, a cached "2" gives index 2 and the high label. A non-numeric value makes
        // toInt throw NumberFormatException.
        index = chime_volume!!.toInt()
        setChimeVolumeValue()
    }

    private fun setChimeVolumeValue() {
        // An index outside 0 to 2 leaves the label text unchanged.
        when (index) {
            0 -> view!!.findViewById<TextView>(R.id.chimeVolume_tv)
                .setText(R.string.wdb80ChimeSetting_mute)
            1 -> view!!.findViewById<TextView>(R.id.chimeVolume_tv)
                .setText(R.string.wdb80ChimeSetting_low)
            2 -> view!!.findViewById<TextView>(R.id.chimeVolume_tv)
                .setText(R.string.wdb80ChimeSetting_high)
        }
    }

    /**
     * Replacing the fragment on the back stack lets onBack's popBackStack return to this screen.
     */
    private fun startFragment(fragment: Fragment) {
        val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
        fragmentTransaction?.replace(R.id.settingsMain_frame, fragment)
        fragmentTransaction?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        fragmentTransaction?.addToBackStack(null)
        fragmentTransaction?.commit()
    }

    /**
     * The title lives in the host activity, so it is set again on each resume, including after a
     * sub-screen is popped.
     */
    override fun onResume() {
        super.onResume()
        val settingsTitle_tv = activity?.findViewById<TextView>(R.id.settingsTitle_tv)
        if (settingsTitle_tv != null) {
            settingsTitle_tv.text =
                resources.getString(R.string.wdb80DeviceSettingChimeFrag_chimeSettings)
        }
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun onSuccess() {}
    override fun onError(errorMsg: String?) {}
}
