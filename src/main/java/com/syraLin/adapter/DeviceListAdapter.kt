/*
 * Binds a list of Account objects to swipeable device rows, showing each nickname (or a default
 * name when blank) and a share icon whose visibility follows the account's auth value. A delete
 * tap hands the row's gid and account to the onCallBack and redraws the list. A row tap first
 * closes and empties the shared list of opened SwipeLayouts given through setOpenedItems, then
 * stores the gid in the cache and account manager before calling onCheckItem. setOpenedItems is
 * expected before any tap.
 */
package com.syraLin.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.mvpbase.view.BaseRecyclerViewAdapter
import com.base.utils.Account
import com.base.utils.LogCtrl
import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.mvp.contract.onCallBack
import com.view.SwipeLayout

class DeviceListAdapter(ctx: Context, onBack: onCallBack) : BaseRecyclerViewAdapter<Account, DeviceListAdapter.ViewHolder>(ctx) {
    private val LOG: LogCtrl = LogCtrl.getLog()


    var onBack: onCallBack
    /**
     * Shared with the caller by reference, so closing and clearing here also empties the caller's
     * list of swiped-open rows.
     */
    private var openedItems  : ArrayList<SwipeLayout>? = null

    init {
        this.onBack = onBack
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.wdb80_frag_devices_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The stored Account must be non-null; a null entry throws here.
        var account : Account = dataList[position]!!
        var nickName = account.nickName
        holder.itemView.findViewById<TextView>(R.id.device_name_tv).text = nickName
        var gid = account.gid
        if(nickName.isNullOrEmpty()){
            holder.itemView.findViewById<TextView>(R.id.device_name_tv).setText(R.string.wdb80DeviceSettingFrag_defaultDeviceName)
        }

        holder.itemView.findViewById<LinearLayout>(R.id.tv_accessory_if_liner).setOnClickListener {
            for (i in openedItems?.indices!!) {
                openedItems!![i].close(true)
            }
            openedItems?.clear()
        }


        // Only auth 0 hides the share icon; every other value, including negatives, shows it.
        if(account.auth == 0)
            holder.itemView.findViewById<ImageView>(R.id.device_share).visibility = View.GONE
        else
            holder.itemView.findViewById<ImageView>(R.id.device_share).visibility = View.VISIBLE

        // The position and gid are captured at bind time, so the callback gets the row as it was
        // when this view was last bound.
        holder.itemView.findViewById<LinearLayout>(R.id.del_ll).setOnClickListener {
            onBack.onDelDevice(gid!!, dataList[position]!!)
            notifyDataSetChanged()
        }

        holder.itemView.findViewById<LinearLayout>(R.id.tv_accessory_if_liner).setOnClickListener {
            openedItems?.forEach { it.close(true) }
            openedItems?.clear()
            // The gid is saved to the cache and account manager before onCheckItem, so the
            // callback already sees the selected device as current.
            CM.mCache.setWDB80Gid(gid)
            CM.accountMger.setAccount(gid,dataList[position])
            onBack.onCheckItem(gid)
        }
    }

    fun setOpenedItems(openedItems : ArrayList<SwipeLayout>){
        this.openedItems = openedItems
    }


    class ViewHolder//书写viewholder类，继承recyclerview中的ViewHolder
    (view: View) : RecyclerView.ViewHolder(view) {

    }

}
