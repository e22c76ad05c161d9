/*
 * Shows one cloud-storage order passed in as a serialized OrderListBean argument, and lets the
 * user pay for it, delete it, or switch automatic renewal on or off. onCreate reads the bean,
 * initView sets the host activity's title bar and calls initRes, which fills the status, amount,
 * plan type, quantity, device name, order number and time, then wires the buttons and the renewal
 * switch. Those actions go through the presenter (setAutoRenewal, DeleteOrder), which answers
 * through onDeleteOrder, popping back, and onOrderUrl, showing a returned URL in the embedded
 * WebView. planListBean, auto_pay and amount are set in initRes and read later by the click
 * handlers, which dereference planListBean with !!, so they need initRes to have found a non-empty
 * plan list.
 */
package com.cloud.order

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.utils.CGI
import com.base.utils.FCI
import com.cloud.CM
import com.cloud.DateUtils
import com.cloud.SelnevikDialog
import com.cloud.activity.CloudActivity
import com.cloud.activity.CompleteOrderActivity
import com.cloud.mvp.contract.MyOrderDetailContract
import com.cloud.mvp.mode.MyOrderListBean
import com.cloud.mvp.mode.MyOrderListBean.OrderListBean
import com.cloud.mvp.mode.MyOrderListBean.OrderListBean.PlanListBean
import com.cloud.mvp.presenter.MyOrderDetailPresenter
import com.module.cloud.R
import com.view.SwitchButton

/**
 *  $Description: 云存储
 */
class MyOrderDetailFragment : MyOrderMvpBaseFragment<MyOrderDetailContract.IPresenter>(), MyOrderDetailContract.IView {
    var orderListBean: MyOrderListBean.OrderListBean? = null
    /**
     * First entry of the order's planList, set in initRes; its order_id is what the renewal,
     * delete and pay actions send.
     */
    var planListBean: PlanListBean? = null
    /**
     * Stays -1 until initRes copies the order's auto_pay; the switch listener treats 0 as renewal
     * off and any other value as on.
     */
    private var auto_pay = -1
    /**
     * Copied from the order in initRes and compared with the literal "0.00" to pick which path
     * turning renewal on takes.
     */
    private var amount: String?=null

    override fun registerPresenter(): Class<MyOrderDetailPresenter> {
        return MyOrderDetailPresenter::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is to a non-null type, so a missing "OrderListBean" argument throws here
        // instead of leaving the field null.
        orderListBean = arguments?.getSerializable("OrderListBean") as OrderListBean
    }

    override fun getLayoutId(): Int {
        return R.layout.cloud_frag_myorder_detail
    }

    override fun initView() {
        super.initView()
        // The title view belongs to the host activity's layout, not this fragment's, so it is
        // looked up through activity and skipped if none is attached.
        activity?.findViewById<TextView>(R.id.actionLeft_tv)?.text = resources.getString(R.string.cloudActivityOrder_detail)
        activity?.findViewById<TextView>(R.id.actionLeft_tv)?.setTextColor(resources.getColor(R.color.color_FFFFFFFF))
        activity?.findViewById<TextView>(R.id.actionLeft_tv)?.textSize = 24f
        // initRes reads views through requireView(), so it depends on this fragment's view already
        // existing when initView runs.
        initRes()
        activity?.findViewById<ImageButton>(R.id.actionBack_ibtn)?.setOnClickListener { onBack() }
    }

    private fun initRes() {
        // A language of "zh" or "cn" selects the yuan sign and hides the renewal row; any other
        // value uses the dollar sign.
        val language = FCI.getLanguage(context)
        if (orderListBean == null) return
        orderListBean?.run {
            // A null status is treated as "2", which leaves every status view as the layout
            // defines it; "0" shows the processing panel and "1" marks the order complete.
            when (status ?: "2") {
                "0" -> {
                    requireView().findViewById<TextView>(R.id.tvOrderStatus).setText(R.string.cloudActivityOrder_incomplete_order)
                    requireView().findViewById<LinearLayout>(R.id.llOrderProcessing).visibility = View.VISIBLE
                }
                "1" -> {
                    requireView().findViewById<TextView>(R.id.tvOrderStatus).setText(R.string.cloudActivityOrder_completed_order)
                    requireView().findViewById<ImageView>(R.id.ivOrderStatus).setImageResource(R.drawable.selnevik_complete_gray)
                    requireView().findViewById<LinearLayout>(R.id.llOrderProcessing).visibility = View.GONE
                    // The renewal row is shown only for completed orders outside zh/cn; for other
                    // statuses its visibility is left as in the layout.
                    if (language=="zh"||language=="cn"){
                        requireView().findViewById<RelativeLayout>(R.id.autorenewal_rl).visibility=View.GONE
                    }else{
                        requireView().findViewById<RelativeLayout>(R.id.autorenewal_rl).visibility=View.VISIBLE
                    }
                }
                "2" -> {
                }
            }

            // Only the first plan is read; with a null or empty list the amount, plan type and
            // device fields keep their layout text and planListBean stays null.
            if (planList != null && planList!!.isNotEmpty()) {
                planListBean = planList!![0]
                val planName = planListBean!!.plan_name!!
                var priceName = planListBean!!.price_name
                val orRreDeviceId = planListBean!!.device_id
                val count = planListBean!!.quantity
                this@MyOrderDetailFragment.auto_pay = orderListBean!!.auto_pay
                this@MyOrderDetailFragment.amount = orderListBean!!.amount
                // The switch listener is attached further down in initRes, so this initial
                // setChecked does not trigger setAutoRenewal.
                requireView().findViewById<SwitchButton>(R.id.autorenewalSwitchBtn).setChecked(this@MyOrderDetailFragment.auto_pay != 0)
                // A device with no known account ends up with an empty nickname, which the
                // model-name fallback below may replace.
                val ac = CM.getAccountMger().getAccount(orRreDeviceId!!)

                if (language=="zh"||language=="cn"){
                    requireView().findViewById<TextView>(R.id.tvOrderAmount).text = "¥" + orderListBean!!.amount
                }else{
                    requireView().findViewById<TextView>(R.id.tvOrderAmount).text = "$" + orderListBean!!.amount
                }

                var devNickname = if (ac != null) ac.nickName else ""

                // Normalises the API's period names so the contains checks below match; any other
                // value passes through unchanged.
                if (priceName == "yearly") {
                    priceName = "Annually"
                } else if (priceName == "monthly") {
                    priceName = "Monthly"
                }

                // Plan name matching "Premium"/"premium" or "Basic"/"basic" is combined with the
                // period, e.g. plan_name "Premium Plan" with price_name "yearly" becomes
                // "Annually" and shows the premium annual label. priceName must be non-null once
                // the name matches, since !! throws otherwise.
                if ((planName.contains("Premium") || planName.contains("premium")) && priceName!!.contains("Monthly")) {
                    requireView().findViewById<TextView>(R.id.tvOrderPlayType).setText(R.string.cloudActivityOrder_premium_monthly)
                } else if ((planName.contains("Premium") || planName.contains("premium")) && priceName!!.contains("Annually")) {
                    requireView().findViewById<TextView>(R.id.tvOrderPlayType).setText(R.string.cloudActivityOrder_premium_annually)
                } else if ((planName.contains("Basic") || planName.contains("basic")) && priceName!!.contains("Monthly")) {
                    requireView().findViewById<TextView>(R.id.tvOrderPlayType).setText(R.string.cloudActivityOrder_basicMonthly)
                } else if ((planName.contains("Basic") || planName.contains("basic")) && priceName!!.contains("Annually")) {
                    requireView().findViewById<TextView>(R.id.tvOrderPlayType).setText(R.string.cloudActivityOrder_basic_annually)
                } else if (planName == "Free" && priceName == "Free") {
                    requireView().findViewById<TextView>(R.id.tvOrderPlayType).setText(R.string.cloudActivityOrder_basic_annually)
                    requireView().findViewById<TextView>(R.id.tvPayMethod).setText(R.string.cloud_complimentary)
                    if (language=="zh"||language=="cn"){
                        requireView().findViewById<TextView>(R.id.tvOrderAmount).text = "¥118.00"
                    }else{
                        requireView().findViewById<TextView>(R.id.tvOrderAmount).text = "$29.99"
                    }
                } else {
                    // Only plans matched by none of the branches above set the payment method
                    // here: "PayPal" when payment is 2, otherwise blank.
                    requireView().findViewById<TextView>(R.id.tvPayMethod).text = if (orderListBean!!.payment == 2) "PayPal" else ""
                }

                // Quantity is shown with a multiplication sign, e.g. quantity 2 shows "×2".
                requireView().findViewById<TextView>(R.id.tvOrderPlayNumber).text = "×$count"

                // Fall back to the device model name when the account has no nickname
                if (devNickname == "" || devNickname!!.isEmpty()) {
                    // If none of the model checks match, the device name stays empty.
                    if (CGI.isWDB80Device(orRreDeviceId)) {
                        devNickname = resources.getString(R.string.cloud_wdb80_name)
                    } else if (CGI.isWDB70Device(orRreDeviceId)) {
                        devNickname = resources.getString(R.string.cloudFragCloud_wdb70_name)
                    } else if (CGI.isIP116Device(orRreDeviceId)) {
                        devNickname = resources.getString(R.string.cloudFragCloud_ip116_name)
                    }
                }
                // Only the exact name "Premium" shows the all-devices label; any other name,
                // including "premium Plan", shows the device name.
                if (planListBean!!.plan_name=="Premium"){
                    requireView().findViewById<TextView>(R.id.tvOrderOfDevice).setText(R.string.cloudActivityOrder_all_devices)
                }else{
                    requireView().findViewById<TextView>(R.id.tvOrderOfDevice).text = devNickname
                }

            }
        }
        // A null id is displayed as the text "null".
        requireView().findViewById<TextView>(R.id.tvOrderNumber).text = if (orderListBean?.id != null) orderListBean?.id else null.toString()

        requireView().findViewById<TextView>(R.id.tvOrderTime).text = DateUtils.getFormatedDateTime(orderListBean!!.create_time, "yyyy-MM-dd HH:mm")

        requireView().findViewById<Button>(R.id.btnOrderPay).setOnClickListener {
            startPayOrder()
        }

        requireView().findViewById<Button>(R.id.btnOrderDelete).setOnClickListener {
            DeleteDialog()
        }

        //自動續約
        requireView().findViewById<SwitchButton>(R.id.autorenewalSwitchBtn).setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {

                // auto_pay is assigned only in initRes, so this branch follows the renewal state
                // loaded with the order, not the switch's later position.
                if (auto_pay == 0) {
                    //支付0金额
                    if (isChecked&&amount=="0.00") {
                        val bundle = Bundle()
                        val intent = Intent(activity, CloudActivity::class.java)
                        bundle.putString("autoPay","autoPay")
                        intent.putExtras(bundle)
                        startActivity(intent)
                        // Resetting the switch does not call this listener again, so the switch
                        // stays off until the order is renewed.
                        requireView().findViewById<SwitchButton>(R.id.autorenewalSwitchBtn).setChecked(false)
                    }else if (isChecked&&amount!="0.00") {
                        // The loading indicator shown here is closed in onOrderUrl when the
                        // presenter returns a URL.
                        SelnevikDialog.showUploading.show(activity, 10000)
                        getPresenter().setAutoRenewal(planListBean?.order_id!!, 1)
                    }

                } else {

                    if (!isChecked) {
                        getPresenter().setAutoRenewal(planListBean?.order_id!!, 0)
                    }
                    // cancelAutorenewal closes this indicator at once and replaces it with a
                    // confirmation dialog.
                    SelnevikDialog.showUploading.show(activity, 10000)
                    cancelAutorenewal()

                }
            }
        })
    }


    /**
     * Called by the presenter once deletion finishes; leaves the detail page.
     */
    override fun onDeleteOrder() {
        onBack()
    }


    /**
     * A null URL is ignored, leaving the WebView hidden and the loading indicator from the renewal
     * switch open.
     */
    override fun onOrderUrl(url: String?) {
        url?.run {
            requireView().findViewById<WebView>(R.id.webview_frag).visibility = View.VISIBLE
            SelnevikDialog.showUploading.close()
            val webSettings = requireView().findViewById<WebView>(R.id.webview_frag).settings

            webSettings.setSupportZoom(true)
            webSettings.setUseWideViewPort(true)
            webSettings.setUseWideViewPort(true)
            webSettings.setLoadWithOverviewMode(true)
            webSettings.setAllowFileAccess(true)
            webSettings.javaScriptEnabled = true
            webSettings.loadsImagesAutomatically = true // 支持自动加载图片
            webSettings.blockNetworkImage = false
            webSettings.builtInZoomControls = true
            requireView().findViewById<WebView>(R.id.webview_frag).loadUrl(this)
            // A plain WebViewClient keeps further navigation inside this WebView instead of
            // handing links to another app.
            requireView().findViewById<WebView>(R.id.webview_frag).webViewClient = object : WebViewClient() {}
        }
    }

    //取消自动续约
    private fun cancelAutorenewal() {
        // Closes the loading indicator the switch listener showed just before calling this method.
        SelnevikDialog.showUploading.close()
        val dialog = Dialog(requireContext(), R.style.dialog)
        dialog.show()
        val window = dialog.window
        // The dialog fills the screen and ignores outside touches, so it ends only through one of
        // its two buttons.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setContentView(R.layout.cloud_dialog_bookmark)
        dialog.setCanceledOnTouchOutside(false)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        val tv_content = dialog.findViewById<TextView>(R.id.tv_content)
        val btnSet = dialog.findViewById<Button>(R.id.btnOk)
        dialog.findViewById<TextView>(R.id.tvTitle_tv).visibility = View.VISIBLE
        btnCancel.setText(R.string.cloud_no)
        tv_content.setText(R.string.cloudActivityOrder_cancelAutorenewal)
        btnSet.setText(R.string.cloud_yes)
        // Choosing No only dismisses the dialog; the switch keeps the position the user gave it.
        btnCancel.setOnClickListener { dialog.dismiss() }
        btnSet.setOnClickListener {
            // Yes asks the presenter to turn renewal off for the first plan's order.
            getPresenter().setAutoRenewal(planListBean?.order_id!!, 0)
            dialog.dismiss()
        }
    }

    //删除未完成的订单
    private fun DeleteDialog() {
        // Uses the same dialog layout as the renewal prompt but wraps its height; the deletion
        // result arrives through onDeleteOrder.
        val dialog = Dialog(requireContext(), R.style.dialog)
        dialog.show()
        val window = dialog.window
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setContentView(R.layout.cloud_dialog_bookmark)
        dialog.setCanceledOnTouchOutside(false)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        val tv_content = dialog.findViewById<TextView>(R.id.tv_content)
        val btnSet = dialog.findViewById<Button>(R.id.btnOk)
        dialog.findViewById<TextView>(R.id.tvTitle_tv).visibility = View.VISIBLE
        btnCancel.setText(R.string.cloud_no)
        tv_content.setText(R.string.cloudActivityOrder_delete_incomplete_order)
        btnSet.setText(R.string.cloud_yes)
        btnCancel.setOnClickListener { dialog.dismiss() }
        btnSet.setOnClickListener {
            getPresenter().DeleteOrder(planListBean?.order_id!!)
            dialog.dismiss()
        }
    }

    private fun startPayOrder() {
        // device_ids is split on commas, e.g. "A,B" gives ["A","B"], for the device_ids extra.
        val devlist = orderListBean!!.device_ids!!.split(",").toList()
        val list=ArrayList<String>()
        for (dev in devlist){
            list.add(dev)
        }
        // The account lookup and model checks below use the whole device_ids string, so they match
        // a single id.
        val orRreDeviceId = orderListBean!!.device_ids!!
        val ac = CM.getAccountMger().getAccount(orRreDeviceId)
        var devNickname = if (ac != null) ac.nickName else ""
        if (devNickname == null || devNickname == "" || devNickname.length == 0) {
            if (CGI.isWDB80Device(orRreDeviceId)) {
                devNickname = activity?.getString(R.string.cloud_wdb80_name)
            } else if (CGI.isWDB70Device(orRreDeviceId)) {
                devNickname = activity?.getString(R.string.cloudFragCloud_wdb70_name)
            } else if (CGI.isIP116Device(orRreDeviceId)) {
                devNickname = resources.getString(R.string.cloudFragCloud_ip116_name)
            }
        }
        val bundle = Bundle()
        // plan_id, price_id and quantity come from the first plan; price and amount both carry the
        // order amount, and the whole bean is passed along too.
        bundle.putString("plan_id", planListBean!!.plan_id.toString())
        bundle.putString("price_id", planListBean!!.price_id.toString())
        bundle.putString("price",orderListBean!!.amount)
        bundle.putString("amount", orderListBean!!.amount)
        bundle.putString("quantity", planListBean!!.quantity.toString())
        bundle.putStringArrayList("device_ids", list)
        bundle.putString("nickName", devNickname)
        bundle.putString("id", orderListBean!!.id)
        bundle.putString("createTime", orderListBean!!.create_time)
        bundle.putSerializable("OrderListBean",orderListBean)

        val intent = Intent(activity, CompleteOrderActivity::class.java)
        // The "myorder" extra of 1 is set beside the bundle for CompleteOrderActivity.
        intent.putExtra("myorder", 1)
        intent.putExtras(bundle)
        startActivity(intent)
    }


    /**
     * Pops the host activity's back stack and always reports the back action as handled.
     */
    override fun onBack(): Boolean {
        activity?.apply {
            supportFragmentManager.popBackStack()
        }
        return true
    }


}
