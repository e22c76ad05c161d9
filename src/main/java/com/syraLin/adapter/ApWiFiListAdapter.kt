/*
 * Binds Wi-Fi scan results into rows with a signal icon, a lock icon and the SSID. Signal strength
 * is mapped to one of three icons and auth mode decides the lock icon. A row can instead be turned
 * into the "other network" entry; that depends on the setHaveOther flag, the SSID and the row's
 * position.
 */
package com.syraLin.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.mvpbase.view.BaseRecyclerViewAdapter
import com.base.utils.LogCtrl
import com.module.syraLin.R
import com.syraLin.mvp.mode.APWiFiBean

class ApWiFiListAdapter(ctx: Context) :
    BaseRecyclerViewAdapter<APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean, ApWiFiListAdapter.ViewHolder?>(
        ctx
    ) {
    private val LOG = LogCtrl.getLog()
    /**
     * Set through setHaveOther; when true, every bound row is drawn as the "other network" entry.
     */
    private var isFlags = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.wdb80_frag_apmode_adapter_ap_wifi, parent, false)

        return ViewHolder(view)
    }

    /**
     * Takes effect only for rows bound afterwards, so already shown rows need a rebind.
     */
    fun setHaveOther(isFlag: Boolean) {
        isFlags = isFlag
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Index into the base adapter's list; a null item throws at the rssi check below.
        val scanResult: APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean? = dataList[position]
        holder.itemView.findViewById<ImageView>(R.id.apImageWifi_iv).visibility = View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.apTextName_tv).setText(scanResult?.ssid)
        // Three bands: 0..33 uses wifi03, 34..66 uses wifi02, above 66 uses wifi01. A negative
        // rssi sets no drawable, so a reused view keeps the icon it had before.
        if (scanResult!!.rssi in 0..33) {
            holder.itemView.findViewById<ImageView>(R.id.apImageWifi_iv)
                .setImageResource(R.drawable.ic_wdb80_configurated_ap_wifi03)
        } else if (scanResult.rssi in 34..66) {
            holder.itemView.findViewById<ImageView>(R.id.apImageWifi_iv)
                .setImageResource(R.drawable.ic_wdb80_configurated_ap_wifi02)
        } else if (scanResult.rssi > 66) {
            holder.itemView.findViewById<ImageView>(R.id.apImageWifi_iv)
                .setImageResource(R.drawable.ic_wdb80_configurated_ap_wifi01)
        }
        // Only the exact auth mode "OPEN" hides the lock; any other value, including null, shows
        // it.
        if (scanResult.auth_mode == "OPEN") {
            holder.itemView.findViewById<ImageView>(R.id.apImageLock_iv).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.apImageLock_iv).visibility = View.VISIBLE
        }
        //isFlags 为真或无 ssid 的项显示为"其他网络"
        if (!isFlags && (!scanResult.ssid.isNullOrEmpty() || dataList.size != position + 1) && (!scanResult.ssid.isNullOrEmpty() || dataList.size != 0)) {
            // Normal row: the flag is off and the SSID is non-empty or the row is not the last
            // one.
            holder.itemView.findViewById<View>(R.id.apOthersLine_view).visibility = View.GONE
        } else {
            // Reached when the flag is set, or when the last row has an empty SSID. With five
            // items, an empty SSID at position 4 becomes "other network", but at position 2 it
            // stays a normal row with a blank name.
            holder.itemView.findViewById<ImageView>(R.id.apImageWifi_iv).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.apImageLock_iv).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.apOthersLine_view).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.apTextName_tv).setText(R.string.wdb80FragApMode_apModeOtherNetwork)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
