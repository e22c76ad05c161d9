/*
 * Binds cloud device entries into list rows whose layout depends on each entry's planType. Types 1
 * to 3 show a plan banner with locale-specific artwork, type 4 shows a shared-devices label, type
 * 6 shows the video upload switch, and any other value or null shows a device header. The switch
 * state comes from cloud_switch, which UpdateSwitchStatus sets and binding reads. Turning the
 * switch on reports 1 to the callback at once, while turning it off opens a confirmation dialog
 * that either reports 0 or turns the switch back on.
 */
package com.cloud.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.base.mvpbase.view.BaseRecyclerViewAdapter
import com.base.utils.CGI
import com.base.utils.FCI
import com.base.utils.appConfig
import com.cloud.DateUtils
import com.cloud.mvp.contract.onCloudCallBack
import com.cloud.mvp.mode.CloudDeviceListBean
import com.module.cloud.R
import com.view.Builder
import com.view.SwitchButton
import kotlinx.android.synthetic.main.cloud_frag_devices_adpter_item.view.*

/**
 * des:DevicesAdapter类 -> 继承于BaseRecyclerViewAdapter
 */
class DevicesAdapter(ctx: Context) : BaseRecyclerViewAdapter<CloudDeviceListBean.DeviceListBean, DevicesAdapter.ViewHolder>(ctx) {
    // Set through setCallBack. While it is null, toggling the switch changes only the switch
    // itself, because every call on it is null-safe.
    private var mOnCloudCallBack: onCloudCallBack? = null
    // Zero means off and any other value means on. Only rows with planType 6 read it while
    // binding.
    private var cloud_switch: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.cloud_frag_devices_adpter_item, parent, false)
        return ViewHolder(view)
    }

    // Only stores the value. Rows already on screen keep their switch state until they are bound
    // again.
    fun UpdateSwitchStatus(cloudSwitch: Int) {
        cloud_switch = cloudSwitch
    }

    /**
     * 绑定Callback 接口
     */
    fun setCallBack(mOnCloudCallBack: onCloudCallBack) {
        this.mOnCloudCallBack = mOnCloudCallBack
    }

    /**
     * 实例化View 如果需要写ClickListener，就这里写吧
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val cloudDeviceListBean = dataList[position]
        // Attached on every bind, so a recycled row drops the listener from its earlier data. The
        // callback receives the whole dataList rather than this row's entry.
        holder.itemView.recording_sb.setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener { _, isChecked ->
            run {
                if (isChecked) {
                    mOnCloudCallBack?.setSelnevikCloudVideoUploadSwitch(dataList, 1, holder.itemView.recording_sb)
                } else {
                    // Turning the switch off does not reach the callback here. The dialog decides
                    // whether to report 0 or undo the change.
                    setVideoUploadSwitchOffDialog(holder.itemView.recording_sb)
                }
            }
        })

        // A null entry keeps 0, and a null planType on an entry yields null. Both fall through to
        // the final device-header branch.
        var planType: Int? = 0
        if (cloudDeviceListBean != null) planType = cloudDeviceListBean.planType
        // A language of "zh" or "cn" selects the _zh artwork variants in the plan branches and
        // also drives the WDB70 check below.
        var locale = FCI.getLanguage(mContext)
        if (planType != null && planType == 0x01) {
            holder.itemView.planHead_rl.visibility = View.VISIBLE
            if (locale == "zh" ||  locale == "cn") {
                holder.itemView.planPackage_rl.setBackgroundResource(R.drawable.ic_cloud_free_zh)
            } else {
                holder.itemView.planPackage_rl.setBackgroundResource(R.drawable.ic_cloud_free)
            }
            holder.itemView.deviceHead_rl.visibility = View.GONE
            holder.itemView.sharedDevices_tv.visibility = View.GONE
            // The due date is read from the entry after this one, at position + 1, not from this
            // row's own entry. For type 1 the text is filled but hidden on the next line.
            holder.itemView.planPackageDate_tv.text = mContext.getString(R.string.cloudFragDevices_dueDate) + DateUtils.getFormatedDateTime(dataList[position + 1]?.plan?.due_time.toString(), "yyyy-MM-dd")
            // Type 1 hides the due date, while types 2 and 3 show it.
            holder.itemView.planPackageDate_tv.visibility = View.GONE
            holder.itemView.ctrVideo_ll.visibility = View.GONE
        } else if (planType != null && planType == 0x02) {
            holder.itemView.planHead_rl.visibility = View.VISIBLE
            if (locale == "zh" ||  locale == "cn") {
                holder.itemView.planPackage_rl.setBackgroundResource(R.drawable.ic_cloud_basic_zh)
            } else {
                holder.itemView.planPackage_rl.setBackgroundResource(R.drawable.ic_cloud_basic)
            }
            holder.itemView.deviceHead_rl.visibility = View.GONE
            holder.itemView.sharedDevices_tv.visibility = View.GONE
            holder.itemView.planPackageDate_tv.text = mContext.getString(R.string.cloudFragDevices_dueDate) + DateUtils.getFormatedDateTime(dataList[position + 1]?.plan?.due_time.toString(), "yyyy-MM-dd")
            holder.itemView.planPackageDate_tv.visibility = View.VISIBLE
            holder.itemView.ctrVideo_ll.visibility = View.GONE
        } else if (planType != null && planType == 0x03) {
            holder.itemView.planHead_rl.visibility = View.VISIBLE
            if (locale == "zh" ||  locale == "cn") {
                holder.itemView.planPackage_rl.setBackgroundResource(R.drawable.ic_cloud_premium_zh)
            } else {
                holder.itemView.planPackage_rl.setBackgroundResource(R.drawable.ic_cloud_premium)
            }
            holder.itemView.deviceHead_rl.visibility = View.GONE
            holder.itemView.sharedDevices_tv.visibility = View.GONE
            holder.itemView.planPackageDate_tv.text = mContext.getString(R.string.cloudFragDevices_dueDate) + DateUtils.getFormatedDateTime(dataList[position + 1]?.plan?.due_time.toString(), "yyyy-MM-dd")
            holder.itemView.planPackageDate_tv.visibility = View.VISIBLE
            holder.itemView.ctrVideo_ll.visibility = View.GONE
        } else if (planType != null && planType == 0x04) {
            // Type 4 shows only the shared-devices label and hides the plan, device and switch
            // sections.
            holder.itemView.planHead_rl.visibility = View.GONE
            holder.itemView.deviceHead_rl.visibility = View.GONE
            holder.itemView.sharedDevices_tv.visibility = View.VISIBLE
            holder.itemView.ctrVideo_ll.visibility = View.GONE
        } else if (planType != null && planType == 0x06) {
            holder.itemView.planHead_rl.visibility = View.GONE
            holder.itemView.deviceHead_rl.visibility = View.GONE
            holder.itemView.sharedDevices_tv.visibility = View.GONE
            holder.itemView.ctrVideo_ll.visibility = View.VISIBLE
            // Any nonzero cloud_switch checks the switch, so a value of 2 checks it just as 1
            // does.
            holder.itemView.recording_sb.isChecked = cloud_switch != 0
        } else {
            holder.itemView.planHead_rl.visibility = View.GONE
            holder.itemView.sharedDevices_tv.visibility = View.GONE
            holder.itemView.deviceHead_rl.visibility = View.VISIBLE
            // The name and icon are chosen by device ID family. An ID that matches none of the
            // three checks leaves the name and icon a recycled row already had, unless an alias
            // replaces the name below.
            if (CGI.isWDB80Device(cloudDeviceListBean?.deviceID)) {
                holder.itemView.deviceName_tv.text = mContext.getString(R.string.cloud_wdb80_name)
                holder.itemView.deviceIcon_iv.setImageResource(R.drawable.ic_wdb80_configurated_ap_mode03)
            } else if (CGI.isWDB70Device(cloudDeviceListBean?.deviceID)) {
                //这里隐藏wdb70
                if (appConfig.APP_PACKAGT_NAME == 0x02 && (locale == "zh" ||  locale == "cn")) {
                    // With APP_PACKAGT_NAME 0x02 and a zh or cn language, a WDB70 row also hides
                    // its device header. Every section of the row then ends up hidden.
                    holder.itemView.deviceHead_rl.visibility = View.GONE
                } else {
                    holder.itemView.deviceName_tv.text = mContext.getString(R.string.cloudFragCloud_wdb70_name)
                    holder.itemView.deviceIcon_iv.setImageResource(R.drawable.ic_cloud_wdb70)
                }
            } else if (CGI.isIP116Device(cloudDeviceListBean?.deviceID) ) {
                // Package value 0x06 switches the IP116 row to its own name string and icon.
                if (appConfig.APP_PACKAGT_NAME == 0x06){
                    holder.itemView.deviceName_tv.text = mContext.getString(R.string.agl_cloud_ip116s_name)
                    holder.itemView.deviceIcon_iv.setImageResource(R.drawable.agl_share_ip116)
                }else{
                    holder.itemView.deviceName_tv.text = mContext.getString(R.string.cloudFragCloud_ip116_name)
                    holder.itemView.deviceIcon_iv.setImageResource(R.drawable.ic_cloud_ip116)
                }
            }
            // A non-empty alias overrides the model name set just above. An empty or null alias
            // keeps the model name.
            if (cloudDeviceListBean?.deviceAlias != null && cloudDeviceListBean.deviceAlias!!.isNotEmpty()) {
                holder.itemView.deviceName_tv.text = cloudDeviceListBean.deviceAlias
            }
            // Only online values 1 and 0 set the status text. Any other value keeps whatever text
            // the recycled view already had.
            if (cloudDeviceListBean != null && cloudDeviceListBean.online == 1)
                holder.itemView.deviceOnline_tv.setText(R.string.cloudFragDevices_online)
            else if (cloudDeviceListBean != null && cloudDeviceListBean.online == 0)
                holder.itemView.deviceOnline_tv.setText(R.string.cloudFragDevices_offline)

            // The default branch hides the switch so that a row reused from a type 6 entry does
            // not show it.
            holder.itemView.ctrVideo_ll.visibility = View.GONE
        }
    }

    // The dialog's positive button is labelled cancel and restores the switch. The negative button
    // is labelled yes and reports 0 to the callback.
    private fun setVideoUploadSwitchOffDialog(switchButton: SwitchButton?) {
        Builder(mContext)
                .setTitle(R.string.cloudFragDevices_reminder)
                .setTitleSize(18f)
                .setMessage(mContext.resources
                        .getString(R.string.cloudFragDevices_stopVideoUpload))
                .setMessageSize(16f)
                .setPositiveBtnTextColor(R.color.color_939399)
                .setPositiveBtnBackground(R.drawable.cloud_ic_bt_gray_selector_left)
                .setPositiveButton(R.string.cloud_cancle, DialogInterface.OnClickListener { di, _ ->
                    di?.dismiss()
                    // Cancelling undoes the user's toggle by checking the switch again, and the
                    // callback is not called.
                    switchButton!!.isChecked = true
                })
                .setNegativeBtnTextSize(16f)
                .setNegativeBtnBackground(R.drawable.cloud_ic_bt_blue_selector_right)
                .setNegativeBtnTextColor(R.color.color_FFFFFFFF)
                .setNegativeButton(R.string.cloud_yes, object : DialogInterface.OnClickListener {
                    // On confirmation the callback is called first, with 0 and the whole list,
                    // then the dialog closes and the switch stays unchecked.
                    override fun onClick(di: DialogInterface?, i: Int) {
                        mOnCloudCallBack?.setSelnevikCloudVideoUploadSwitch(dataList, 0, switchButton!!)
                        di?.dismiss()
                        // The switch is set unchecked here whatever the callback did with it.
                        switchButton!!.isChecked = false
                    }
                }).create().show()
    }

    /**
     * 列表项的ViewHolder
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
