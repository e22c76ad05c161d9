/*
 * Lets the user view and rename the device whose account gid is cached in CM.mCache.wdB80Gid. Both
 * initView and onResume fill the name field from the stored account's nickname. The field starts
 * disabled; the pencil icon turns editing on and the keyboard Done action turns it off. The save
 * button sends the name through AMpubReq, and the reply arrives later on a LiveDataBus key. That
 * key is observed only between onResume and onStop, and a "200" reply copies the field text into
 * the stored account and leaves the screen.
 */
package com.syraLin.fragment

import android.arch.lifecycle.Observer
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.am.AMpubReq
import com.base.livebus.LiveDataBus
import com.base.utils.CGI
import com.base.utils.LogCtrl
import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.FGI
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter

class DeviceNameFragment : SettingsMvpBaseFragment<Wdb80Contract.IPresenter>(), Wdb80Contract.IView {
    private val LOG = LogCtrl.getLog()
    /**
     * Re-read from the cache in initView, onResume and the observer, and null-asserted each time,
     * so a missing cached gid throws at that point.
     */
    private var gid: String? = null

    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_device_setting_device_name
    }

    override fun registerPresenter(): Class<Presenter> {
        return Presenter::class.java
    }

    override fun initData() {
        super.initData()
        initTitle()
    }

    override fun initView() {
        super.initView()

        // The back control belongs to the host activity's layout, so it is looked up there; if the
        // activity lacks that view, no listener is set.
        activity?.apply {
            val v = findViewById<RelativeLayout>(R.id.settingsBack_rl)
            v?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBack()
                }
            })
        }

        gid = CM.mCache.wdB80Gid
        // This account is captured by the save button's listener, which sends account.gid from the
        // time the view was created, not the gid re-read in onResume. A gid with no stored account
        // throws here.
        val account = CM.accountMger.getAccount(gid!!)!!
        account.nickName.apply {
            val nickName = this
            // A null or empty nickname only sets the hint and leaves any existing text; otherwise
            // the nickname replaces the text, e.g. "Garage" fills the field.
            if (nickName == null || nickName.isEmpty()) {
                requireView().findViewById<EditText>(R.id.settingName_et).setHint(R.string.wdb80DeviceSettingFrag_defaultDeviceName)
            } else {
                requireView().findViewById<EditText>(R.id.settingName_et).setText(nickName)
            }
        }

        // Editing stays off until the pencil icon calls showEdit(true).
        requireView().findViewById<EditText>(R.id.settingName_et).isEnabled = false
        requireView().findViewById<EditText>(R.id.settingName_et).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the Done action is handled. Returning false leaves the editor's default
                // handling of the action in place after the keyboard is hidden and editing is
                // turned off.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val keyBorad = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // 隐藏软键盘
                    if (keyBorad.isActive) {
                        keyBorad.hideSoftInputFromWindow(view?.windowToken, 0)
                    }

                    showEdit(false)
                    // showEdit(false) hides only the delete icon, so the pencil is restored here.
                    requireView().findViewById<ImageView>(R.id.settingNameEdit_iv).visibility = View.VISIBLE
                }
                return false;
            }
        })

        requireView().findViewById<EditText>(R.id.settingName_et).setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Losing focus changes nothing; the icons are reset by the Done action instead.
                if (hasFocus) {
                    requireView().findViewById<ImageView>(R.id.settingNameDel_iv).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.settingNameEdit_iv).visibility = View.GONE
                }
            }
        })

        requireView().findViewById<EditText>(R.id.settingName_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Only an edit made while focused that leaves text swaps the pencil for the delete
                // icon; emptying the field leaves both icons unchanged.
                if (requireView().findViewById<EditText>(R.id.settingName_et).hasFocus() && s.length > 0) {
                    requireView().findViewById<ImageView>(R.id.settingNameEdit_iv).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.settingNameDel_iv).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Also runs when setText is called from initView or onResume, not only while the
                // user types.
                FGI.limitEditTextSize(requireView().findViewById<EditText>(R.id.settingName_et))
            }

        })

        requireView().findViewById<Button>(R.id.deviceName_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Any text is sent, including an empty one. Nothing is saved locally until
                // deviceNiKnameObserver receives "200".
                val nickName = requireView().findViewById<EditText>(R.id.settingName_et).text.toString()
                //保存设备昵称
                val username = CM.mCache.username
                AMpubReq.setDeviceNikeName(CGI.getUacIp(), username, account.gid, nickName)
            }
        })

        requireView().findViewById<ImageView>(R.id.settingNameEdit_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showEdit(true)
            }
        })

        requireView().findViewById<ImageView>(R.id.settingNameDel_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The delete icon stays visible afterwards, because afterTextChanged ignores an
                // empty result.
                requireView().findViewById<EditText>(R.id.settingName_et).setText("")
            }
        })
    }

    /**
     * true enables and focuses the field, puts the cursor at the end (text "Cam1" gives selection
     * 4), swaps the icons and forces the keyboard open. false disables the field, hides the
     * keyboard, clears focus and hides the delete icon.
     */
    private fun showEdit(v: Boolean) {
        val keyBorad = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (v) {
            requireView().findViewById<EditText>(R.id.settingName_et).isEnabled = true
            requireView().findViewById<EditText>(R.id.settingName_et).requestFocus()
            requireView().findViewById<EditText>(R.id.settingName_et).findFocus()
            requireView().findViewById<EditText>(R.id.settingName_et).setSelection(requireView().findViewById<EditText>(R.id.settingName_et).text.length)
            requireView().findViewById<ImageView>(R.id.settingNameEdit_iv).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.settingNameDel_iv).visibility = View.VISIBLE
            // 显示软键盘
            keyBorad.toggleSoftInput(0, InputMethodManager.SHOW_FORCED)
        } else {
            requireView().findViewById<EditText>(R.id.settingName_et).isEnabled = false
            keyBorad.hideSoftInputFromWindow(requireView().findViewById<EditText>(R.id.settingName_et).windowToken, 0)
            requireView().findViewById<EditText>(R.id.settingName_et).clearFocus()
            requireView().findViewById<EditText>(R.id.settingName_et).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.settingNameDel_iv).visibility = View.GONE
        }
    }

    /**
     * The title view is part of the activity's layout; if it is absent the title is left
     * unchanged.
     */
    private fun initTitle() {
        activity?.let {
            val settingsTitle = it!!.findViewById<TextView>(R.id.settingsTitle_tv)
            settingsTitle?.let {
                it.setText(resources.getString(R.string.wdb80DeviceSettingFrag_deviceName))
            }
        }
    }

    /**
     * Always reports true after popping the activity's fragment back stack.
     */
    override fun onBack(): Boolean {
        activity?.let {
            it?.supportFragmentManager?.popBackStack()
        }

        return true
    }

    override fun onError(errorMsg: String?) {
    }

    override fun onSuccess() {
    }

    /**
     * Adds the observer before the reply can arrive. It then reloads the stored nickname, so a
     * non-empty stored name replaces any unsaved text in the field.
     */
    override fun onResume() {
        super.onResume()
        onLiveDataEventForever()
        gid = CM.mCache.wdB80Gid
        val account = CM.accountMger.getAccount(gid!!)!!
        account.nickName.apply {
            val nickName = this
            if (nickName == null || nickName.isEmpty()) {
                requireView().findViewById<EditText>(R.id.settingName_et).setHint(R.string.wdb80DeviceSettingFrag_defaultDeviceName)
            } else {
                requireView().findViewById<EditText>(R.id.settingName_et).setText(nickName)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // observeForever is not tied to a lifecycle, so without this removal the observer would
        // keep firing after the screen stops.
        onLiveDataEventRemove()
    }

    //设置设备昵称监听回调
    private val deviceNiKnameObserver: Observer<String> = object : Observer<String> {
        // Only the reply string "200" is acted on; any other value, or null, is ignored.
        override fun onChanged(res: String?) {
            if (res =="200") {
                gid = CM.mCache!!.wdB80Gid
                val account = CM.accountMger.getAccount(gid!!)!!
                //保存到本地
                CM.accountMger.setAccount(
                        gid!!,
                        account.apply {
                            // Stores the field's current text, which can differ from the name that
                            // was sent if the user edited it after pressing save.
                            this.nickName = requireView().findViewById<EditText>(R.id.settingName_et).text.toString()
                        }
                )
                // Leaves the screen only after the new name has been written to the account store.
                onBack()

            }
        }
    }

    /**
     * 注册LiveData observeForever
     */
    private fun onLiveDataEventForever() {
        // This key must match the one the nickname reply is posted on. The removal below uses the
        // same key, so both stay paired.
        LiveDataBus.get("AM_key_device_nikename_status", String::class.java)
                .observeForever(deviceNiKnameObserver)
    }

    /**
     * 反注册
     */
    private fun onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_device_nikename_status", String::class.java)
                .removeObserver(deviceNiKnameObserver)
    }

}
