/*
 * Shows the details of a cloud plan order, asks the user to accept the terms, and starts payment.
 * initView reads the "myorder" extra into type, and initRes then loads the order fields from the
 * intent and the cache. For type 3, the order is drawn straight from those extras. Any other type
 * asks the presenter for payment info, and onUpdateOrder then draws that data into the same views.
 * The pay button needs alipay_url, which only onUpdateOrder sets, so it opens AlipayActivity only
 * after that callback has run under a zh or cn language.
 */
package com.cloud.activity

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import com.base.mvpbase.common.act.BaseMvpFragmentActivity
import com.base.utils.FCI
import com.base.utils.LogCtrl
import com.cloud.CM
import com.cloud.DateUtils
import com.view.StatusBarUtils
import com.cloud.ToastUtil
import com.cloud.mvp.contract.CompleteOrderContract
import com.cloud.mvp.mode.CloudOrderPlanInFoBean
import com.cloud.mvp.presenter.SelnevikCloudOrderPresenter
import com.module.cloud.R

/**
 * MVP view for the order screen. registerPresenter gives the base class the presenter type, and
 * the IView overrides (onUpdateOrder, onError) receive its results.
 */
class CompleteOrderActivity : BaseMvpFragmentActivity<CompleteOrderContract.IPresenter>(), CompleteOrderContract.IView {

    /**
     * Set only in onUpdateOrder under zh/cn, and read by the pay button; while it is null or
     * empty, tapping pay does nothing.
     */
    private var alipay_url: String? = null
    private var dialog: AlertDialog? = null
    /**
     * True between onResume and onStop, so it marks whether the screen is in the foreground.
     */
    private var isActyStart = false
    private var device_id: String? = null
    private var device_ids: java.util.ArrayList<String>? = null
    private var nickName: String? = null
    private var plan_id: String? = null
    private var price_id: String? = null
    private var price: String? = null
    private var amount: String? = null
    private var orderId: String? = null
    private var createTime: String? = null
    private var quantity: String? = null
    private var payment_method: String? = null
    private var permiumMonth: String? = null
    private var permiumAnnually: String? = null
    private var basicMonth: String? = null
    private var basicAnnually: String? = null
    /**
     * Same default as the "myorder" extra read in initView. Value 3 renders an existing order from
     * extras; 1 picks the plan label from cached plan names.
     */
    private var type = 3

    /**
     * The list handed to getSelnevikCloudScheduleActive when the user confirms in the
     * activation-failure dialog.
     */
    private val active_plan = ArrayList<Int>()
    private var plan_name: String? = null
    override fun getLayoutId(): Int = R.layout.cloud_activity_complete_order

    override fun registerPresenter(): Class<out SelnevikCloudOrderPresenter> {
        return SelnevikCloudOrderPresenter::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        super.initView()
        initTitle()

        // type must be read before initRes, because initRes picks the plan label by type.
        type = intent.getIntExtra("myorder",3)
        // initRes fills plan_id, price_id, amount, quantity and device_ids from the intent, so it
        // must run before either branch below reads them.
        initRes()

        if (type == 3) {
            findViewById<TextView>(R.id.actionTitleName_tv)?.textSize = 24F
            // Draws the order from intent extras only; no request is sent to the presenter for
            // type 3.
            incompleteOderPay()
        } else {
            val language = FCI.getLanguage(this)
            if (language == "zh" || language == "cn") {
                // Payment method code sent to the presenter: "3" for zh/cn, "2" for other
                // languages. onUpdateOrder later reads "2" to show the PayPal label.
                payment_method = "3"
            } else {
                payment_method = "2"
            }
            // Every argument is forced non-null, so the device_ids, plan_id, amount, price_id and
            // quantity extras must all be present, or this throws NullPointerException.
            presenter.getSelnevikCloudPayInFo(device_ids!!, plan_id!!, amount!!, price_id!!, quantity!!, payment_method!!)
        }

        findViewById<Button>(R.id.btnPayNow).setOnClickListener {
            val isChecked = findViewById<CheckBox>(R.id.cbTermsAndConditions).isChecked
            // Unchecked terms stop the handler with a toast, before the language check.
            if (isChecked == false){
                ToastUtil.showToast(this, R.string.cloud_You_must_agree)
                return@setOnClickListener
            }
            val language = FCI.getLanguage(this)
            // Only zh/cn with a loaded alipay_url leads anywhere; the URL goes to AlipayActivity
            // under the "url" extra.
            if (language == "zh" || language == "cn") {
                if (alipay_url.isNullOrEmpty() == false){
                    var intent = Intent(this, AlipayActivity::class.java)
                    intent.putExtra("url", alipay_url)
                    startActivity(intent)
                }
            }
        }

        findViewById<Button>(R.id.btnSuccessClose).setOnClickListener {
            returnMainDeviceList()
        }
        findViewById<ImageButton>(R.id.actionBack_ibtn)?.setOnClickListener {
            onBack()
        }
    }

    private fun initTitle() {
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setWindowStatusBarColor(this, R.color.color_282C37)
        findViewById<TextView>(R.id.actionTitleName_tv)?.setText(getResources().getString(R.string.cloudActivityOrder_detail))
        findViewById<TextView>(R.id.actionTitleName_tv)?.setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.actionTitleName_tv)?.setTextColor(getResources().getColor(R.color.color_FFFFFFFF))
        findViewById<TextView>(R.id.actionTitleName_tv)?.textSize = 18F
    }

    @SuppressLint("SetTextI18n")
    private fun incompleteOderPay() {
        // Quantity is shown with an "X" prefix, so quantity "2" reads "X2".
        findViewById<TextView>(R.id.tvMonthlyInformation).text = "X"+quantity
        findViewById<TextView>(R.id.tvOrderPayMethod).text = getString(R.string.cloudActyOrderDetail_paypal)
        findViewById<TextView>(R.id.tvDeviceArray).text = nickName
        //Obtain the current language environment, identify which payment currency is used
        val language = FCI.getLanguage(this)
        if (language == "zh" || language == "cn") {
            // Only these four exact strings gain a second decimal digit, e.g. "27.0" becomes
            // "27.00". Any other value, such as "27.5", is shown unchanged.
            when (amount) {
                "12.0" -> {
                    amount = "12.00"
                }
                "27.0" -> {
                    amount = "27.00"
                }
                "118.0" -> {
                    amount = "118.00"
                }
                "298.0" -> {
                    amount = "298.00"
                }
            }
            // Currency sign follows the language only; the amount is not converted.
            findViewById<TextView>(R.id.tvOrderTotal).text = "¥" + amount
        } else {
            findViewById<TextView>(R.id.tvOrderTotal).text = "$" + amount
        }
        findViewById<TextView>(R.id.tvOrderNumber).text = orderId
        findViewById<TextView>(R.id.tvOrderTime).text = DateUtils.getFormatedDateTime(createTime, "yyyy-MM-dd HH:mm:ss")
    }
    /**
     * Also wires the terms link into the checkbox text before reading the order fields.
     */
    private fun initRes() {

        var str = getString(R.string.cloudActivityOrder_terms_and_Conditions2)
        var strs = getString(R.string.cloudActivityOrder_terms_and_Conditions)

        // Link text is the second string and the full sentence is the first; type 1 makes the link
        // open the service terms.
        setSpannableString(str, strs,1, findViewById<CheckBox>(R.id.cbTermsAndConditions))

        val intent1 = getIntent()
        permiumMonth = CM.getPermiumMonth()
        permiumAnnually = CM.getPermiumAnnually()
        basicMonth = CM.mCache.basicMonth
        basicAnnually = CM.mCache.basicAnnually
        // A missing cached value falls back to a placeholder so the comparisons below work on
        // non-null text.
        if (permiumMonth == null) {
            permiumMonth = "1"
        }

        if (permiumAnnually == null && permiumMonth != null) {
            permiumAnnually = "annually"
        }
        plan_id = intent1.getStringExtra("plan_id")
        price_id = intent1.getStringExtra("price_id")
        LOG.e("price_id == "+price_id)
        price = intent1.getStringExtra("price")
        amount = intent1.getStringExtra("amount")
        quantity = intent1.getStringExtra("quantity")
        device_ids = intent1.getStringArrayListExtra("device_ids")
        nickName = intent1.getStringExtra("nickName")
        orderId = intent1.getStringExtra("id")
        createTime = intent1.getStringExtra("createTime")
        val planLabel = findViewById<TextView>(R.id.tvMonthlys)

        // equals on a nullable String returns false for null, so a missing cache or intent value
        // just skips a branch. If no branch matches, the label keeps its layout text, as it does
        // for every type other than 1 and 3.
        if (type == 1 && (permiumMonth).equals("premiumMonth")) {
            planLabel.setText(R.string.cloudActivityOrder_premium_monthly)
        } else if (type == 1 && (permiumAnnually).equals("premiumYear")) {
            planLabel.setText(R.string.cloudActivityOrder_premium_annually)
        } else if (type == 1 && (basicMonth).equals("basicMonth")) {
            planLabel.setText(R.string.cloudActivityOrder_basicMonthly)
        } else if (type == 1 && (basicAnnually).equals("basicYear")) {
            planLabel.setText(R.string.cloudActivityOrder_basic_annually)
        } else if (type == 3 && (plan_id).equals("20") && (price_id).equals("5")) {
            planLabel.setText(R.string.cloudActivityOrder_premium_monthly)
        } else if (type == 3 && (plan_id).equals("20") && (price_id).equals("6")) {
            planLabel.setText(R.string.cloudActivityOrder_premium_annually)
        }else if (type == 3 && (plan_id).equals("19") && (price_id).equals("53")) {
            planLabel.setText(R.string.cloudActivityOrder_basicMonthly)
        } else if (type == 3 && (plan_id).equals("19") && (price_id).equals("54")) {
            planLabel.setText(R.string.cloudActivityOrder_basic_annually)
        }
    }

    /**
     * Click span for the terms link; its type chooses the target, and only 1 opens a screen.
     */
    inner class StrClickable(private val type: Int) : ClickableSpan() {

        /**
         * Removes the default link underline. The link color comes from the separate
         * ForegroundColorSpan added with it.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            if (type == 1){
                val intent = Intent(this@CompleteOrderActivity, ServiceTermsActivityCloud::class.java)
                // Tells ServiceTermsActivityCloud to show the service terms, via the "isService"
                // extra set to "1".
                intent.putExtra("isService","1")
                startActivity(intent)
            }

        }
    }

    private fun setSpannableString(spannStr: String,str: String ,type:Int,checkBox:CheckBox) {
        val spannableString  = SpannableString(str)
        val s = spannableString.toString()
        // indexOf is case-sensitive here; the link text must occur inside the full string, or linkStart
        // is -1 and setSpan throws. The span runs from the match to the end of the string, so the
        // link text is expected to close the sentence.
        val linkStart = s.indexOf(spannStr, 0, false)
        spannableString.setSpan(StrClickable(type), linkStart, spannableString.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_2C8FDA)), linkStart, spannableString.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        checkBox.text = spannableString
        // Without LinkMovementMethod, the TextView does not pass touches to the ClickableSpan, so
        // the link would not respond.
        checkBox.setMovementMethod(LinkMovementMethod.getInstance())
    }

    @SuppressLint("RestrictedApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Dialog shown when activation fails; OK retries activation through the presenter, Cancel only
     * closes it.
     */
    private fun onActivateFailure() {
        dialog = AlertDialog.Builder(this).create()
        // show() comes before setContentView so the custom layout replaces the AlertDialog's
        // built-in content instead of being overwritten when it first appears. The findViewById
        // calls below only work after that layout is set.
        dialog!!.show()
        val window = dialog!!.getWindow()
        window.setContentView(R.layout.cloud_activiy_commplete_order_failed_dialog)
        dialog!!.findViewById<TextView>(R.id.tvPaymentHint).setText(R.string.cloud_activate_failure)
        // The user must pick a button; tapping outside does not dismiss it.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.findViewById<Button>(R.id.btnPayFailedCancel).setOnClickListener {
            dialog!!.dismiss()
        }

        dialog!!.findViewById<Button>(R.id.btnPayFailedOk).setOnClickListener {
            dialog!!.dismiss()
            // Dismisses first, then asks the presenter to activate the plans in active_plan.
            presenter.getSelnevikCloudScheduleActive(active_plan)
        }
    }

    protected fun displayResultText(result: String) {
        // Uses the application context so the long toast does not hold a reference to this
        // activity.
        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show()
    }


    override fun onError(errorMsg: String?) {

    }


    /**
     * requestPermissions and shouldShowRequestPermissionRationale exist from API 23, hence the
     * Marshmallow target.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.M)
    private fun ShowCallCustomerService() {
        val dialog: Dialog
        dialog = Dialog(this, R.style.dialog)
        dialog.show()
        val window = dialog.getWindow()
        // Dialog fills the screen before its layout is set on the window.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setContentView(R.layout.cloud_activiy_commplete_order_dialog)
        var btn1 = dialog.findViewById<Button>(R.id.btnNo)
        var btn2 = dialog.findViewById<Button>(R.id.btnYes)
        var content = dialog.findViewById<TextView>(R.id.tvDialogContent)
        dialog.setCanceledOnTouchOutside(false)
        // The number shown here is also the number dialed when Yes is tapped.
        content.setText("88888888888")
        dialog.findViewById<Button>(R.id.btnNo).setOnClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<Button>(R.id.btnYes).setOnClickListener {
            // Without CALL_PHONE, if a rationale is due the user goes to the app's system settings
            // page to grant it; otherwise the permission is requested. Either way no call is
            // placed on that tap.
            if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)){
                    val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.setData(Uri.fromParts("package", getPackageName(), null))
                    startActivity(intent)
                } else { requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), MY_PERMISSIONS_REQUEST_CALL_PHONE) }
            } else { CallPhone(content.getText().toString()) }
        }
    }

    /**
     * ACTION_CALL places the call directly without the dialer, which is why the CALL_PHONE check
     * above must pass first; without the permission, Android throws a SecurityException.
     */
    private fun CallPhone(phone :String){
        val intent = Intent()
        intent.action = Intent.ACTION_CALL
        intent.data = Uri.parse("tel:"+phone)
        startActivity(intent)
    }

    private fun returnMainDeviceList(){
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Request code sent with the CALL_PHONE permission request in ShowCallCustomerService.
         */
        private var MY_PERMISSIONS_REQUEST_CALL_PHONE = 1
        private const val CONFIG_CLIENT_ID = "YOUR_CLIENT_ID"
        private var REQUEST_CODE_PAYMENT = 1
        private const val REQUEST_CODE_FUTURE_PAYMENT = 2
        private const val REQUEST_CODE_PROFILE_SHARING = 3
    }

    override fun onBack() {
        // finish() is called before the base onBack, so the activity is already closing when the
        // base class runs.
        finish()
        super.onBack()
    }

    override fun onResume() {
        super.onResume()
        isActyStart = true
    }

    override fun onStop() {
        super.onStop()
        isActyStart = false
    }

    /**
     * Renders the presenter's order data. The device text and payment label are set before the
     * status check, so they change even when the order fails.
     */
    override fun onUpdateOrder(data: CloudOrderPlanInFoBean?) {
        val status = data?.status
        findViewById<TextView>(R.id.tvMonthlyInformation).text = "X"+quantity
        //Obtain the current language environment, identify which payment currency is used
        val language = FCI.getLanguage(this)
        if (language == "zh" || language == "cn") {
            // Only zh/cn stores the payment URL; other languages leave alipay_url unset, so the
            // pay button never navigates for them.
            alipay_url = data?.data?.alipay_url
            findViewById<TextView>(R.id.tvOrderPayMethod).text = getString(R.string.cloudActyOrderDetail_paypal)
        } else {
            // payment_method was set in initView, so outside zh/cn it is "2" and the PayPal label
            // shows; "1" would show the other-card label.
            if (payment_method == "1") {
                findViewById<TextView>(R.id.tvOrderPayMethod).text = getString(R.string.cloudActivityOrder_user_other_card)
            } else if (payment_method == "2") {
                findViewById<TextView>(R.id.tvOrderPayMethod).text = getString(R.string.cloudActyOrderDetail_paypal)
            }
        }
        // Plan 20 with price 5 or 6 covers all devices, so it shows the all-devices text instead
        // of the nickname.
        if (plan_id == "20" && (price_id =="6" || price_id == "5")) {
            findViewById<TextView>(R.id.tvDeviceArray).text = resources.getString(R.string.cloudActivityOrder_all_devices)
        } else {
            findViewById<TextView>(R.id.tvDeviceArray).text = nickName
        }
        // These three status codes show "Failed: <code>" and close the screen. Any other status,
        // including null when data is null, takes the success branch.
        if (status == 101119 || status == 101120 || status ==101121) {
            ToastUtil.showToast(this,"Failed: $status")
            onBack()
        } else {
            device_id = data?.data?.device_ids
            plan_name = data?.data?.plan_name
            amount = data?.data?.amount
            orderId = data?.data?.id
            // toString on a null create_time yields the text "null" before it is formatted.
            val createTimeText = data?.data?.create_time.toString()

            if (language == "zh" || language == "cn") {
                // Same two-decimal fix as incompleteOderPay, now applied to the amount from the
                // presenter, e.g. "118.0" becomes "118.00".
                when (amount) {
                    "12.0" -> {
                        amount = "12.00"
                    }
                    "27.0" -> {
                        amount = "27.00"
                    }
                    "118.0" -> {
                        amount = "118.00"
                    }
                    "298.0" -> {
                        amount = "298.00"
                    }
                }
                findViewById<TextView>(R.id.tvOrderTotal).text = "¥" + amount
            } else {
                findViewById<TextView>(R.id.tvOrderTotal).text = "$" + amount
            }
            findViewById<TextView>(R.id.tvOrderNumber).text = orderId
            findViewById<TextView>(R.id.tvOrderTime).text = DateUtils.getFormatedDateTime(createTimeText, "yyyy-MM-dd HH:mm:ss")
        }
    }

    /**
     * Declared last but set during construction, so it is ready before initView calls initRes,
     * which logs price_id.
     */
    private val LOG = LogCtrl.getLog()

}
