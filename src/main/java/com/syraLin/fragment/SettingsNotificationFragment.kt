/*
 * Shows and edits the notification settings of the device whose id is in gid: an email on/off
 * switch, a ringtone label and a list of push email addresses. On resume it attaches
 * getPsbInfoobserver to the "AM_key_get_psb_info" bus channel and requests the info; updataPspInfo
 * picks the entry for gid and onSuccess fills the views, keeping that entry in userEmailBean and
 * its address list in pushEmaillist. The list adapter calls back through onCheckItem and
 * onDelDevice, which edit pushEmaillist in place. sendNotificationInfo uploads the switch,
 * ringtone and list; it runs on back and before opening the add-email screen, and the observer is
 * detached in onStop.
 */
package com.syraLin.fragment

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.am.AMpubReq
import com.base.am.mode.UserEmailInfoBean
import com.base.am.mode.UserEmailInfoBean.EmailBean
import com.base.am.mode.UserEmailInfoBean.EmailBean.UserEmailBean
import com.base.jninative.CMCache
import com.base.livebus.LiveDataBus
import com.base.utils.CGI
import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.adapter.UserEmailListAdapter
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.contract.onEmailCallBack
import com.syraLin.mvp.presenter.Presenter
import com.view.MySwipeListView
import com.view.SwitchButton

class SettingsNotificationFragment:SettingsMvpBaseFragment<Wdb80Contract.IPresenter>(),Wdb80Contract.IView,onEmailCallBack{

    /**
     * Device id read in onCreate; it selects the matching response entry and keys the ringtone
     * cache, and onResume requires it to be non-null.
     */
    private var gid:String?=null
    private var mEmailListAdapter: UserEmailListAdapter?=null
    /**
     * The same list object as userEmailBean.pushEmailArr, since the cast in onSuccess does not
     * copy it, so toggles and deletes edit the response entry too.
     */
    private var pushEmaillist:MutableList<UserEmailBean>?=null
    /**
     * Entry for this device from the latest matching response; while it or its deviceID is null,
     * sendNotificationInfo sends nothing.
     */
    var userEmailBean: EmailBean?=null

     override fun getLayoutId(): Int = R.layout.wdb80_frag_device_setting_notification


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        gid = CM.mCache.wdB80Gid
    }

    override fun registerPresenter(): Class<Presenter> {
        return Presenter::class.java
    }

    override fun initData() {
        super.initData()

        initTitle()
    }
    /**
     * The observer is attached before the request is issued, and gid!! throws if onCreate found no
     * cached id.
     */
    override fun onResume() {
        super.onResume()
        onLiveDataEventForever()
        AMpubReq.getPsbInfo(CGI.getPsbIp(), CGI.getUacToken(),
                CM.mCache.username, gid!!)
    }

    override fun onStop() {
        super.onStop()
        onLiveDataEventRemove()
    }

    /**
     * Removal works only because the same getPsbInfoobserver instance passed to observeForever is
     * passed here.
     */
    private fun onLiveDataEventRemove(){
        LiveDataBus.get("AM_key_get_psb_info", UserEmailInfoBean::class.java)
                .removeObserver(getPsbInfoobserver)
    }

    private fun onLiveDataEventForever(){
        LiveDataBus.get("AM_key_get_psb_info", UserEmailInfoBean::class.java)
                .observeForever(getPsbInfoobserver)
    }

    /**
     * Linear scan that hands the first entry whose deviceID equals gid to onSuccess and ignores
     * later duplicates. For example, with data [entry for "x", entry for gid], i=0 misses and i=1
     * calls onSuccess. Null or empty data, or no match, leaves the screen unchanged.
     */
    private fun updataPspInfo(userEmailInfoBean : UserEmailInfoBean){
        var bean : List<EmailBean>? =userEmailInfoBean.data
        if(bean== null || bean!!.size <= 0){
            return
        }
        var size =  bean!!.size
        var i =0
        while(i<size){
            var emailBean =  bean!!.get(i)
            if(gid == emailBean.deviceID){
                onSuccess(emailBean)
                break
            }
            i++
        }
    }

    override fun initView() {
        super.initView()
        // On API level 26 and above the ringtone row is hidden, so it cannot be opened there.
        if(Build.VERSION.SDK_INT>=26){
            view!!.findViewById<RelativeLayout>(R.id.ringTone_rl).visibility= View.GONE

        }else{
            view!!.findViewById<RelativeLayout>(R.id.ringTone_rl).visibility= View.VISIBLE
        }
        // The back button lives in the activity layout, not in this fragment's view, hence
        // activity?.findViewById.
        activity?.findViewById<RelativeLayout>(R.id.settingsBack_rl)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBack()
            }
        })
        view!!.findViewById<RelativeLayout>(R.id.ringTone_rl).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val sbtn =view!!.findViewById<SwitchButton>(R.id.sendEmailBtn)
                var emailSwitch:String =if(sbtn!!.isChecked()) { "1" }else{"0"}

                val fragment =  SettingsRingToneFragment()
                var activity: FragmentActivity? = activity
                var fm: FragmentManager? = null
                var transaction: FragmentTransaction? = null
                var pshText :String? =null
                // A missing or empty tone falls back to the "Ringtone 1" label.
                pshText=if(userEmailBean?.tone!=null && userEmailBean?.tone?.length!!>0) { userEmailBean?.tone as String } else{ "Ringtone 1"}

                if (activity != null) {
                    fm = activity.supportFragmentManager
                }
                if (activity != null && fm != null) {
                    transaction = fm.beginTransaction()
                }
                // Arguments are set only when the device id is known; otherwise the ringtone
                // screen opens without any.
                if(userEmailBean?.deviceID!=null){
                    val bundle = Bundle()
                    bundle.putString("emailEn",emailSwitch)
                    bundle.putString("deviceID",userEmailBean?.deviceID)
                    bundle.putString("pushTone",pshText)
                    fragment.setArguments(bundle)
                }
                // Replacing the shared frame and adding to the back stack lets back return here;
                // with no activity the transaction stays null and the click does nothing.
                transaction?.replace(R.id.settingsMain_frame, fragment)
                transaction?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                transaction?.addToBackStack(null)
                transaction?.commit()

            }

        })

        // Only toggles the list's visibility locally; the new switch state is uploaded later by
        // sendNotificationInfo.
        view!!.findViewById<SwitchButton>(R.id.sendEmailBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                val sbtn =view!!.findViewById<SwitchButton>(R.id.sendEmailBtn)
                if(sbtn!!.isChecked()){
                    view!!.findViewById<LinearLayout>(R.id.email_list_lit).visibility = View.VISIBLE
                }else{
                    view!!.findViewById<LinearLayout>(R.id.email_list_lit).visibility = View.GONE

                }
            }

        })

        view!!.findViewById<RelativeLayout>(R.id.AddOtherEmailBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Current switch and list state are uploaded before this screen is replaced by the
                // add-email screen.
                sendNotificationInfo()

                val fragment =  SettingsAddOtherEmailFragment()
                var activity: FragmentActivity? = activity
                var fm: FragmentManager? = null
                var transaction: FragmentTransaction? = null

                if (activity != null) {
                    fm = activity.supportFragmentManager
                }
                if (activity != null && fm != null) {
                    transaction = fm!!.beginTransaction()
                }
                transaction?.replace(R.id.settingsMain_frame, fragment)
                transaction?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                transaction?.addToBackStack(null)
                transaction?.commit()
            }

        })
    }

    private fun initTitle(){
        activity?.findViewById<TextView>(R.id.settingsTitle_tv)?.text=resources.getString(R.string.wdb80DeviceSettingFrag_notification)
    }

    /**
     * The tone label comes from the cached index rather than from userEmailBean: a cached "2"
     * gives pshMsgRingtone[2], "Ringtone 3". The index must be a number from 0 to 2, or toInt or
     * the array access throws; with no cached value "Ringtone 1" is sent.
     */
    private fun sendNotificationInfo(){


        var pshMsgRingtone :Array<String> = arrayOf("Ringtone 1", "Ringtone 2", "Ringtone 3")
        var pshText="Ringtone 1"


        val sbtn =view!!.findViewById<SwitchButton>(R.id.sendEmailBtn)
        var emailSwitch:String =if(sbtn!!.isChecked()) { "1" }else{"0"}

        userEmailBean?.tone

        // This index is written by onSuccess from the tone label in the response.
        var  ppTone = CMCache.getCache().getPusMsgRingtone(gid)
        if(ppTone!=null && ppTone.length>0){
            pshText=pshMsgRingtone[ppTone.toInt()]
        }

        if(userEmailBean!=null && userEmailBean?.deviceID!=null){
            var userName = CM.mCache.username
            AMpubReq.sendPushEmailInfo(CGI.getPsbIp(), userName,
                    CGI.getUacToken(), CGI.appID,"", "",
                    userEmailBean?.deviceID!!,pshText,emailSwitch,"", "")

            // Emails and their enable flags go out as two parallel lists, where index i of both
            // describes the same entry. Every entry must have a non-null email; a null enable is
            // sent as "0".
            if(pushEmaillist !=null&&pushEmaillist?.size!=0){
                var emailList: MutableList<String> = ArrayList()
                var enableList : MutableList<String> = ArrayList()
                var size =pushEmaillist!!.size
                var i=0
                while(i<size){
                    val `email` = pushEmaillist!!.get(i).email
                    val `enable` = pushEmaillist!!.get(i).enable

                    emailList.add(`email`!!)
                    enableList.add(`enable` ?: "0")
                    i++
                }
                // size equals the length of both lists passed alongside it.
                AMpubReq.sendPushEmailSelect(CGI.getPsbIp(), CGI.getUacToken(),
                        userName, userEmailBean?.deviceID!!, CGI.appID, emailList, enableList, size)
            }
        }
    }

    /**
     * Holds the one delete-confirmation dialog; dismissed and cleared in onDestroy.
     */
    private var build: Dialog? = null

    /**
     * Any earlier dialog is dismissed first so only one is shown. The dialog fills the screen with
     * a tinted background and ignores touches outside it. The button with id apModeCancel_btn
     * performs the delete, while apModeRetry_btn only dismisses.
     */
    private fun showDeleteEmailDialog(position: Int,email:String,deviceID:String) {
        if (activity==null)return
        if (build!=null){
            build?.dismiss()
            build=null
        }
        build = Dialog(activity!!, R.style.db80_dialog)
        val window: Window? = build?.window
        if(window==null)throw NullPointerException()
        window.decorView.setPadding(0, 0, 0, 0)
        if (activity==null)throw NullPointerException()
        window.decorView.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_a0000000))
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
        window.setContentView(R.layout.wdb80_frag_notification_show_dialog)
        build?.setCanceledOnTouchOutside(false)

        val btnCancel = build?.findViewById<Button>(R.id.apModeCancel_btn)
                ?: throw TypeCastException("null cannot be cast to non-null type android.widget.Button")
        val btnConfrm = build?.findViewById<Button>(R.id.apModeRetry_btn)
                ?: throw TypeCastException("null cannot be cast to non-null type android.widget.Button")
        val tv_content = build?.findViewById<TextView>(R.id.apModeFailContent_tv)
                ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")

        tv_content.text=resources.getString(R.string.wdb80FragSetting_Notification_DeleteEmail_tips)

        btnCancel?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // Sends the delete request, then removes the row from the local list at once
                // without waiting for a reply; position must still be a valid index into
                // pushEmaillist.
                AMpubReq.sendEmailDelete(CGI.getPsbIp(), CGI.getUacToken(),
                        CM.mCache?.username!!,deviceID,email)
                if(pushEmaillist!=null){
                    pushEmaillist?.removeAt(position)
                }
                mEmailListAdapter?.notifyDataSetChanged()
                build?.dismiss()
            }

        })

        btnConfrm?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                build?.dismiss()
            }
        })
        build?.show()
    }

     /**
      * Uploads the current state before popping the back stack, and always returns true.
      */
     override fun onBack(): Boolean {
         sendNotificationInfo()
         activity?.getSupportFragmentManager()?.popBackStack()
        return true
    }




    override fun onSuccess() {

    }

    /**
     * Fills the screen from one device entry. Only emailEn equal to "1" turns the switch on and
     * shows the list; null or any other value turns it off. A tone of "Ringtone 2" is shown and
     * stored in the cache as index "1", which sendNotificationInfo maps back to "Ringtone 2";
     * other non-empty labels are shown but leave the cache unchanged.
     */
    fun onSuccess(userEmailBeans: EmailBean?) {
        userEmailBean= userEmailBeans
        if(userEmailBean?.emailEn!= null && userEmailBean?.emailEn?.equals("1")!!){
            view!!.findViewById<SwitchButton>(R.id.sendEmailBtn).setChecked(true)
            view!!.findViewById<LinearLayout>(R.id.email_list_lit).visibility = View.VISIBLE

        }else{
            view!!.findViewById<SwitchButton>(R.id.sendEmailBtn).setChecked(false)
            view!!.findViewById<LinearLayout>(R.id.email_list_lit).visibility = View.GONE
        }

        if(userEmailBean?.tone != null && userEmailBean?.tone?.length!=0){
            val id =userEmailBean?.tone
            view!!.findViewById<TextView>(R.id.ringTone_tv).setText(id)
            if(id == "Ringtone 1"){
                CMCache.getCache().setPusMsgRingtone(gid,"0")
            }else if(id == "Ringtone 2"){
                CMCache.getCache().setPusMsgRingtone(gid,"1")
            }else if(id == "Ringtone 3"){
                CMCache.getCache().setPusMsgRingtone(gid,"2")
            }
        }

        // A new adapter is built on each response with a non-empty list; with a null or empty list
        // the list view keeps its previous adapter.
        pushEmaillist= userEmailBean?.pushEmailArr as MutableList<UserEmailBean>?
        if(pushEmaillist !=null&&pushEmaillist?.size!=0){
            mEmailListAdapter= UserEmailListAdapter(activity!!,this)
            view!!.findViewById<MySwipeListView>(R.id.userEmail_listView).layoutManager =LinearLayoutManager(activity!!);
            view!!.findViewById<MySwipeListView>(R.id.userEmail_listView).adapter = mEmailListAdapter
            mEmailListAdapter!!.setData(pushEmaillist!!)
            mEmailListAdapter?.notifyDataSetChanged()
        }

       }


    override fun onError(errorMsg: String?) {
    }

    /**
     * Adapter callback for deleting an address; requires userEmailBean with a non-null deviceID,
     * or deviceID!! throws.
     */
    override fun onDelDevice(position: Int,email:String) {
        val deviceID =userEmailBean?.deviceID
        showDeleteEmailDialog(position,email,deviceID!!)

    }

    /**
     * Flips one entry's flag: "0" or null becomes "1", any other value becomes "0", so "1" turns
     * into "0". The change stays local until sendNotificationInfo uploads it.
     */
    override fun onCheckItem(position: Int) {
        if(pushEmaillist !=null&&pushEmaillist?.size!=0){
            var enable = pushEmaillist?.get(position)?.enable
            if(enable!="0" && enable!=null){
                pushEmaillist?.get(position)?.enable="0"
            }else{
                pushEmaillist?.get(position)?.enable="1"
            }
            mEmailListAdapter?.notifyDataSetChanged()
        }
    }



    /**
     * Dismissing the dialog here keeps it from outliving the fragment.
     */
    override fun onDestroy() {
        build?.dismiss()
        build = null
        super.onDestroy()

    }


    /**
     * Null events are ignored; non-null ones go through updataPspInfo.
     */
    private val getPsbInfoobserver = Observer<UserEmailInfoBean> { t ->
        if (t != null) {
            updataPspInfo(t)
        }
    }


}
