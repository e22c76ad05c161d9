/*
 * Shows a list of cloud-service orders in a RecyclerView, with each row marked either incomplete
 * or completed and filled with plan, billing period, quantity and device name. Rows are built in
 * onBindViewHolder from the adapter's dataList, which the base adapter holds and this class reads
 * and shrinks. An incomplete row's delete button opens a confirm dialog, which posts a delete
 * request and, on success, removes that index from dataList and redraws the list. The pay button
 * packs the order's fields into a Bundle and opens CompleteOrderActivity.
 */
package com.cloud.adapter

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.mvpbase.view.BaseRecyclerViewAdapter
import com.base.utils.Account
import com.base.utils.CGI
import com.base.utils.FCI
import com.cloud.CM
import com.cloud.CloudAPIURL
import com.cloud.SelnevikDialog
import com.cloud.activity.CompleteOrderActivity
import com.cloud.mvp.contract.onOrderCallback
import com.cloud.mvp.mode.MyOrderListBean
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpPost
import com.module.cloud.R

import org.json.JSONObject

class SCOrderListRecycleViewAdapter(ctx: Context) : BaseRecyclerViewAdapter<MyOrderListBean.OrderListBean, SCOrderListRecycleViewAdapter.ViewHolder>(ctx) {

    private var onCallback: onOrderCallback? = null

    /**
     * Holds no view fields, so every bind looks up its views with findViewById on itemView.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView adds the row itself; the parent is
     * passed only for its layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SCOrderListRecycleViewAdapter.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.cloud_frag_order_list_item, parent, false)
        val holder = ViewHolder(view)
        return holder
    }

    override fun onBindViewHolder(holder: SCOrderListRecycleViewAdapter.ViewHolder, position: Int) {
        // The base adapter's bind runs first, before any view in the row is changed here.
        super.onBindViewHolder(holder, position)
        // A null status is drawn as completed with the plan text and device name cleared, and the
        // method returns before the button listeners are set.
        val status = dataList[position]?.status
        if (status == null) {
            var llOrderUnfinshed = holder.itemView.findViewById<LinearLayout>(R.id.llOrderUnfinshed)
            llOrderUnfinshed.visibility = View.GONE
            var rlOrderFinshed = holder.itemView.findViewById<RelativeLayout>(R.id.rlOrderFinshed)
            rlOrderFinshed.visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvOrderType).setText(R.string.cloudActivityOrder_completed)
            holder.itemView.findViewById<TextView>(R.id.tvPackageType).text = ""
            holder.itemView.findViewById<TextView>(R.id.tvPackageType1).text = ""
            holder.itemView.findViewById<TextView>(R.id.tvOrderDevice).text = ""
            holder.itemView.findViewById<View>(R.id.view_bg).visibility = if (position == dataList.size - 1) View.VISIBLE else View.GONE
            return
        }
        val bean = dataList[position]
        // Only the first plan entry fills the plan text and device name. With no plan entries
        // these views keep whatever a recycled row last showed.
        val planList = bean?.planList
        if (planList != null && planList.size > 0) {
            val bean = planList[0]
            var mPlan_name = bean.plan_name
            var mPrice_name = bean.price_name
            val mDevice_id = bean.device_id
            val mQuantity = bean.quantity
            var mAccount: Account? = null
            var mNickName: String? = ""
            // The device id must be non-null here; the account manager's nickname is preferred
            // over the device-type names used below.
            mAccount = CM.getAccountMger().getAccount(mDevice_id!!)
            if (mAccount != null) {
                mNickName = mAccount.getNickName()
            }
            val language = FCI.getLanguage(mContext)
            // Chinese locales get localized labels with no space between plan and period. "yearly"
            // and "Free" both count as the yearly period, and any other value is shown as it is.
            if (language == "zh" || language == "cn") {
                if (mPrice_name == "yearly" || mPrice_name == "Free") {
                    mPrice_name = "年套餐"
                } else if (mPrice_name == "monthly") {
                    mPrice_name = "月套餐"
                }
                // The when yields the mapped label, or the original name if it is not listed, and
                // the second let assigns that result; a null plan name stays null.
                mPlan_name?.let {
                    when (it) {
                        "Free" -> "免费"
                        "Basic" -> "基础"
                        "Premium" -> "高级"
                        else -> it
                    }
                }.let {
                    mPlan_name = it
                }
                holder.itemView.findViewById<TextView>(R.id.tvPackageType).setText(mPlan_name + mPrice_name + " x " + mQuantity)
                holder.itemView.findViewById<TextView>(R.id.tvPackageType1).setText(mPlan_name + mPrice_name + " x " + mQuantity)
            } else {
                // Outside Chinese locales a "Free" plan is shown as "Basic". For example, plan
                // "Basic", price "monthly" and quantity 2 give "Basic Monthly x 2".
                if (mPlan_name == "Free") {
                    mPlan_name = "Basic"
                }
                if (mPrice_name == "yearly" || mPrice_name == "Free") {
                    mPrice_name = "Annually"
                } else if (mPrice_name == "monthly") {
                    mPrice_name = "Monthly"
                }
                holder.itemView.findViewById<TextView>(R.id.tvPackageType).setText(mPlan_name + " " + mPrice_name + " x " + mQuantity)
                holder.itemView.findViewById<TextView>(R.id.tvPackageType1).setText(mPlan_name + " " + mPrice_name + " x " + mQuantity)
            }
            // If there is no account nickname, the first matching device type gives a generic
            // name; if none matches, the name stays empty or null.
            if (mNickName.isNullOrEmpty()) {
                if (CGI.isWDB80Device(mDevice_id)) {
                    mNickName = mContext.getResources().getString(R.string.cloud_wdb80_name)
                } else if (CGI.isWDB70Device(mDevice_id)) {
                    mNickName = mContext.getResources().getString(R.string.cloudFragCloud_wdb70_name)
                } else if (CGI.isIP116Device(mDevice_id)) {
                    mNickName = mContext.getResources().getString(R.string.cloudFragCloud_ip116_name)
                }
            }
            holder.itemView.findViewById<TextView>(R.id.tvOrderDevice).text = mNickName
        }
        // Runs after the device name is set, so for status "0" a Premium or Basic order overwrites
        // it with the all-devices text. Any status other than "0" is drawn as completed.
        when (status) {
            "0" -> {
                val llOrderUnfinshed = holder.itemView.findViewById<LinearLayout>(R.id.llOrderUnfinshed)
                llOrderUnfinshed.visibility = View.VISIBLE
                if (dataList[position]!!.plan_name == "Premium") {
                    holder.itemView.findViewById<TextView>(R.id.tvOrderDevice).setText(R.string.cloudActivityOrder_all_devices)
                } else if (dataList[position]!!.plan_name == "Basic") {
                    holder.itemView.findViewById<TextView>(R.id.tvOrderDevice).setText(R.string.cloudActivityOrder_all_devices)
                }
                val rlOrderFinshed = holder.itemView.findViewById<RelativeLayout>(R.id.rlOrderFinshed)
                rlOrderFinshed.visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvOrderType).setText(R.string.cloudActivityOrder_incomplete)
            }
            else -> {
                val llOrderUnfinshed = holder.itemView.findViewById<LinearLayout>(R.id.llOrderUnfinshed)
                llOrderUnfinshed.visibility = View.GONE
                val rlOrderFinshed = holder.itemView.findViewById<RelativeLayout>(R.id.rlOrderFinshed)
                rlOrderFinshed.visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvOrderType).setText(R.string.cloudActivityOrder_completed)
            }
        }

        // The bottom background view shows only under the last row.
        if (position == dataList.size - 1) {
            holder.itemView.findViewById<View>(R.id.view_bg).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.view_bg).visibility = View.GONE
        }
        // The listeners capture the position from this bind, so the delete and pay actions act on
        // that index of dataList.
        holder.itemView.findViewById<Button>(R.id.btnOrderDelete).setOnClickListener {
            DeleteDialog(position)
        }
        holder.itemView.findViewById<Button>(R.id.btnOrderPay).setOnClickListener {
            //跳转到支付界面
            startPayOrder(position)
        }
    }

    /**
     * Builds a confirm dialog on the bookmark dialog layout. show() runs first, and the
     * findViewById calls are only valid after setContentView has loaded the layout into the
     * window.
     */
    private fun DeleteDialog(position: Int) {
        var deleteDialog = Dialog(mContext, R.style.dialog)
        deleteDialog.show()
        val window = deleteDialog.getWindow()!!
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setContentView(R.layout.cloud_dialog_bookmark)
        // The dialog is closed only by its own buttons, not by touching outside it.
        deleteDialog.setCanceledOnTouchOutside(false)
        deleteDialog.findViewById<TextView>(R.id.tvTitle_tv).setVisibility(View.VISIBLE)
        deleteDialog.findViewById<Button>(R.id.btnCancel).setText(mContext.getString(R.string.cloud_no))
        deleteDialog.findViewById<TextView>(R.id.tv_content).setText(R.string.cloudActivityOrder_delete_incomplete_order)
        deleteDialog.findViewById<Button>(R.id.btnOk).setText(mContext.getString(R.string.cloud_yes))
        deleteDialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            deleteDialog.dismiss()
        }
        // Confirming starts the progress indicator and the request, then closes the dialog at once
        // without waiting for the response.
        deleteDialog.findViewById<Button>(R.id.btnOk).setOnClickListener {
            SelnevikDialog.showUploading.show(mContext, 10000)
            DeleteOrder(position)
            deleteDialog.dismiss()
        }
    }

    /**
     * Posts a JSON body with the cached cloud token and this order's id to the delete endpoint.
     * The result arrives in a callback, and every path through it closes the progress indicator
     * opened by the dialog.
     */
    private fun DeleteOrder(position: Int) {
        val bean = dataList[position]
        val memoryCache = CM.mMemoryCache
        val token = memoryCache?.get("Cloud_token")
        val mMemoryCache = CM.mMemoryCache
        mMemoryCache?.get("Cloud_id")
        val jsonObject = JSONObject()
        jsonObject.put("token", token)
        jsonObject.put("order_ids", bean!!.id)
        val jsonBody = jsonObject.toString()
        // The body is encoded as UTF-8 and sent as JSON; responseString hands back either the body
        // text or an error.
        CloudAPIURL.cloud_orderAppDel_URL.httpPost().jsonBody(jsonBody, Charsets.UTF_8)
                .responseString { _, _, result ->
                    val (str, error) = result
                    if (error == null) {
                        // Success means the response text contains "200". A response without it
                        // leaves the row in place and closes the progress indicator.
                        if (str.toString().contains("200")) {
                            SelnevikDialog.showUploading.close()
                            // Removes by the index captured when the row was bound, then redraws
                            // the whole list, so the following rows move up by one.
                            dataList.removeAt(position)
                            notifyDataSetChanged()
                        } else {
                            SelnevikDialog.showUploading.close()
                        }
                    } else {
                        SelnevikDialog.showUploading.close()
                    }
                }
    }

    /**
     * Collects the order's data for the payment screen. The list of device ids comes from
     * splitting device_ids on commas and dropping trailing empty entries, so "A,B," gives ["A",
     * "B"].
     */
    private fun startPayOrder(position: Int) {
        var device_id: String
        val list = ArrayList<String>()
        val bundle = Bundle()
        val bean = dataList[position]
        var mDivcieId = bean?.device_ids
        val devicelist = mDivcieId!!.split(Regex(",")).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (device in devicelist) {
            list.add(device)
        }
        val obj = dataList[position]
        // The nickname lookup below uses the whole device_ids string, not one element of the split
        // list; for a single id such as "A" the two are the same.
        device_id = obj?.device_ids!!
        var mAccount: Account? = null
        var mNickName: String? = ""
        mAccount = CM.getAccountMger().getAccount(device_id)
        if (mAccount != null) {
            mNickName = mAccount.getNickName()
        }
        // Same fallback as in onBindViewHolder: account nickname first, then a generic name for a
        // known device type.
        if (mNickName.isNullOrEmpty()) {
            if (CGI.isWDB80Device(device_id)) {
                mNickName = mContext.getResources().getString(R.string.cloud_wdb80_name)
            } else if (CGI.isWDB70Device(device_id)) {
                mNickName = mContext.getResources().getString(R.string.cloudFragCloud_wdb70_name)
            } else if (CGI.isIP116Device(device_id)) {
                mNickName = mContext.getResources().getString(R.string.cloudFragCloud_ip116_name)
            }

        }

        bundle.putSerializable("OrderListBean", obj)
        // toString on a null plan_id gives the text "null", so the key is always present as a
        // string.
        bundle.putString("plan_id", obj?.plan_id.toString() + "")
        // Price id and quantity come from the first plan entry, which must exist or the !! throws.
        bundle.putString("price_id", obj?.planList!!.get(0).price_id.toString() + "")
        // Both "price" and "amount" carry the order's amount.
        bundle.putString("price", obj?.amount)
        bundle.putString("amount", obj?.amount)
        bundle.putString("quantity", obj?.planList!!.get(0).quantity.toString() + "")
        bundle.putStringArrayList("device_ids", list)
        bundle.putString("nickName", mNickName)
        bundle.putString("id", obj.id)
        bundle.putString("createTime", obj.create_time)

        var intent = Intent(mContext, CompleteOrderActivity::class.java)
        // The "myorder" flag of 1 is passed along with the bundle so CompleteOrderActivity
        // receives both.
        intent.putExtra("myorder", 1)
        intent.putExtras(bundle)
        mContext.startActivity(intent)
    }

    /**
     * Stores the callback in onCallback, replacing any earlier one.
     */
    fun setOnCallBack(onCallback: onOrderCallback) {
        this.onCallback = onCallback
    }

}
