/*
 * Lets the user pick a premium cloud plan (yearly, 7-day or monthly), set a device quantity and
 * start an order for the account's eligible devices. initView builds the device list and wires the
 * click handlers. upDataPice fills the price labels and price ids from a JSON plan array. A plan
 * click reads its price back from the label text, then setType restyles the rows, stores the
 * chosen price id and recomputes the total. The fields Price, Quantity, Price_id and Plan_id are
 * shared by these handlers, and Price_id and Plan_id stay null until upDataPice has run;
 * startOrder hands them to CompleteOrderActivity.
 */
package com.cloud.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.base.mvpbase.common.fragment.BaseMvpFragment
import com.base.mvpbase.view.BaseRecyclerViewAdapter
import com.base.utils.CGI
import com.base.utils.appConfig
import com.cloud.CM
import com.cloud.StringUtils
import com.cloud.activity.CompleteOrderActivity
import com.cloud.adapter.PurchasePremiumDialogAdapter
import com.cloud.mvp.contract.PurchasePremiumContract
import com.cloud.mvp.mode.CloudDeviceListBean
import com.cloud.mvp.mode.DMCloud
import com.cloud.mvp.presenter.PurchasePremiumPresenter
import com.module.cloud.R
import com.view.Builder
import kotlinx.android.synthetic.main.cloud_frag_purchase_premium.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * planeType is kept in playType; when it is true, choosing the monthly row first shows a notice
 * dialog.
 */
@SuppressLint("ValidFragment")
class PurchasePremiumFragment(planeType: Boolean, private var isPu: Boolean) : BaseMvpFragment<PurchasePremiumContract.IPresenter>(), PurchasePremiumContract.IView {

    private var playType: Boolean = planeType
    /**
     * Set to true for the default and yearly choice and false for monthly; the 7-day row leaves it
     * unchanged.
     */
    private var isDateStatus: Boolean? = null
    /**
     * Unit price of the selected plan, set from the yearly entry in upDataPice and afterwards from
     * whichever cost label is tapped.
     */
    private var Price = 0.0
    /**
     * Starts at 1, and the minus button never takes it below 1.
     */
    private var Quantity = 1
    private var Total = 0.0
    private var PremiumID:String? = null
    private var Price_id:String? = null
    private var Plan_id:String? = null
    private var cloudTypeMonth:Int = 0
    //产品id
    private var monthly_price_id:String? = null
    private var quarterly_price_id:String? = null
    private var yearly_price_id:String? = null
    /**
     * Filtered devices; startOrder sends every entry in this list.
     */
    private val list = ArrayList<CloudDeviceListBean.DeviceListBean>()
    override fun getLayoutId(): Int {
        return R.layout.cloud_frag_purchase_premium
    }

    override fun registerPresenter(): Class<PurchasePremiumPresenter> {
        return PurchasePremiumPresenter::class.java
    }

    override fun initView() {
        super.initView()
        // Copies the account list, which the loop below trims in place and fills with default
        // aliases.
        list.addAll(DMCloud.getCloudAccountList())
        // Walk backwards so that removing an entry does not skip the next one
        for (i in list.size - 1 downTo 0) {
            // WDB80 and WDB70 devices get a default alias only when theirs is null; IP116 devices
            // also get one when it is empty, and the name depends on appConfig.APP_PACKAGT_NAME.
            if (CGI.isWDB80Device(list[i]?.deviceID)) {
                if (list[i]?.deviceAlias==null) list[i]?.deviceAlias = activity!!.resources.getString(R.string.cloud_wdb80_name)
            } else if (CGI.isWDB70Device(list[i]?.deviceID)) {
                if (list[i]?.deviceAlias==null) list[i]?.deviceAlias = activity!!.resources.getString(R.string.cloudFragCloud_wdb70_name)
            } else if (CGI.isIP116Device(list[(i)]!!.deviceID) && (list[(i)]!!.deviceAlias==null || list[(i)]!!.deviceAlias!!.length == 0)) list[(i)]!!.deviceAlias = activity!!.resources.getString(if(appConfig.APP_PACKAGT_NAME==6) R.string.agl_cloud_ip116s_name else R.string.cloudFragCloud_ip116_name)

            //智能云管理记录列表，只支持wdb70、wdb80和IP116设备
            if (list[i]!!.auth==null || !list[i]!!.auth.equals("admin") || !(CGI.isWDB80Device(list[i]!!.deviceID) || CGI.isIP116Device(list[i]!!.deviceID) || CGI.isWDB70Device(list[i]!!.deviceID))) {
                // Removed unless auth equals "admin" and the id is a WDB80, WDB70 or IP116 device.
                list.removeAt(i)
            }
        }
        // Yearly is the default choice, matching upDataPice, which takes Price and Price_id from
        // the yearly plan.
        isDateStatus = true
        //年付
        rlAnnually.setOnClickListener {
            CM.setPermiumAnnually("annually")
            CM.setPermiumMonth("")
            isDateStatus = true
            val tvstring = tvPAnnuallyCost.text.toString()
            tvstring.let {
                if (it.contains("$")) {
                    val cost = it.replace("$","")
                    if ( cost.isNotEmpty()) {
                        Price = cost.toDouble()
                    }
                }
            }
            setType("#3D424D", "#d6d9e1", "#d6d9e1", R.drawable.purchase_frame_checked, R.drawable.purchase_frame_unchecked, R.drawable.purchase_frame_unchecked,yearly_price_id)
        }
        //7天
        rlQuarterly.setOnClickListener {
            val tvstring = tvQuarterlyCost.text.toString()
            tvstring.let {
                if (it.contains("$")) {
                    val cost = it.replace("$","")
                    if ( cost.isNotEmpty()) {
                        Price = cost.toDouble()
                    }
                }
            }
            // Colours are ordered annual, quarterly, monthly, but the drawables are ordered
            // annual, monthly, quarterly, so the checked frame in third place goes to the 7-day
            // row.
            setType("#d6d9e1", "#3D424D", "#d6d9e1", R.drawable.purchase_frame_unchecked, R.drawable.purchase_frame_unchecked, R.drawable.purchase_frame_checked,quarterly_price_id)

        }
        //月
        rlMonthly.setOnClickListener {
            // The notice does not block the choice; monthly is still selected after the dialog is
            // shown.
            if (playType) {
                premiumNoPayBasic()
            }
            CM.setPermiumMonth("month")
            CM.setPermiumAnnually("")
            isDateStatus = false
            val tvstring = tvPMonthlyCost.text.toString()
            tvstring.let {
                if (it.contains("$")) {
                    val cost = it.replace("$","")
                    if ( cost.isNotEmpty()) {
                        Price = cost.toDouble()
                    }
                }
            }
            setType("#d6d9e1", "#d6d9e1", "#3D424D", R.drawable.purchase_frame_unchecked, R.drawable.purchase_frame_checked, R.drawable.purchase_frame_unchecked,monthly_price_id)
        }
        //设备数减号
        ivReduce.setOnClickListener {

            // Keeps Quantity at 1 or more; the total is recomputed either way.
            if (Quantity > 1) {
                Quantity--
            }
            tvQuantity.text = ""+Quantity
            setTotalPrice(Price,Quantity)
        }
        //设备数加号
        ivPlus.setOnClickListener {
            // No upper bound on the quantity.
            Quantity ++
            tvQuantity.text = ""+Quantity
            setTotalPrice(Price,Quantity)
        }
        btnPurchase.setOnClickListener {
            if (isPu){
                startOrder()
            }else{
                startOrder()
            }

        }

    }

    /**
     * One-button dialog whose only action dismisses it.
     */
    private fun premiumNoPayBasic() {
        val builder = Builder(activity!!)
        builder
            .setMessage(resources.getString(R.string.cloud_basicannually_nopay_premiummonthly))    //设置提示文字
            .setMessageSize(16f)   //设置提示文字大小
            .setPositiveBtnTextColor(R.color.color_939399)
            .setNegativeBtnTextSize(16f)   //设置文字大小
            .setNegativeBtnBackground(R.drawable.cloud_ic_bt_blue_selector)   //设置背景色
            .setNegativeBtnTextColor(R.color.color_FFFFFFFF)   //设置字体颜色
            .setNegativeButton(R.string.cloud_ok) { dialogInterface, i ->
                dialogInterface?.dismiss()
            }
            .create().show()
    }

    /**
     * 多选列表对话框
     */
    private fun showMultiChoiceDialog() {
        // Dialog listing the filtered devices; Continue calls startOrder and then dismisses.
        val selectAdapter = PurchasePremiumDialogAdapter(activity!!)
        val builder = Builder(activity!!)
        builder
            .setMessage(resources.getString(R.string.cloudFragPurchasePremium_select_device))    //设置提示文字
            .setMessageSize(20f)   //设置提示文字大小
            .setPositiveBtnTextColor(R.color.color_939399)
            .setPositiveBtnBackground(R.drawable.cloud_ic_bt_gray_selector_left)    //设置背景色
            .setPositiveButton(R.string.cloud_cancle) { dialogInterface, i ->
                dialogInterface?.dismiss()
            }
            .setNegativeBtnTextSize(16f)   //设置文字大小
            .setNegativeBtnBackground(R.drawable.cloud_ic_bt_blue_selector_right)   //设置背景色
            .setNegativeBtnTextColor(R.color.color_FFFFFFFF)   //设置字体颜色
            .setNegativeButton(R.string.cloudFragDevices_continue) { dialogInterface, i ->
                startOrder()
                dialogInterface?.dismiss()
            }
            .setAdapter(selectAdapter)
            .create()
            .show()
        // The data and click listener are attached after show(), on the same adapter instance the
        // dialog uses.
        selectAdapter.setData(list)
        selectAdapter.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<CloudDeviceListBean.DeviceListBean> {
            override fun onItemClick(item: CloudDeviceListBean.DeviceListBean?, position: Int) {
                // Behaves like a single choice: only the clicked position gets isSelect_Status
                // true and all others are cleared.
                for(i in 0..(list.size-1)){
                    if (position == i) {
                        list?.get(i)?.isSelect_Status = true
                    } else {
                        list?.get(i)!!.isSelect_Status = false
                    }
                }
                selectAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun startOrder() {
        // Collects every device id and alias from list, whatever its isSelect_Status.
        val device_ids = ArrayList<String>()
        var nickName = ""
        for(i in 0..(list.size-1)){
            // A null deviceID throws here.
            device_ids.add(list?.get(i)?.deviceID!!)
            nickName += "${list?.get(i)?.deviceAlias}, "
        }
        // Drops only the final space, so aliases "Door" and "Gate" give "Door, Gate,"; with an
        // empty list the string is empty and substring(0, -1) throws.
        nickName = nickName.substring(0, nickName.length - 1)
        val bundle = Bundle()
        //将这几个参数赋值，并且传到下个页面
        bundle.putString("plan_id",Plan_id)
        bundle.putString("price_id",Price_id)
        // "price" is formatted by StringUtils.formatDouble, while "amount" is the raw Double text,
        // e.g. "29.99".
        bundle.putString("price",StringUtils.formatDouble(Price))
        bundle.putString("amount",Price.toString())
        bundle.putString("quantity",""+Quantity)
        bundle.putStringArrayList("device_ids",device_ids)
        bundle.putString("nickName",nickName)
        val intent = Intent(context, CompleteOrderActivity::class.java)
        intent.putExtra("myorder", 1)
        intent.putExtras(bundle)
        // CLEAR_TOP brings back an existing CompleteOrderActivity in the task and clears the
        // activities above it, instead of stacking a new copy.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity?.startActivity(intent)
    }

    //总价计算
    fun setTotalPrice(price: Double? ,quantity:Int) {
        // For example, 29.99 × 3 = 89.97, displayed through formatDouble; price must not be null.
        Total = price!! * quantity
        tvPTotal.text = "$" + StringUtils.formatDouble(Total)
        // The minus icon depends on the field Quantity, not the quantity parameter; every caller
        // passes the field.
        if (Quantity > 1) {
            ivReduce.setImageResource(R.drawable.selnevik_reduce01)
        } else {
            ivReduce.setImageResource(R.drawable.selnevik_reduce02)
        }
    }
    //付费类型选择
    fun setType(AnnuallyColor: String, QuarterlyColor: String, MonthlyColor: String, rlAnnua: Int, rlMonth: Int, rlQuarter: Int,price_id:String?) {

        // Color.parseColor needs "#RRGGBB"-style strings and throws on anything else.
        tvAnnually.setTextColor(Color.parseColor(AnnuallyColor))
        tvPAnnuallyCost.setTextColor(Color.parseColor(AnnuallyColor))

        tvMonthly.setTextColor(Color.parseColor(MonthlyColor))
        tvPMonthlyCost.setTextColor(Color.parseColor(MonthlyColor))

        tvQuarterly.setTextColor(Color.parseColor(QuarterlyColor))
        tvQuarterlyCost.setTextColor(Color.parseColor(QuarterlyColor))

        rlAnnually.setBackgroundResource(rlAnnua)
        rlMonthly.setBackgroundResource(rlMonth)
        rlQuarterly.setBackgroundResource(rlQuarter)

        // Records the price id the order will use; callers pass null if upDataPice has not yet
        // filled that id.
        Price_id = price_id
        setTotalPrice(Price,Quantity)
    }

    fun upDataPice(data:String?) {
        // The array is parsed before the try, so a malformed or null payload throws out of this
        // method, since null becomes the text "null".
        val jsonarray:JSONArray = JSONArray(data.toString())//获取云端返回的产品数组
        try {
            for (i in 0..(jsonarray.length()-1)) {
                val jsonObject = jsonarray.get(i) as JSONObject
                val monthly = jsonObject.getString("name")
                val price = jsonObject.getString("price")
                // Overwritten on every element, so Plan_id ends with the last element's plan id.
                Plan_id = jsonObject.getString("bs_service_plan_id")

                // Elements are matched by "name", and any name other than monthly, yearly or 7days
                // is ignored.
                if ("monthly" == monthly) {
                    tvPMonthlyCost.text = "$".plus(price)
                    monthly_price_id = jsonObject.getString("id")

                } else if ("yearly" == monthly) {
                    tvPAnnuallyCost.text = "$".plus(price)

                    // Only the yearly plan sets Price and Price_id, so the default selection has a
                    // price; a non-numeric price throws NumberFormatException, which this catch
                    // does not handle.
                    Price = price.toDouble()
                    yearly_price_id = jsonObject.getString("id")
                    Price_id = yearly_price_id

                } else if ("7days" == monthly) {
                    tvQuarterlyCost.text = "$".plus(price)
                    quarterly_price_id = jsonObject.getString("id")

                }
            }
            // Refreshes the total for the yearly price and the current quantity.
            setTotalPrice(Price,Quantity)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


}
