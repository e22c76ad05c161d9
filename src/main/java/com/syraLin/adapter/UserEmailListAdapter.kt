/*
 * Binds a list of user email entries into swipeable rows. Each row shows its address with a
 * selected or unselected icon, and delete and row taps go to the onEmailCallBack given at
 * construction. Row data comes from the base adapter's dataList, and every child view is looked up
 * by id on each bind.
 */
package com.syraLin.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.am.mode.UserEmailInfoBean
import com.base.mvpbase.view.BaseRecyclerViewAdapter
import com.base.utils.LogCtrl
import com.module.syraLin.R
import com.syraLin.mvp.contract.onEmailCallBack
import com.view.SwipeLayout

class UserEmailListAdapter(
    ctx: Context,
    var onBack: onEmailCallBack
) : BaseRecyclerViewAdapter<UserEmailInfoBean.EmailBean.UserEmailBean, UserEmailListAdapter.ViewHolder>(ctx) {

    private val LOG: LogCtrl = LogCtrl.getLog()
    private var openedItems: ArrayList<SwipeLayout>? = null

    /**
     * Holds no view references, so onBindViewHolder finds each child through itemView every time.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.wdb80_frag_email_list_item, parent, false)

        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val email = dataList[position]?.email
        val enable = dataList[position]?.enable

        // A null email clears the text, so the row does not keep whatever this recycled view
        // showed last.
        holder.itemView.findViewById<TextView>(R.id.userEmail).text = email

        // Only the exact string "1" shows the selected icon. A null or any other value gets the
        // unselected one, which also resets a recycled row.
        if (enable == "1") {
            holder.itemView.findViewById<ImageView>(R.id.emailSelect_icon).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_wdb80_home_share_select02))
        } else {
            holder.itemView.findViewById<ImageView>(R.id.emailSelect_icon).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_wdb80_home_share_select01))
        }

        // The listener captures the position and email from this bind, and a null email reaches
        // onDelDevice as an empty string.
        holder.itemView.findViewById<LinearLayout>(R.id.del_email_ll).setOnClickListener{
            onBack.onDelDevice(position, email.orEmpty())
        }

        holder.itemView.findViewById<RelativeLayout>(R.id.userEmail_item).setOnClickListener{
            onBack.onCheckItem(position)
        }
    }
}
