/*
 * Binds playback comment entries into a chat-style list in which each row shows either an
 * own-message bubble or an other-user bubble. onCreateViewHolder inflates the row, and
 * onBindViewHolder reads the entry from the base adapter's dataList and formats its timestamp. It
 * then compares the entry's user_email with CM.mCache?.username to decide which bubble is visible.
 * Own rows take their avatar from a local file path held by the cache, while other users' avatars
 * are loaded by Glide from the entry's avatar value.
 */
package com.cloud.adapter

import android.content.Context
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.mvpbase.view.BaseRecyclerViewAdapter
import com.bumptech.glide.Glide
import com.cloud.CM
import com.cloud.DateUtils
import com.cloud.mvp.mode.PlayBackCommentsBean
import com.module.cloud.R
import com.view.rounded.RoundedImageView

import java.io.File

class  PlaybackCommitAdapter(ctx: Context): BaseRecyclerViewAdapter<PlayBackCommentsBean.ListBean, PlaybackCommitAdapter.ViewHolder>(ctx){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    = ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.cloud_frag_playback_commit_adapter_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The cast is to a nullable type, so every field below is read with safe calls and a null
        // entry produces null text rather than a crash.
        val bean = dataList[position] as PlayBackCommentsBean.ListBean?

        var user_email :String?  =bean?.user_email
        var timeStamp : String? = bean?.timeStamp
        var content : String ?= bean?.content
        // The time is shown before the date, following the pattern passed to DateUtils.
        holder.itemView.findViewById<TextView>(R.id.tv_msg_time).text = DateUtils.getFormatedDateTime(timeStamp,"HH:mm:ss yyyy/MM/dd")
       // Messages sent by the logged-in account are shown on the "my" side
       if(user_email  == CM.mCache?.username){
           // Each row layout holds both bubbles, so one is hidden and the other shown on every
           // bind; a recycled holder therefore never shows both sides. When user_email and
           // username are both null they compare equal, and the row is drawn as an own message.
           holder.itemView.findViewById<RelativeLayout>(R.id.others_msg_rlt).visibility = View.GONE
           holder.itemView.findViewById<RelativeLayout>(R.id.my_msg_rlt).visibility = View.VISIBLE
           holder.itemView.findViewById<TextView>(R.id.my_msg_tv).text   = content

           var str :String? =  CM.mCache?.getAccountImageURI(user_email)
           // The avatar is set only when the cache returns a non-empty path, which is wrapped as a
           // file Uri.
           if (str != null && !str.isEmpty()){
               var uri = Uri.fromFile(File(str))
               holder.itemView.findViewById<RoundedImageView>(R.id.my_head_imgv).setImageURI(uri)
           }
        }else{
           holder.itemView.findViewById<RelativeLayout>(R.id.others_msg_rlt).visibility =View.VISIBLE
           holder.itemView.findViewById<RelativeLayout>(R.id.my_msg_rlt).visibility = View.GONE
           holder.itemView.findViewById<TextView>(R.id.others_msg_tv).text   = content
           // Glide loads the avatar asynchronously into the other user's head image.
           if (bean?.avatar != null ){
               Glide.with(mContext).load(bean?.avatar).into(holder.itemView.findViewById<RoundedImageView>(R.id.other_head_imgv))
           }
       }
    }

    /**
     * Adds nothing to the base holder; views are found with findViewById on each bind.
     */
    class ViewHolder(view: View): RecyclerView.ViewHolder(view){

    }
}
