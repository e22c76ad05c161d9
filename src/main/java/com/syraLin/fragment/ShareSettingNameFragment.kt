/*
 * Lets the user view and rename the cached device on a settings screen, and stores the new name
 * once a status of "200" arrives. The name field starts disabled. The pencil icon turns editing
 * on, the delete icon clears the text, and the keyboard's Done key turns editing off again.
 * Leaving through onBack sends the field's text as the new nickname, keeps it in pendingName and
 * finishes the activity. A status observer on the live-data bus, registered in onResume, writes
 * that name into the stored account, and it stays registered past onStop while a rename is still
 * pending.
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
import com.syraLin.mvp.contract.DeviceSettingsContract
import com.syraLin.mvp.presenter.DeviceSettingsPresenter

class ShareSettingNameFragment : SettingsMvpBaseFragment<DeviceSettingsContract.IPresenter>(),DeviceSettingsContract.IView {
    private val LOG = LogCtrl.getLog()
    /**
     * Device id read from the cache each time the name is loaded or saved; it is unwrapped with
     * !!, so it must be present there.
     */
    private var gid :String? = null
    /**
     * Name sent by the last onBack that has no answer yet; a non-null value keeps the status
     * observer registered after onStop, and the observer resets it to null on any status.
     */
    private var pendingName: String? = null
    override fun onError(errorMsg: String?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_device_share_setting_device
    }

    override fun onSuccess() {

    }

    override fun registerPresenter(): Class<DeviceSettingsPresenter> = DeviceSettingsPresenter::class.java

    override fun initData() {
        super.initData()
        initTitle()
    }

    override fun initView() {
        super.initView()
        activity?.findViewById<RelativeLayout>(R.id.settingsBack_rl)?.setOnClickListener { onBack() }


        // Fills the field from the account's nickname; a null or empty name only sets the default
        // name as a hint, so the field keeps no text.
        gid = CM.mCache!!.wdB80Gid
        val account = CM.accountMger.getAccount(gid!!)
        //设备默认名称
        val deviceName = account!!.nickName
        if (deviceName == null || deviceName.isEmpty()) {
            requireView().findViewById<View>(R.id.settingName_et).run {
                this as EditText
                hint = getString(R.string.wdb80DeviceSettingFrag_defaultDeviceName)
            }
        } else {
            requireView().findViewById<View>(R.id.settingName_et).run {
                this as EditText
                setText(deviceName)
            }
        }
        // The field starts read-only; only showEdit(true) enables it.
        requireView().findViewById<View>(R.id.settingName_et).run {
            this as EditText
            isEnabled = false
        }

        requireView().findViewById<View>(R.id.settingName_et).run {
            this as EditText
            setOnEditorActionListener(object :TextView.OnEditorActionListener{
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the Done key ends editing here; other editor actions leave the field as
                    // it is.
                    if (actionId==EditorInfo.IME_ACTION_DONE){
                        //隐藏软件盘
                        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        if (inputMethodManager.isActive){
                            inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
                        }
                        // Disables and unfocuses the field, then brings back the pencil icon,
                        // which showEdit(false) itself does not restore.
                        showEdit(false)
                        requireView().findViewById<ImageView>(R.id.settingNameEdit_iv)?.visibility = View.VISIBLE
                    }
                    // Returning false leaves the action unconsumed, so the editor's own handling
                    // of it still runs.
                    return false
                }

            })
        }

        requireView().findViewById<View>(R.id.settingName_et).run {
            this as EditText
            onFocusChangeListener = object :View.OnFocusChangeListener{
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    // Only gaining focus swaps the icons; losing focus changes nothing here, so
                    // the Done path and showEdit(false) reset them.
                    if (hasFocus) {
                        requireView().findViewById<ImageView>(R.id.settingNameEdit_iv)?.visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.settingNameDel_iv)?.visibility = View.VISIBLE
                    }
                }
            }
        }

        val et = requireView().findViewById<View>(R.id.settingName_et) as EditText
        et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // A setText while the field is unfocused, as in initView and onResume, leaves the
                // icons alone; clearing the text with the delete icon also skips this branch
                // because the text is then empty.
                if (requireView().findViewById<EditText>(R.id.settingName_et).hasFocus() && s.isNotEmpty()) {
                    requireView().findViewById<ImageView>(R.id.settingNameEdit_iv)?.visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.settingNameDel_iv)?.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int,
                before: Int, count: Int
            ) {
                // Runs on every change, setText calls included, and hands the field to
                // FGI.limitEditTextSize.
                FGI.limitEditTextSize(requireView().findViewById<View>(R.id.settingName_et) as EditText)
            }
        })

        requireView().findViewById<View>(R.id.settingNameEdit_iv).run {
            this as ImageView
            setOnClickListener { showEdit(true) }
        }

        requireView().findViewById<View>(R.id.settingNameDel_iv).run {
            this as ImageView
            setOnClickListener {
                // Empties the field without disabling it, so a new name can be typed straight
                // away.
                requireView().findViewById<EditText>(R.id.settingName_et).setText("")
            }
        }

    }

    /**
     * Switches the name field between editing and read-only. With true it enables and focuses the
     * field, puts the cursor at the end (a 5-character name gets selection 5), swaps the pencil
     * for the delete icon and toggles the soft keyboard. With false it disables the field, hides
     * the keyboard, clears focus and hides the delete icon.
     */
    private fun showEdit(bool:Boolean){
        val inputmanger = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (bool) {
            //显示键盘
            requireView().findViewById<View>(R.id.settingName_et).run {
                this as EditText
                isEnabled = true
            }
            requireView().findViewById<EditText>(R.id.settingName_et).requestFocus()
            requireView().findViewById<EditText>(R.id.settingName_et).findFocus()
            requireView().findViewById<View>(R.id.settingName_et).run {
                this as EditText
                this.setSelection(this.text.length)
            }
            requireView().findViewById<ImageView>(R.id.settingNameEdit_iv)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.settingNameDel_iv)?.visibility = View.VISIBLE
            inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }else{
            //禁止编辑
            requireView().findViewById<View>(R.id.settingName_et).run {
                this as EditText
                isEnabled = false
            }
            inputmanger.hideSoftInputFromWindow(requireView().findViewById<EditText>(R.id.settingName_et).windowToken,0)
            requireView().findViewById<EditText>(R.id.settingName_et).clearFocus()
            requireView().findViewById<EditText>(R.id.settingName_et)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.settingNameDel_iv).visibility = View.GONE
        }
    }

    private fun initTitle() {

    }

    override fun onBack(): Boolean {
        // Shuts the presenter down before reading the field and sending the request.
        presenter.shutDown()
        val textdata = requireView().findViewById<View>(R.id.settingName_et) as EditText
        val edit_device_name = textdata.text.toString()
        val account = CM.mCache!!.username

        val deviceName = edit_device_name
        // Kept so that the observer stores exactly this text when the "200" status arrives, even
        // after the activity has finished.
        pendingName = deviceName
        // Sends whatever the field holds, an empty string included, together with the cached
        // username and device id.
        AMpubReq.setDeviceNikeName(
            CGI.getUacIp(),
            account,
            CM.mCache!!.wdB80Gid,
            deviceName
        )
        activity?.finish()
        // Returns true, unlike the base default of false.
        return true
    }

    override fun onResume() {
        super.onResume()
        // Paired with onLiveDataEventRemove in onStop, or in the observer once a pending rename's
        // status arrives after the screen has left the foreground.
        onLiveDataEventForever()
        // Reloads the name from the account on every resume, so a name saved by the observer shows
        // when the screen comes back.
        gid = CM.mCache!!.wdB80Gid
        val account = CM.accountMger.getAccount(gid!!)
        //设备默认名称
        val deviceName = account!!.nickName
        if (deviceName == null || deviceName.isEmpty()) {
            requireView().findViewById<View>(R.id.settingName_et).run {
                this as EditText
                hint = getString(R.string.wdb80DeviceSettingFrag_defaultDeviceName)
            }
        } else {
            requireView().findViewById<View>(R.id.settingName_et).run {
                this as EditText
                setText(deviceName)
            }
        }
    }

    private fun onLiveDataEventForever(){
        LiveDataBus.get("AM_key_device_nikename_status",String::class.java).observeForever(deviceNiKnameObserver)
    }

    private fun onLiveDataEventRemove(){
        LiveDataBus.get("AM_key_device_nikename_status",String::class.java).removeObserver(deviceNiKnameObserver)
    }


    /**
     * Built lazily once, so that onLiveDataEventForever and onLiveDataEventRemove pass the same
     * instance, which removeObserver needs in order to find it. Any status other than "200" leaves
     * the account unchanged but still clears pendingName.
     */
    private val deviceNiKnameObserver by lazy {
        Observer<String> {
            val name = pendingName
            if (it=="200"){//设置设备名称成功
                gid = CM.mCache!!.wdB80Gid
                val account = CM.accountMger.getAccount(gid!!)
                // Stores the name sent from onBack, or else whatever the field holds when the
                // status arrives.
                account!!.nickName = name ?: requireView().findViewById<View>(R.id.settingName_et).run {
                    this as EditText
                    text.toString()
                }
                CM.accountMger.setAccount(gid!!,account)
            }
            pendingName = null
            // If the answer arrives while the screen is not resumed, the observer unregisters
            // itself, since onStop kept it registered for this case.
            if (!isResumed) onLiveDataEventRemove()
        }
    }

    override fun onStop() {
        super.onStop()
        // While a rename is pending the observer stays registered, so the status that comes after
        // finish() is still handled.
        if (pendingName == null) onLiveDataEventRemove()
    }
}
