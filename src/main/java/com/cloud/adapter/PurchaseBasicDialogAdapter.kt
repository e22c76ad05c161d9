/*
 * Binds device entries for a selectable list inside a purchase dialog, giving each row a name, a
 * device image and a check-state icon. The name is the device alias when one is set. An empty
 * alias falls back to a model-specific string chosen by CGI checks on the device ID. The device
 * image is picked by the same checks, and appConfig.APP_PACKAGT_NAME equal to 6 switches both the
 * IP116 string and the IP116 image to their alternate resources. The check icon follows
 * isSelect_Status, and the due-date field is always hidden.
 */
package com.cloud.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.mvpbase.view.BaseRecyclerViewAdapter
import com.base.utils.CGI
import com.base.utils.appConfig
import com.cloud.mvp.mode.CloudDeviceListBean
import com.module.cloud.R

class PurchaseBasicDialogAdapter(ctx: Context):BaseRecyclerViewAdapter<CloudDeviceListBean.DeviceListBean,PurchaseBasicDialogAdapter.ViewHolder>(ctx) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.purchase_basic_dialog_listview_item,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The !! asserts throw NullPointerException for a null entry, and at the next line for a
        // null alias. Only an empty alias reaches the fallback branch.
        val bean1 = dataList[position]!!
        val deviceAlias = bean1.getDeviceAlias()!!

        // Fall back to the model name when the device has no alias
        if (deviceAlias.isEmpty() == false && bean1.getDeviceAlias() != "") {
            holder.itemView.findViewById<TextView>(R.id.tvDeviceNameItem).text = bean1.getDeviceAlias()
        } else {
            // Device-ID checks run in the order WDB80, WDB70, IP116, and the first match decides
            // the fallback name.
            if (CGI.isWDB80Device(bean1.getDeviceID())) {
                holder.itemView.findViewById<TextView>(R.id.tvDeviceNameItem).text = mContext.resources.getString(R.string.cloud_wdb80_name)
            } else if (CGI.isWDB70Device(bean1.getDeviceID())) {
                holder.itemView.findViewById<TextView>(R.id.tvDeviceNameItem).text = mContext.resources.getString(R.string.cloudFragCloud_wdb70_name)
            } else if (CGI.isIP116Device(bean1.getDeviceID())) {
                // For an IP116 device, the value 6 selects the alternate name string and any other
                // value the default one.
                if (appConfig.APP_PACKAGT_NAME == 6)
                    holder.itemView.findViewById<TextView>(R.id.tvDeviceNameItem).text = mContext.resources.getString(R.string.agl_cloud_ip116s_name)
                else
                    holder.itemView.findViewById<TextView>(R.id.tvDeviceNameItem).text = mContext.resources.getString(R.string.cloudFragCloud_ip116_name)
            }
        }


        // The image is chosen separately from the name with the same check order, so a device with
        // an alias still gets its model image.
        if (CGI.isWDB80Device(bean1.getDeviceID())) {
            holder.itemView.findViewById<ImageView>(R.id.ivDeviceImgItem).setImageResource(R.drawable.ic_wdb80_configurated_ap_mode03)
        } else if (CGI.isWDB70Device(bean1.getDeviceID())) {
            holder.itemView.findViewById<ImageView>(R.id.ivDeviceImgItem).setImageResource(R.drawable.ic_cloud_wdb70)
        } else if (CGI.isIP116Device(bean1.getDeviceID())) {
            if (appConfig.APP_PACKAGT_NAME == 6)
                holder.itemView.findViewById<ImageView>(R.id.ivDeviceImgItem).setImageResource(R.drawable.agl_share_ip116)
            else
                holder.itemView.findViewById<ImageView>(R.id.ivDeviceImgItem).setImageResource(R.drawable.ic_cloud_ip116)
        }

        // Both branches set an icon, so a recycled row always reflects the current entry's
        // selection flag.
        if (bean1.isSelect_Status) {
            holder.itemView.findViewById<ImageView>(R.id.ivCheckedState).setImageResource(R.drawable.selnevik_complete_blue)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivCheckedState).setImageResource(R.drawable.selnevik_)
        }

        // The due-date field is hidden on every bind regardless of the entry.
        holder.itemView.findViewById<TextView>(R.id.tvDueDateItem).visibility = View.GONE

    }

    /**
     * Plain holder; child views are looked up by id on each bind.
     */
    class ViewHolder(view:View): RecyclerView.ViewHolder(view){

    }
}
