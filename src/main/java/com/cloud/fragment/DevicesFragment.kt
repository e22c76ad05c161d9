/*
 * Shows the phone's bound cloud devices in a list, lets the user open a device's recordings, and
 * offers buttons to a package-info screen and a renewal screen, all swapped into R.id.cloud_frame
 * on the back stack. initView shows a progress dialog, asks the presenter for the plan list and
 * wires the toolbar, buttons and adapter. initData then fills the list from the device and no-plan
 * lists cached in CDM, while onCloudPlanStatus later replaces both the CDM cache and the local
 * lists with the presenter's result and sets the visible panels. The adapter's upload-switch
 * changes go to the presenter through this fragment, and the presenter's switch status comes back
 * to the adapter through onSwitchStatus. onBack clears the local and CDM lists and finishes the
 * host activity.
 */
package com.cloud.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.base.mvpbase.view.BaseRecyclerViewAdapter
import com.base.utils.SpaceItemDecoration
import com.cloud.CDM
import com.cloud.OnFragmentBackListener
import com.cloud.SelnevikDialog
import com.cloud.ToastUtil
import com.cloud.adapter.DevicesAdapter
import com.cloud.adapter.PurchaseBasicDialogAdapter
import com.cloud.mvp.contract.DevicesContract
import com.cloud.mvp.contract.onCloudCallBack
import com.cloud.mvp.mode.CloudDeviceListBean
import com.cloud.mvp.presenter.DevicesPresenter
import com.module.cloud.R
import com.view.Builder
import com.view.SwitchButton
import com.view.dp2px

class DevicesFragment:MvpBaseCloudFragment<DevicesContract.IPresenter>(), DevicesContract.IView, onCloudCallBack , OnFragmentBackListener {
    override fun getLayoutId(): Int = R.layout.cloud_frag_devices

    override fun registerPresenter(): Class<DevicesPresenter> = DevicesPresenter::class.java


    /**
     * Created in initView and given data again by initData and onCloudPlanStatus, so those calls
     * need initView to have run first.
     */
    private var mDeviceListAdapter: DevicesAdapter? = null
    private var mSelectAdapter: PurchaseBasicDialogAdapter? = null
    //手机上所有绑定设备列表
    private var mDeviceList: MutableList<CloudDeviceListBean.DeviceListBean> = ArrayList()
    //手机上没有套餐的设备列表
    private var NoPlanList : MutableList<CloudDeviceListBean.DeviceListBean> = ArrayList()
    /**
     * Starts the plan request before wiring the views; the progress dialog opened here is closed
     * by onCloudPlanStatus, onError or onStop.
     */
    override fun initView() {
        super.initView()
        SelnevikDialog.showUploading.show(activity,1000 * 10)
        presenter.onGetCloudPlanList()

        // The toolbar belongs to the host activity rather than this fragment's view, so it is
        // looked up through activity and skipped when the fragment is detached.
        activity?.findViewById<ImageButton>(R.id.actionBack_ibtn)?.setOnClickListener{
            onBack()
        }
        //title
        activity?.findViewById<TextView>(R.id.actionTitleName_tv)?.visibility = View.VISIBLE
        activity?.findViewById<TextView>(R.id.actionTitleName_tv)?.setText(R.string.cloudFragDevices_recording)
        activity?.findViewById<TextView>(R.id.actionTitleName_tv)?.setTextColor(ContextCompat.getColor(activity!!,R.color.color_FFFFFFFF))
        activity?.findViewById<ImageButton>(R.id.actionRightRight_ibtn)?.visibility = View.VISIBLE
        activity?.findViewById<ImageButton>(R.id.actionRightLeft_ibtn)?.visibility = View.GONE
        activity?.findViewById<ImageButton>(R.id.actionRightRight_ibtn)?.setImageResource(R.drawable.ic_cloud_prompt)
        // The right toolbar icon opens PackageFragment with From set to "SCMain" and isPayPlan set
        // to false, and adds it to the back stack so Back returns here.
        activity?.findViewById<ImageButton>(R.id.actionRightRight_ibtn)?.setOnClickListener{
            val fragment = PackageFragment()
            val fm = activity?.supportFragmentManager
            val transation = fm?.beginTransaction()
            val bundle = Bundle()
            bundle.putString("From","SCMain")
            bundle.putBoolean("isPayPlan",false)
            fragment.arguments = bundle

            transation?.replace(R.id.cloud_frame, fragment)
            transation?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transation?.addToBackStack(null)
            transation?.commit()
        }
        // The renew button opens PlanSubscritionFragment with an empty argument bundle.
        this.view!!.findViewById<Button>(R.id.renew_btn).setOnClickListener{
            val fragment = PlanSubscritionFragment()
            val fm = activity?.supportFragmentManager
            val transation = fm?.beginTransaction()
            val bundle = Bundle()
            fragment.arguments = bundle
            transation?.replace(R.id.cloud_frame, fragment)
            transation?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transation?.addToBackStack(null)
            transation?.commit()
        }

        // The adapter gets this fragment as its onCloudCallBack, which is how its switch changes
        // reach setSelnevikCloudVideoUploadSwitch.
        mDeviceListAdapter = DevicesAdapter(activity!!)
        mDeviceListAdapter?.setCallBack(this)
        this.view!!.findViewById<RecyclerView>(R.id.devicesList_rv).layoutManager = LinearLayoutManager(activity)
        // Adds a 1dp gap between rows, converted to pixels by dp2px on the RecyclerView.
        this.view!!.findViewById<RecyclerView>(R.id.devicesList_rv).addItemDecoration(SpaceItemDecoration(this.view!!.findViewById<RecyclerView>(R.id.devicesList_rv).dp2px(1)))
        this.view!!.findViewById<RecyclerView>(R.id.devicesList_rv).adapter = mDeviceListAdapter
        // Starts from the empty field list; initData or onCloudPlanStatus supplies the real
        // devices later.
        mDeviceListAdapter?.setData(mDeviceList)
        mDeviceListAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<CloudDeviceListBean.DeviceListBean> {
            // Reads the device from mDeviceList at the clicked position. Plan types 1, 2, 3, 4 and
            // 6 do nothing, a device with no plan gets a toast, and any other device opens
            // HistoryFragment. For example, planType 5 with a non-null plan opens the history
            // screen.
            override fun onItemClick(item: CloudDeviceListBean.DeviceListBean?, position: Int) {
                // These plan types have no recordings to show
                if(mDeviceList[position]?.planType == 1 || mDeviceList[position]?.planType == 2 || mDeviceList[position]?.planType == 3 || mDeviceList[position]?.planType == 4 || mDeviceList[position]?.planType == 6){
                    return
                }
                if(mDeviceList[position].plan == null){
                    ToastUtil.showToast(activity!!,"This device doesn't have a plan")
                    return
                }
                val fragment = HistoryFragment()
                val bundle = Bundle()
                // HistoryFragment receives the whole device object as a Serializable under the
                // "DeviceListBean" key.
                bundle.putSerializable("DeviceListBean",mDeviceList[position])
                fragment.arguments = bundle
                val fm = activity?.supportFragmentManager
                val transation = fm?.beginTransaction()
                transation?.replace(R.id.cloud_frame, fragment)
                transation?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                transation?.addToBackStack(null)
                transation?.commit()
            }
        })

    }

    /**
     * Fills the list right away from the device list cached in CDM, so devices from an earlier
     * load show before the presenter answers. It assigns the CDM list itself to mDeviceList rather
     * than copying it.
     */
    override fun initData() {
        super.initData()
        mDeviceList = CDM.mDeviceList
        NoPlanList = CDM.noPlanList
        // An empty cache leaves the panels as the layout defines them, and onCloudPlanStatus
        // decides them later.
        if(mDeviceList.size > 0){
            this.view!!.findViewById<LinearLayout>(R.id.yesServer_ll).visibility = View.VISIBLE
            this.view!!.findViewById<LinearLayout>(R.id.noServer_ll).visibility = View.GONE
            mDeviceListAdapter?.setData(mDeviceList!!)
            mDeviceListAdapter?.notifyDataSetChanged()
        }
    }
    /**
     * Closes the progress dialog and shows a fixed "Failed" toast instead of errorMsg.
     */
    override fun onError(errorMsg: String?) {
        run {
            SelnevikDialog.showUploading.close()
            ToastUtil.showToast(activity!!,"Failed")
        }
    }

    /**
     * Passes the switch status reported by the presenter on to the adapter's rows.
     */
    override fun onSwitchStatus(status: Int) {
       mDeviceListAdapter?.UpdateSwitchStatus(status)
    }

    /**
     * Replaces the shared CDM lists with copies of the presenter's lists and keeps the presenter's
     * own lists in the local fields. Then it sets the renew button's text and decides which panel
     * is visible.
     */
    override fun onCloudPlanStatus(isNoPayPlan: Boolean, isShowCustomerService: Boolean, isUpgrade: Boolean, deviceList: MutableList<CloudDeviceListBean.DeviceListBean>, noPlanList: MutableList<CloudDeviceListBean.DeviceListBean>) {
        SelnevikDialog.showUploading.close()
        // Clearing before addAll keeps the cache from stacking duplicates when the plan list is
        // fetched more than once.
        CDM.mDeviceList.clear()
        CDM.noPlanList.clear()
        CDM.mDeviceList.addAll(deviceList)
        CDM.noPlanList.addAll(noPlanList)
        mDeviceList = deviceList
        NoPlanList = noPlanList
        if(isNoPayPlan){
            this.view!!.findViewById<Button>(R.id.renew_btn).visibility = View.GONE
        }else{
            this.view!!.findViewById<Button>(R.id.renew_btn).visibility = View.GONE
        }

        // Shows the no-server panel and the customer-service dialog. The device count check below
        // runs afterwards and wins, so with three devices the dialog still appears but
        // yesServer_ll ends up visible.
        if(isShowCustomerService){
            this.view!!.findViewById<LinearLayout>(R.id.yesServer_ll).visibility = View.GONE
            this.view!!.findViewById<LinearLayout>(R.id.noServer_ll).visibility = View.VISIBLE

            onCustomerService()
        }

        // The button reads as an upgrade when isUpgrade is set and as a renewal otherwise.
        if(isUpgrade){
            this.view!!.findViewById<Button>(R.id.renew_btn).setText(R.string.cloud_upgrade)
        }else{
            this.view!!.findViewById<Button>(R.id.renew_btn).setText(R.string.cloudFragDevices_renew)
        }

        // Shows the list panel and reloads the adapter when there are devices, and the empty panel
        // when there are none.
        if(mDeviceList.size > 0){
            this.view!!.findViewById<LinearLayout>(R.id.yesServer_ll).visibility = View.VISIBLE
            this.view!!.findViewById<LinearLayout>(R.id.noServer_ll).visibility = View.GONE
            SelnevikDialog.showUploading.close()
            mDeviceListAdapter?.setData(mDeviceList!!)
            mDeviceListAdapter?.notifyDataSetChanged()
        }else{
            this.view!!.findViewById<LinearLayout>(R.id.yesServer_ll).visibility = View.GONE
            SelnevikDialog.showUploading.close()
            this.view!!.findViewById<LinearLayout>(R.id.noServer_ll).visibility = View.VISIBLE
        }

    }
    /**
     * Builds a two-button notice dialog. The positive button ("later") only dismisses it, and the
     * negative button ("now") dismisses it and calls openingPackage.
     */
    private fun onCustomerService(){
        Builder(activity!!)
                .setTitle(R.string.cloud_important_note)
                .setTitleSize(18F)
                .setMessage(resources!!.getString(R.string.cloudActivityCommpleteOrder_note_content))
                .setMessageSize(15F)
                .setPositiveBtnTextColor(R.color.color_939399)
                .setPositiveBtnBackground(R.drawable.cloud_ic_bt_gray_selector_left)
                .setPositiveButton(R.string.cloudFragDevice_upgrade_later, DialogInterface.OnClickListener { di, _ -> di?.dismiss() })
                .setNegativeBtnTextSize(15F)
                .setNegativeBtnBackground(R.drawable.cloud_ic_bt_blue_selector_right)
                .setNegativeBtnTextColor(R.color.color_FFFFFFFF)
                .setNegativeButton(R.string.cloudFragDevice_upgrade_now,  object:DialogInterface.OnClickListener{
                    override fun onClick(di: DialogInterface?, i: Int) {
                        di?.dismiss()
                        openingPackage()
                    }
                })
                .create().show()
    }
    /**
     * Collects the deviceID of each device in NoPlanList, so two devices without a plan give a
     * two-element list. It then shows the progress dialog and asks the presenter to price plans
     * for them. An empty NoPlanList still sends an empty list.
     */
    private fun openingPackage(){
        val mList  : MutableList<String> = ArrayList()
        for(i in 0 until NoPlanList.size){
            mList.add(NoPlanList[i].deviceID)
        }
        SelnevikDialog.showUploading.show(activity,1000 * 10)
        presenter.getCloudPlanPrice(mList)
    }
    private fun showMultiChoiceDialog(){
        mSelectAdapter = PurchaseBasicDialogAdapter(activity!!)
        Builder(activity!!)
                .setTitle(R.string.cloudFragDevice_sel_device)
                .setTitleSize(18F)
                .setPositiveBtnTextColor(R.color.color_939399)
                .setPositiveBtnBackground(R.drawable.cloud_ic_bt_gray_selector_left)
                .setPositiveButton(R.string.cloud_cancle, DialogInterface.OnClickListener { di, _ -> di?.dismiss() })
                .setNegativeBtnTextSize(16F)
                .setNegativeBtnBackground(R.drawable.cloud_ic_bt_blue_selector_right)
                .setNegativeBtnTextColor(R.color.color_FFFFFFFF)
                .setNegativeButton(R.string.cloudFragDevices_continue, object:DialogInterface.OnClickListener{
                    override fun onClick(di: DialogInterface?, i: Int) {
                       val mList  : MutableList<String> = ArrayList()
                        for(j in 0 until NoPlanList.size){
                            if(NoPlanList[j].isSelect_Status){
                                mList.add(NoPlanList[j].deviceID)
                            }
                        }
                        when{
                            mList.size == 0 -> {
                                ToastUtil.showToast(activity!!,resources.getString(R.string.cloudFragDevice_sel_device))
                            }
                            else -> {
                                presenter.getCloudPlanPrice(mList)
                                di?.dismiss()
                            }
                        }
                    }
                })
                .setAdapter(mSelectAdapter)
                .create().show()
          mSelectAdapter?.setData(NoPlanList!!)
          mSelectAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<CloudDeviceListBean.DeviceListBean> {
            override fun onItemClick(item: CloudDeviceListBean.DeviceListBean?, position: Int) {
                item!!.isSelect_Status = !item.isSelect_Status
                mSelectAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Called by the adapter's switch through the onCloudCallBack set in initView, and hands the
     * request straight to the presenter along with the SwitchButton.
     */
    override fun setSelnevikCloudVideoUploadSwitch(list: MutableList<CloudDeviceListBean.DeviceListBean>,modeCloudVideoUpload:Int,switchButton: SwitchButton)
    {
        presenter.setCloudVideoUploadSwitch(list,modeCloudVideoUpload,switchButton)
    }

    override fun onResume() {
        super.onResume()
    }
    /**
     * Closes the progress dialog so it is not left open while the fragment is stopped.
     */
    override fun onStop() {
        super.onStop()
        SelnevikDialog.showUploading.close()
    }

    /**
     * Clears the local lists and the CDM cache before finishing the activity, so the next screen
     * that uses CDM starts empty. Because initData may have made mDeviceList the same object as
     * CDM.mDeviceList, the clears can act on one list twice.
     */
    override fun onBack(): Boolean {
        mDeviceList.clear()
        NoPlanList.clear()
        CDM.mDeviceList.clear()
        CDM.noPlanList.clear()
        activity?.finish()
        return super.onBack()
    }
}
