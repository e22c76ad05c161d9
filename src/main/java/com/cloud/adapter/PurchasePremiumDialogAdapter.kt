/*
 * Binds device entries for a list inside the premium purchase dialog, giving each row a display
 * name and a device image. The name is the alias when it is non-empty; otherwise a model-specific
 * string is chosen by CGI checks on the device ID. The image is chosen by the same checks, and
 * appConfig.APP_PACKAGT_NAME equal to 6 switches the IP116 string and image to alternate
 * resources. The due-date field is always hidden, and rows show no selection state.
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

class PurchasePremiumDialogAdapter(ctx: Context):BaseRecyclerViewAdapter<CloudDeviceListBean.DeviceListBean,PurchasePremiumDialogAdapter.ViewHolder>(ctx) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sc_purchase_premium_dialog_listview_item,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // !! throws NullPointerException for a null entry or, at the next line, a null alias. Only
        // an empty alias falls back to the model name.
        val bean = dataList[position]!!
        val deviceAlias = bean.getDeviceAlias()!!

        // Fall back to the model name when the device has no alias
        if (deviceAlias.isEmpty() == false && bean.getDeviceAlias() != "") {
            holder.itemView.findViewById<TextView>(R.id.tvDeviceNameItem).text = bean.getDeviceAlias()
        } else {
            // Checks run as WDB80, then WDB70, then IP116, and the first match picks the name.
            if (CGI.isWDB80Device(bean.getDeviceID())) {
                holder.itemView.findViewById<TextView>(R.id.tvDeviceNameItem).text = mContext.resources.getString(R.string.cloud_wdb80_name)
            } else if (CGI.isWDB70Device(bean.getDeviceID())) {
                holder.itemView.findViewById<TextView>(R.id.tvDeviceNameItem).text = mContext.resources.getString(R.string.cloudFragCloud_wdb70_name)
            } else if (CGI.isIP116Device(bean.getDeviceID())) {
                // For IP116 devices, 6 selects the alternate string and any other value the
                // default.
                if (appConfig.APP_PACKAGT_NAME == 6)
                    holder.itemView.findViewById<TextView>(R.id.tvDeviceNameItem).text = mContext.resources.getString(R.string.agl_cloud_ip116s_name)
                else
                    holder.itemView.findViewById<TextView>(R.id.tvDeviceNameItem).text = mContext.resources.getString(R.string.cloudFragCloud_ip116_name)
            }
        }


        // The image is picked independently of whether an alias was shown, using the same check
        // order.
        if (CGI.isWDB80Device(bean.getDeviceID())) {
            holder.itemView.findViewById<ImageView>(R.id.ivDeviceImgItem).setImageResource(R.drawable.ic_wdb80_configurated_ap_mode03)
        } else if (CGI.isWDB70Device(bean.getDeviceID())) {
            holder.itemView.findViewById<ImageView>(R.id.ivDeviceImgItem).setImageResource(R.drawable.ic_cloud_wdb70)
        } else if (CGI.isIP116Device(bean.getDeviceID())) {
            if (appConfig.APP_PACKAGT_NAME == 6)
                holder.itemView.findViewById<ImageView>(R.id.ivDeviceImgItem).setImageResource(R.drawable.agl_share_ip116)
            else
                holder.itemView.findViewById<ImageView>(R.id.ivDeviceImgItem).setImageResource(R.drawable.ic_cloud_ip116)
        }


        // The due-date view is hidden on every bind.
        holder.itemView.findViewById<TextView>(R.id.tvDueDateItem).visibility = View.GONE
    }

    /**
     * Plain holder; children are found by id during each bind.
     */
    class ViewHolder(view:View): RecyclerView.ViewHolder(view){

    }
}
