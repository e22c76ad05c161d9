/*
 * Lets the user pick annual or monthly billing and a quantity, shows the running total, and starts
 * an order in CompleteOrderActivity. Prices arrive as a JSON array through upDataPice, which fills
 * the two cost labels, stores both price ids and preselects the yearly price. The click handlers
 * and setType share the Price, Quantity, Total and Price_id fields, and every change goes through
 * setTotalPrice, which recomputes Total and refreshes the labels. onCreate fills the device list
 * before any view exists, keeping only entries whose auth is "admin" and filling in default names.
 */
package com.cloud.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.base.mvpbase.common.fragment.BaseMvpFragment
import com.base.mvpbase.view.BaseRecyclerViewAdapter
import com.base.utils.CGI
import com.base.utils.appConfig
import com.cloud.CM
import com.cloud.StringUtils
import com.cloud.ToastUtil
import com.cloud.activity.CompleteOrderActivity
import com.cloud.adapter.PurchaseBasicDialogAdapter
import com.cloud.mvp.contract.PurchaseBasicContract
import com.cloud.mvp.mode.CloudDeviceListBean
import com.cloud.mvp.mode.DMCloud
import com.cloud.mvp.presenter.PurchaseBasicPresenter
import com.module.cloud.R
import com.view.Builder
import kotlinx.android.synthetic.main.cloud_frag_purchase_basic.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The lint check is suppressed because the fragment takes a constructor argument; isPu decides
 * whether the purchase button shows a notice or starts an order.
 */
@SuppressLint("ValidFragment")
class PurchaseBasicFragment(private val isPu: Boolean) : BaseMvpFragment<PurchaseBasicContract.IPresenter>(), PurchaseBasicContract.IView {
    /**
     * Filled once in onCreate; each entry's isSelect_Status holds the selection made in the device
     * dialog.
     */
    private val list = ArrayList<CloudDeviceListBean.DeviceListBean?>()
    private var adapter: PurchaseBasicDialogAdapter? = null
    private var dialog: Dialog? = null
    /**
     * The price id sent with an order; upDataPice sets it to the yearly id, and setType switches
     * it when the user picks a period.
     */
    private var Price_id: String? = null
    private var monthly_price_id: String? = null
    private var yearly_price_id: String? = null
    /**
     * Unit price parsed from the chosen cost label; Total is always this times Quantity, e.g. 9.99
     * × 3 = 29.97.
     */
    private var Price: Double = 0.0
    private var Total: Double = 0.0
    private var BasicID: String? = null
    private var Quantity: Int = 1
    private var Plan_id: String? = null
    /**
     * True means annual is chosen and false means monthly; onCreate sets it to true to match the
     * yearly preselection in upDataPice.
     */
    private var isDateStatus: Boolean? = null
    private var selectDevicePlan = false

    override fun getLayoutId(): Int {
        return R.layout.cloud_frag_purchase_basic
    }

    override fun initView() {
        tvQuantity.text = "" + Quantity
        RotateTextView1.setDegrees(45)
        RotateTextView2.setDegrees(45)

        // The CM choice and isDateStatus are recorded before the empty-label check, so they change
        // even when prices have not loaded yet.
        rlAnnually.setOnClickListener {
            CM.setPermiumAnnually("annually")
            CM.setPermiumMonth("")
            isDateStatus = true
            if (tvAnnuallyCost.text.length == 0)
                return@setOnClickListener
            // The label was written as "$" + price by upDataPice, so stripping "$" gives the
            // number back, e.g. "$99.99" becomes 99.99.
            Price = tvAnnuallyCost.text.toString().replace("$", "").toDouble()
            setType("#3D424D", "#d6d9e1", R.drawable.purchase_frame_checked, R.drawable.purchase_frame_unchecked, yearly_price_id)
        }
        rlMonthly.setOnClickListener {
            CM.setPermiumMonth("month")
            CM.setPermiumAnnually("")

            isDateStatus = false
            if (tvMonthlyCost.text.length == 0)
                return@setOnClickListener
            Price = tvMonthlyCost.text.toString().replace("$", "").toDouble()
            setType("#d6d9e1", "#3D424D", R.drawable.purchase_frame_unchecked, R.drawable.purchase_frame_checked, monthly_price_id)
        }
        // Quantity never drops below 1; the total is refreshed either way.
        ivReduce.setOnClickListener {
            if (Quantity > 1) {
                Quantity--
            }
            tvQuantity.text = "" + Quantity
            setTotalPrice(Price, Quantity)
        }
        ivPlus.setOnClickListener {
            Quantity += 1
            tvQuantity.text = "" + Quantity
            setTotalPrice(Price, Quantity)
        }
        btnPurchase.setOnClickListener {
            if (isPu) {
                premiumNoPayBasic()
            } else {
                startOrder()
            }
        }

    }

    override fun initData() {
        super.initData()
    }

    override fun registerPresenter(): Class<out PurchaseBasicPresenter> {
        return PurchaseBasicPresenter::class.java
    }

    /**
     * 体验高级版取消提示     ****/
    private fun premiumNoPayBasic() {
        // Notice dialog with one OK button that only dismisses it; nothing is ordered.
        Builder(activity!!).setMessage(resources.getString(R.string.cloud_premium_nopay_basic))
                .setMessageSize(16f)
                .setPositiveBtnTextColor(R.color.color_939399)
                .setNegativeBtnTextSize(16f)
                .setNegativeBtnBackground(R.drawable.cloud_ic_bt_blue_selector)
                .setNegativeBtnTextColor(R.color.color_FFFFFFFF)
                .setNegativeButton(R.string.cloud_ok, DialogInterface.OnClickListener { dialog, which -> dialog?.dismiss() })
                .create().show()
    }


    private fun startOrder() {
        val ids = ArrayList<String>()
        var nickname = ""
        // Every device in list is included here, not only the selected ones; names are joined with
        // ", ".
        for (index in 0 until list.size) {
            ids.add(list[index]?.deviceID!!)
            nickname += list[index]?.deviceAlias + ", "
        }
        // Only the last character is trimmed, so "A, B, " (length 6) becomes "A, B,".
        val deviceid = nickname.length-1

        val deviceName = nickname.substring(0, deviceid)
        val bundle = Bundle()
        bundle.putString("plan_id", Plan_id)
        bundle.putString("price_id", Price_id)
        bundle.putString("price", StringUtils.formatDouble(Price))
        // Total already includes Quantity, so the amount scales again by device count: price 10,
        // quantity 2 and 3 devices give 60.
        bundle.putString("amount", StringUtils.formatDouble(Total * ids.size))
        bundle.putString("quantity", "" + Quantity)
        bundle.putStringArrayList("device_ids", ids)
        bundle.putString("nickName", deviceName)
        val intent = Intent(context, CompleteOrderActivity::class.java)
        intent.putExtra("myorder", 2)
        intent.putExtras(bundle)
        // CLEAR_TOP removes activities above an existing CompleteOrderActivity in the task;
        // "myorder" = 2 is read by that activity.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity?.startActivity(intent)
    }

    /**
     * Builds a device picker over list; tapping a row makes it the only selected entry, and
     * Continue orders the selected devices.
     */
    private fun showMultiChoiceDialog() {
        val adapter = PurchaseBasicDialogAdapter(activity!!)
        Builder(activity!!).setTitle(R.string.cloudFragDevice_sel_device)
                .setTitleSize(18f)
                .setPositiveBtnTextColor(R.color.color_939399)
                .setPositiveBtnBackground(R.drawable.cloud_ic_bt_gray_selector_left)
                .setPositiveButton(R.string.cloud_cancle, DialogInterface.OnClickListener { dialog, which -> dialog?.dismiss() })
                .setNegativeBtnTextSize(16f)
                .setNegativeBtnBackground(R.drawable.cloud_ic_bt_blue_selector_right)
                .setNegativeBtnTextColor(R.color.color_FFFFFFFF)
                .setNegativeButton(R.string.cloudFragDevices_continue, DialogInterface.OnClickListener { dialog, which ->
                    val ids = ArrayList<String?>()
                    var nickname = ""
                    for (index in 0 until list.size) {
                        // Every entry's plan is dereferenced with !!, so each selected device
                        // needs a non-null plan.
                        if (list[index]!!.isSelect_Status) {
                            val devicePlanid = list[index]?.plan!!.bs_service_plan_id
                            // Any selected device whose plan id equals 20 blocks the order; the
                            // flag makes Continue show the notice dialog instead.
                            if (devicePlanid == 20) {   //  该判断是判断是否设备有套餐有套餐不让下单 ————执行提示
                                selectDevicePlan = true
                            }

                            ids.add(list[index]?.deviceID)
                            // "、" is a single character, so the trim below removes it entirely:
                            // "A、B、" becomes "A、B".
                            nickname += list[index]?.deviceAlias + "、"
                        }
                    }
                    // With nothing selected, a toast asks for a device and the dialog stays open.
                    if (ids.size == 0) {
                        ToastUtil.showToast(activity!!, resources.getString(R.string.cloudFragDevice_sel_device))
                    } else {
                        if (selectDevicePlan){
                            premiumNoPayBasic()
                            // The flag is cleared after the notice so the next Continue checks the
                            // selection again.
                            selectDevicePlan = false
                        }else{
                            val deviceid = nickname.length - 1
                            val deviceName = nickname.substring(0, deviceid)

                            val bundle = Bundle()
                            bundle.putString("plan_id", Plan_id)
                            bundle.putString("price_id", Price_id)
                            bundle.putString("price", StringUtils.formatDouble(Price))
                            bundle.putString("amount", StringUtils.formatDouble(Total * ids.size))
                            bundle.putString("quantity", "" + Quantity)
                            bundle.putStringArrayList("device_ids", ids)
                            bundle.putString("nickName", deviceName)
                            val intent = Intent(context, CompleteOrderActivity::class.java)
                            intent.putExtra("myorder", 2)
                            intent.putExtras(bundle)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            activity?.startActivity(intent)
                        }
                        dialog?.dismiss()
                    }
                })
                .setAdapter(adapter)
                .create().show()
        // Data and the click listener are attached after show(); rows are bound from the same list
        // objects whose flags the listener changes.
        adapter.setData(list)
        adapter.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<CloudDeviceListBean.DeviceListBean> {
            override fun onItemClick(item: CloudDeviceListBean.DeviceListBean?, position: Int) {
                // Exactly one entry is left selected: the tapped position becomes true and all
                // others false.
                for (index in 0 until list.size) {
                    if (position == index) {
                        list[index]?.isSelect_Status = true
                    } else
                        list[index]!!.isSelect_Status = false
                }
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * price must be non-null; Total is stored so startOrder and the dialog can compute the order
     * amount.
     */
    private fun setTotalPrice(price: Double?, quantity: Int) {
        Total = price!! * quantity
        // Synthetic view lookups return null when the fragment has no view, and upDataPice may run
        // then, so the views are checked.
        if (tvTotal != null) {
            tvTotal.text = "$" + StringUtils.formatDouble(Total)
        }
        if (ivReduce == null) {
            return
        }
        // Uses the Quantity field, not the parameter; the reduce icon shows whether a further
        // decrease is possible.
        if (Quantity > 1) {
            ivReduce.setImageResource(R.drawable.selnevik_reduce01)
        } else ivReduce.setImageResource(R.drawable.selnevik_reduce02)
    }

    /**
     * Colours and frames mark the chosen period, the matching price id is stored, and the total is
     * recomputed with the current Price.
     */
    private fun setType(textColorAnnually: String, textColorMonthly: String, rlAnnua: Int, rlMonth: Int, price_id: String?) {
        tvAnnually.setTextColor(Color.parseColor(textColorAnnually))
        tvAnnuallyCost.setTextColor(Color.parseColor(textColorAnnually))
        tvMonthly.setTextColor(Color.parseColor(textColorMonthly))
        tvMonthlyCost.setTextColor(Color.parseColor(textColorMonthly))
        rlAnnually.setBackgroundResource(rlAnnua)
        rlMonthly.setBackgroundResource(rlMonth)
        Price_id = price_id
        setTotalPrice(Price, Quantity)
    }

    fun upDataPice(data: String?) {
        // Expects an array of objects with "name", "price", "bs_service_plan_id" and "id"; the
        // array is parsed before the try block.
        val result = JSONArray(data.toString())
        try {
            for (index in 0 until result.length()) {
                val obj = result.get(index) as JSONObject
                val order_code = obj.getString("name")
                val price = obj.getString("price")
                // Overwritten on every entry, so the last entry's plan id is kept.
                Plan_id = obj.getString("bs_service_plan_id")
                if ("monthly" == order_code) {
                    if (tvMonthlyCost != null) {
                        tvMonthlyCost.text = "$" + price
                        // A monthly entry stores only its id; Price changes to monthly only when
                        // the user taps that option.
                        monthly_price_id = obj.getString("id")

                    }
                } else if ("yearly" == order_code) {
                    if (tvAnnuallyCost != null) {
                        tvAnnuallyCost.text = "$" + price
                        // The yearly entry sets Price and Price_id, so yearly is the default until
                        // the user chooses otherwise.
                        Price = price.toDouble()
                        yearly_price_id = obj.getString("id")
                        Price_id = yearly_price_id
                    }
                }
            }
            // Runs once after the loop so the total reflects the yearly price and current
            // Quantity.
            setTotalPrice(Price, Quantity)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list.addAll(DMCloud.getCloudAccountList())

        // Fill in default names and keep only devices where the user is admin
        var i = list.size - 1
        // Walking from the end lets removeAt drop entries without shifting indices that are still
        // to be visited.
        while (i >= 0) {
            if (CGI.isWDB80Device(list[i]?.deviceID)) {
                if (list[i]?.deviceAlias == null) {
                    list[i]?.deviceAlias = activity!!.resources.getString(R.string.cloud_wdb80_name)
                }
            } else if (CGI.isWDB70Device(list[i]?.deviceID)) {
                if (list[i]?.deviceAlias == null) {
                    list[i]?.deviceAlias = activity!!.resources.getString(R.string.cloudFragCloud_wdb70_name)
                }
            } else if (CGI.isIP116Device(list[i]!!.deviceID)) {
                // IP116 devices also get a default name when the alias is empty, and the build's
                // package setting picks which string is used.
                if (list[i]!!.deviceAlias == null || list[i]!!.deviceAlias!!.length == 0) {
                    if (appConfig.APP_PACKAGT_NAME == 6) {
                        list[i]!!.deviceAlias = activity!!.resources.getString(R.string.agl_cloud_ip116s_name)
                    } else {
                        list[i]!!.deviceAlias = activity!!.resources.getString(R.string.cloudFragCloud_ip116_name)
                    }
                }
            }
            // Only entries whose auth equals "admin" stay; a null auth also removes the entry.
            if (list[i]?.auth != null && list[i]?.auth.equals("admin")) {

            } else {
                list.removeAt(i)
            }
            i--
        }
        isDateStatus = true
    }
}
