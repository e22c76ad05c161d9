/*
 * Shows a cloud plan subscription screen with four tiles (basic and premium, each by month or by
 * year) and starts CompleteOrderActivity for the tile that was picked. Each onResume shows a
 * loading dialog and asks the presenter for plan lists. The presenter's callbacks
 * onBasicPiceSuccess and onPremiumPiceSuccess parse JSON price arrays, fill the tile price texts
 * and store price and plan ids in fields. A tile tap runs clickBtn, which sets isBasic and reads
 * the shown price text back into a Double, and then the tiles are recolored. The subscribe button
 * packs the stored fields for the chosen tier into an Intent, using the ¥ fields under a "zh" or
 * "cn" language and the $ fields otherwise.
 */
package com.cloud.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.base.utils.CGI
import com.base.utils.FCI
import com.base.utils.Log
import com.base.utils.appConfig
import com.cloud.CM
import com.cloud.SelnevikDialog
import com.cloud.StringUtils
import com.cloud.activity.CompleteOrderActivity
import com.cloud.mvp.contract.PlanSubscritionContract
import com.cloud.mvp.mode.CloudDeviceListBean
import com.cloud.mvp.mode.DMCloud
import com.cloud.mvp.mode.PlanListBean
import com.cloud.mvp.presenter.PlanSubscirionPresenter
import com.module.cloud.R
import kotlinx.android.synthetic.main.cloud_frag_plan_subscrition.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * View side of PlanSubscritionContract; the base class builds PlanSubscirionPresenter from
 * registerPresenter and exposes it as presenter.
 */
class PlanSubscritionFragment : MvpBaseCloudFragment<PlanSubscritionContract.IPresenter>(), PlanSubscritionContract.IView {

    private var planType: Int = 0 //传过来的Type值：64，8；17，62；18，66；19，8784；15，72；
    private var planID: Int = 0 //传过来的planID值：19，21；15，13
    private var isClickPremium: Boolean = false
    /**
     * Devices from DMCloud, narrowed in initView to the ones an order may cover; deviceList keeps
     * just their ids for the order Intent.
     */
    private val list = ArrayList<CloudDeviceListBean.DeviceListBean>();
    /**
     * Tier of the last tile passed to clickBtn; the subscribe button sends a basic order when true
     * and a premium order otherwise.
     */
    private var isBasic: Boolean = false
    /**
     * Not reassigned anywhere in this class, so every order carries quantity "1".
     */
    private var Quantity: Int = 1
    private val deviceList = ArrayList<String>()
    private var isPlanSub: Boolean = false
    private var PlanType: Boolean = false
    /**
     * Premium price id and price used for non-Chinese languages; Price is refreshed from the $
     * label text in clickBtn.
     */
    private var Price_id: String? = null
    private var Price: Double = 0.0
    /**
     * Per-term premium price ids set by upDataPremiumPice; the premium tile listeners pass them to
     * clickBtn with !!, so they must be parsed before a tap.
     */
    private var quarterly_price_id: String? = null
    private var monthly_price_id: String? = null
    private var yearly_price_id: String? = null
    /**
     * Basic price id, price and plan id used for non-Chinese languages; Plan_idBasic is also used
     * for Chinese orders.
     */
    private var Price_idBasic: String? = null
    private var priceBasic: Double = 0.0
    private var Plan_idBasic: String? = null
    private var Plan_id: String? = null
    private var autoPay: String? = null
    /**
     * Per-term basic price ids set by upDataBasiPice; init and the basic tile listeners read them
     * with !!.
     */
    private var monthly_price_id_basic: String? = null
    private var yearly_price_id_basic: String? = null
    /**
     * Chinese-language counterparts of the basic and premium price fields, read by the order
     * methods when the language is "zh" or "cn".
     */
    private var PriceZh_idBasic: String? = null
    private var priceBasicZh: Double = 0.0
    private var PriceZh_id: String? = null
    private var PriceZh: Double = 0.0
    /**
     * Numeric part of a ¥ label, such as "12.00" from "¥12.00/月", kept as text before conversion
     * to Double.
     */
    private var basicAmount: String? = null
    private var permiumAmount: String? = null

    override fun registerPresenter(): Class<PlanSubscirionPresenter> {
        return PlanSubscirionPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.cloud_frag_plan_subscrition
    }

    /**
     * Reads the term length, the premium flag and the autoPay marker from the arguments; missing
     * keys give 0, false and null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            this.planType = it.getInt("length_term")
            this.isClickPremium = it.getBoolean("isclickpremium")
            this.autoPay = it.getString("autoPay")
            if (planID == 19 && planType == 8784 || planID == 15 && planType == 72) {
                PlanType = true
            }
        }
    }

    override fun initView() {
        super.initView()

        initTitle()

        //是否是中文
        val languageCode = FCI.getLanguage(activity)

        // Chinese languages hide the first tip line of every tile.
        if (("zh" == languageCode) || ("cn" == languageCode)) {
            cloudPlanBasicMonthTips1_tv.visibility = View.GONE
            cloudPlanBasicYearTips1_tv.visibility = View.GONE
            cloudPlanPremiumMonthTips1_tv.visibility = View.GONE
            cloudPlanPremiumYearTips1_tv.visibility = View.GONE
        }

        // Walks the list from the end so that removeAt(i) only shifts entries that have already
        // been checked; with 3 devices the indices go 2, 1, 0.
        list.addAll(DMCloud.getCloudAccountList())
        var i = list.size
        while (--i >= 0) {
            // Missing aliases are filled with a default name for each of the three device kinds;
            // IP116 uses a different default when APP_PACKAGT_NAME is 6 and also treats an empty
            // alias as missing.
            if (CGI.isWDB80Device(list[i].deviceID)) {
                if (list[i].deviceAlias == null) {
                    list[i].deviceAlias = activity!!.resources.getString(R.string.cloud_wdb80_name)
                }
            } else if (CGI.isWDB70Device(list[i].deviceID)) {
                if (list[i].deviceAlias == null) {
                    list[i].deviceAlias = activity!!.resources.getString(R.string.cloudFragCloud_wdb70_name)
                }
            } else if (CGI.isIP116Device(list[i].deviceID)) {
                val deviceAlias = list[i].deviceAlias
                if (TextUtils.isEmpty(deviceAlias)) {
                    if (appConfig.APP_PACKAGT_NAME == 6) {
                        list[i].deviceAlias = activity!!.resources.getString(R.string.agl_cloud_ip116s_name)
                    } else {
                        list[i].deviceAlias = activity!!.resources.getString(R.string.cloudFragCloud_ip116_name)
                    }
                }
            }
            // Only devices whose auth is "admin" and that are one of the three kinds stay; every
            // other entry is removed.
            if (list[i].auth != null && list[i].auth.equals("admin")
                && (CGI.isWDB80Device(list[i].deviceID) || CGI.isWDB70Device(list[i].deviceID) || CGI.isIP116Device(list[i].deviceID))) {
                continue
            }
            list.removeAt(i)
        }
        list.forEach { deviceList.add(it.deviceID) }

        // Each tile listener stores the choice through clickBtn, highlights its own tile with
        // isClick and resets the other three with setColor.
        cloudPlanBasicMonth_ll.setOnClickListener(View.OnClickListener {
            clickBtn(true, "basicMonth", R.string.cloudFragCloudPlanSubscrition_basicMonthAmount, R.string.cloudFragCloudPlaneSubscrition_month, monthly_price_id_basic!!, 1, cloudPlanBasicMonthTips2_tv)
            isClick(cloudPlanBasicMonth_ll, cloudPlanBasicMonthTips1_tv, cloudPlanBasicMonthTips2_tv);
            setColor(cloudPlanBasicYear_ll, cloudPlanBasicYearTips1_tv, cloudPlanBasicYearTips2_tv);
            setColor(cloudPlanPremiumMonth_ll, cloudPlanPremiumMonthTips1_tv, cloudPlanPremiumMonthTips2_tv);
            setColor(cloudPlanPremimumYear_ll, cloudPlanPremiumYearTips1_tv, cloudPlanPremiumYearTips2_tv);
        })

        cloudPlanBasicYear_ll.setOnClickListener(View.OnClickListener {
            clickBtn(true, "basicYear", R.string.cloudFragCloudPlanSubscrition_basicYearAmount, R.string.cloudFragCloudPlaneSubscrition_year, yearly_price_id_basic!!, 2, cloudPlanBasicYearTips2_tv)
            setColor(cloudPlanBasicMonth_ll, cloudPlanBasicMonthTips1_tv, cloudPlanBasicMonthTips2_tv);
            isClick(cloudPlanBasicYear_ll, cloudPlanBasicYearTips1_tv, cloudPlanBasicYearTips2_tv);
            setColor(cloudPlanPremiumMonth_ll, cloudPlanPremiumMonthTips1_tv, cloudPlanPremiumMonthTips2_tv);
            setColor(cloudPlanPremimumYear_ll, cloudPlanPremiumYearTips1_tv, cloudPlanPremiumYearTips2_tv);
        })


        cloudPlanPremiumMonth_ll.setOnClickListener(View.OnClickListener {
            clickBtn(false, "premiumMonth", R.string.cloudFragCloudPlanSubscrition_premiumMonthAmount, R.string.cloudFragCloudPlaneSubscrition_month, monthly_price_id!!, 3, cloudPlanPremiumMonthTips2_tv)
            setColor(cloudPlanBasicMonth_ll, cloudPlanBasicMonthTips1_tv, cloudPlanBasicMonthTips2_tv);
            setColor(cloudPlanBasicYear_ll, cloudPlanBasicYearTips1_tv, cloudPlanBasicYearTips2_tv);
            isClick(cloudPlanPremiumMonth_ll, cloudPlanPremiumMonthTips1_tv, cloudPlanPremiumMonthTips2_tv);
            setColor(cloudPlanPremimumYear_ll, cloudPlanPremiumYearTips1_tv, cloudPlanPremiumYearTips2_tv);
        })

        cloudPlanPremimumYear_ll.setOnClickListener(View.OnClickListener {
            clickBtn(false, "premiumYear", R.string.cloudFragCloudPlanSubscrition_premiumYearAmount, R.string.cloudFragCloudPlaneSubscrition_year, yearly_price_id!!, 4, cloudPlanPremiumYearTips2_tv)
            setColor(cloudPlanBasicMonth_ll, cloudPlanBasicMonthTips1_tv, cloudPlanBasicMonthTips2_tv);
            setColor(cloudPlanBasicYear_ll, cloudPlanBasicYearTips1_tv, cloudPlanBasicYearTips2_tv);
            setColor(cloudPlanPremiumMonth_ll, cloudPlanPremiumMonthTips1_tv, cloudPlanPremiumMonthTips2_tv);
            isClick(cloudPlanPremimumYear_ll, cloudPlanPremiumYearTips1_tv, cloudPlanPremiumYearTips2_tv);
        })

        // Routes on the tier that the last clickBtn call stored.
        subscription_btn.setOnClickListener {
            if (isBasic == true) {
                startBasicOrder()
            } else {
                startOrder()
            }
        }

        // The back button in the host activity's toolbar goes through the same onBack logic as a
        // system back.
        activity?.findViewById<ImageButton>(R.id.actionBack_ibtn)?.setOnClickListener { v -> this@PlanSubscritionFragment.onBack() }
    }

    /**
     * Default selection of basic yearly, run by upDataBasiPice once the basic prices are parsed;
     * it needs yearly_price_id_basic to have been set by a "yearly" entry.
     */
    private fun init() {
        clickBtn(true, "basicYear", R.string.cloudFragCloudPlanSubscrition_basicYearAmount, R.string.cloudFragCloudPlaneSubscrition_year, yearly_price_id_basic!!, 2, cloudPlanBasicYearTips2_tv)
        setColor(cloudPlanBasicMonth_ll, cloudPlanBasicMonthTips1_tv, cloudPlanBasicMonthTips2_tv);
        isClick(cloudPlanBasicYear_ll, cloudPlanBasicYearTips1_tv, cloudPlanBasicYearTips2_tv);
        setColor(cloudPlanPremiumMonth_ll, cloudPlanPremiumMonthTips1_tv, cloudPlanPremiumMonthTips2_tv);
        setColor(cloudPlanPremimumYear_ll, cloudPlanPremiumYearTips1_tv, cloudPlanPremiumYearTips2_tv);

    }

    /**
     * Records a tile choice: i picks the slot (1 basic month, 2 basic year, 3 premium month, 4
     * premium year), setA is written to that slot and the other three are set to "". Then the
     * price is parsed back from the tile's label tips2 into the field the order methods read.
     */
    private fun clickBtn(isbasic: Boolean, setA: String, tips01: Int, tips03: Int, priceId: String, i: Int, tips2: TextView) {

        isBasic = isbasic

        // The first two slots go through CM.mCache and may be skipped if it is null; the premium
        // slots are set on CM directly.
        if (i == 1) {
            CM.mCache?.setBasicMonth(setA)
            CM.mCache?.setBasicAnnually("")
            CM.setPermiumMonth("")
            CM.setPermiumAnnually("")
        } else if (i == 2) {
            CM.mCache?.setBasicMonth("")
            CM.mCache?.setBasicAnnually(setA)
            CM.setPermiumMonth("")
            CM.setPermiumAnnually("")
        } else if (i == 3) {
            CM.mCache?.setBasicMonth("")
            CM.mCache?.setBasicAnnually("")
            CM.setPermiumMonth(setA)
            CM.setPermiumAnnually("")
        } else if (i == 4) {
            CM.mCache?.setBasicMonth("")
            CM.mCache?.setBasicAnnually("")
            CM.setPermiumMonth("")
            CM.setPermiumAnnually(setA)
        }

        val tipsAmount = tips2.text.toString()
        val languageCode = FCI.getLanguage(activity);

        if (("zh" == languageCode) || ("cn" == languageCode)) {

            // Premium under Chinese: "¥298.00/年" loses "¥" to give "298.00/年"; since that is not
            // "27.00/月", "/年" is stripped, leaving "298.00", so PriceZh becomes 298.0.
            if ((tipsAmount.contains("¥")) && !isbasic) {
                val amount = tipsAmount.replace("¥", "")
                if ("27.00/月" == amount) {
                    permiumAmount = amount.replace("/月", "")
                } else {
                    permiumAmount = amount.replace("/年", "")
                }
                if (permiumAmount!!.isNotEmpty()) {
                    PriceZh = permiumAmount!!.toDouble()
                }
            }

            // Basic under Chinese follows the same stripping, with "12.00/月" as the only monthly
            // text recognised, and it always records the price id.
            if (isbasic) {
                val amount = tipsAmount.replace("¥", "")
                if ("12.00/月" == amount) {
                    basicAmount = amount.replace("/月", "")
                } else {
                    basicAmount = amount.replace("/年", "")
                }
                if (basicAmount!!.isNotEmpty()) {
                    priceBasicZh = basicAmount!!.toDouble()
                }
                PriceZh_idBasic = priceId
            } else {
                PriceZh_id = priceId
            }
        } else {

            // Non-Chinese labels carry just a dollar amount: "$29.99" gives 29.99, stored in Price
            // and, for a basic tile, also in priceBasic.
            if (tipsAmount.contains("$")) {
                val amount = tipsAmount.replace("$", "")
                if (amount.isNotEmpty()) {
                    Price = amount.toDouble()
                }
            }

            if (isbasic) {
                val amount = tipsAmount.replace("$", "")
                if (amount.isNotEmpty()) {
                    priceBasic = amount.toDouble()
                }
                Price_idBasic = priceId
            } else {
                Price_id = priceId
            }
        }

        // The shared header texts switch to the chosen plan and term strings.
        tips01_tv.text = resources.getString(tips01)
        tips03_tv.text = resources.getString(tips03)
    }


    /**
     * Marks a tile as selected with the blue background and white text on both lines.
     */
    private fun isClick(background: LinearLayout, tips1: TextView, tips2: TextView) {
        background.background = resources.getDrawable(R.drawable.cloud_plan_click_blue_shape)
        tips1.setTextColor(resources.getColor(R.color.color_FFFFFFFF))
        tips2.setTextColor(resources.getColor(R.color.color_FFFFFFFF))
    }


    /**
     * Returns a tile to the unselected background and text colors.
     */
    private fun setColor(background: LinearLayout, tips1: TextView, tips2: TextView) {
        background.background = resources.getDrawable(R.drawable.cloud_plan_alpha_shape);
        tips1.setTextColor(resources.getColor(R.color.color_3D424D))
        tips2.setTextColor(resources.getColor(R.color.color_2C8FDA))
    }

    private fun initTitle() {
        // With the "autoPay" marker the title goes in the left toolbar text; otherwise the right
        // buttons are hidden and the centered title is shown.
        if ("autoPay" == autoPay) {
            activity?.findViewById<TextView>(R.id.actionLeft_tv)?.text = resources.getString(R.string.cloudFragCloudPlanSubscrition_title)
            activity?.findViewById<TextView>(R.id.actionLeft_tv)?.setTextColor(resources.getColor(R.color.color_FFFFFFFF))
            activity?.findViewById<TextView>(R.id.actionLeft_tv)?.textSize=(24f)
        } else {
            activity?.findViewById<ImageButton>(R.id.actionRightRight_ibtn)?.visibility = View.GONE
            activity?.findViewById<TextView>(R.id.actionTitleName_tv)?.visibility = View.VISIBLE
            activity?.findViewById<ImageButton>(R.id.actionRightLeft_ibtn)?.visibility = View.GONE
            activity?.findViewById<TextView>(R.id.actionTitleName_tv)?.setText(R.string.cloudFragCloudPlanSubscrition_title)
        }
    }

    /**
     * Builds the basic order: plan id, then price id, formatted price and raw amount from the
     * Chinese or non-Chinese fields. For priceBasic 29.99, "amount" is "29.99" and "price" is
     * whatever StringUtils.formatDouble returns.
     */
    private fun startBasicOrder() {

        val bundle = Bundle()
        bundle.putString("plan_id", Plan_idBasic)

        val languageCode = FCI.getLanguage(activity);
        if (("zh" != languageCode) && ("cn" != languageCode)) {
            bundle.putString("price_id", Price_idBasic)
            bundle.putString("price", StringUtils.formatDouble(priceBasic))
            bundle.putString("amount", priceBasic.toString())
        } else {
            bundle.putString("price_id", PriceZh_idBasic)
            bundle.putString("price", StringUtils.formatDouble(priceBasicZh))
            bundle.putString("amount", priceBasicZh.toString())
        }
        bundle.putString("quantity", "" + Quantity.toString())   //设备个数
        bundle.putStringArrayList("device_ids", deviceList)    //设备列表
        bundle.putString("nickName", "")
        val intent = Intent(context, CompleteOrderActivity::class.java)
        intent.putExtra("myorder", 1)
        intent.putExtras(bundle)
        // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing CompleteOrderActivity in the
        // task instead of stacking a second one.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity?.startActivity(intent)
    }

    /**
     * Same bundle as startBasicOrder, filled from the premium fields, with Plan_id taken from the
     * premium price list.
     */
    private fun startOrder() {

        val bundle = Bundle()
        bundle.putString("plan_id", Plan_id)
        val languageCode = FCI.getLanguage(activity);
        if (("zh" != languageCode) && ("cn" != languageCode)) {
            bundle.putString("price_id", Price_id)
            bundle.putString("price", StringUtils.formatDouble(Price))
            bundle.putString("amount", Price.toString())
        } else {
            bundle.putString("price_id", PriceZh_id)
            bundle.putString("price", StringUtils.formatDouble(PriceZh))
            bundle.putString("amount", PriceZh.toString())
        }
        bundle.putString("quantity", "" + Quantity.toString())   //设备个数
        bundle.putStringArrayList("device_ids", deviceList)    //设备列表
        bundle.putString("nickName", "")
        val intent = Intent(context, CompleteOrderActivity::class.java)
        intent.putExtra("myorder", 1)
        intent.putExtras(bundle)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity?.startActivity(intent)
    }


    /**
     * Parses the premium price array. Each element's name, price and id choose a label and fields,
     * and Plan_id is overwritten per element, so the last element's value is kept.
     */
    private fun upDataPremiumPice(data: String?) {
        val jsonArr = JSONArray(data.toString())
        val len = jsonArr.length()
        try {
            for (i in 0 until len) {
                var obj = jsonArr.get(i) as JSONObject
                val name = obj.getString("name")
                val price = obj.getString("price")
                Plan_id = obj.getString("bs_service_plan_id")
                val languageCode = FCI.getLanguage(activity);
                var pricingId = obj.getString("id")

                // The view null checks skip elements whose label view is not present.
                if (("monthly" == name) && cloudPlanPremiumMonthTips2_tv != null) {
                    // Under Chinese, the ¥ label is used only when both the id and the price
                    // string match; otherwise the $ id is tried, which also applies under Chinese.
                    if ((("zh" == languageCode) || ("cn" == languageCode)) && ("57" == pricingId) && ("27" == price)) {
                        cloudPlanPremiumMonthTips2_tv.setText("¥27.00/月")
                        PriceZh = "27".toDouble()
                        PriceZh_id = "57"
                        monthly_price_id = "57"

                    } else if ("5" == pricingId) {
                        cloudPlanPremiumMonthTips2_tv.setText("$6.99")
                        Price = "6.99".toDouble()
                        Price_id = "5"
                        monthly_price_id = "5"
                    }

                } else if (("yearly" == name) && cloudPlanPremiumYearTips2_tv != null) {
                    if ((("zh" == languageCode) || ("cn" == languageCode)) && ("58" == pricingId) && ("298" == price)) {
                        cloudPlanPremiumYearTips2_tv.setText("¥298.00/年")
                        PriceZh = "298".toDouble()
                        PriceZh_id = "58"
                        yearly_price_id = "58"
                    } else if ("6" == pricingId) {
                        cloudPlanPremiumYearTips2_tv.setText("$69.99")
                        Price = "69.99".toDouble()
                        Price_id = "6"
                        yearly_price_id = "6"
                    }
                } else if ("7days" == name) {
                    quarterly_price_id = obj.getString("id")
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }


    /**
     * Parses the basic price array with the same matching rules as upDataPremiumPice, then selects
     * basic yearly through init.
     */
    private fun upDataBasiPice(data: String?) {

        val jsonArr = JSONArray(data.toString())

        Log.e("qqqq", "aaa222$jsonArr")
        val len = jsonArr.length()
        try {
            for (i in 0 until len) {
                var obj = jsonArr.get(i) as JSONObject
                val name = obj.getString("name")
                val price = obj.getString("price")
                Plan_idBasic = obj.getString("bs_service_plan_id")
                val pricingId = obj.getString("id")
                val languageCode = FCI.getLanguage(activity);

                if (("monthly" == name) && cloudPlanBasicMonthTips2_tv != null) {
                    if ((("zh" == languageCode) || ("cn" == languageCode)) && ("55" == pricingId) && ("12" == price)) {
                        cloudPlanBasicMonthTips2_tv.setText("¥12.00/月")
                        priceBasicZh = "12".toDouble()
                        PriceZh_idBasic = "55"
                        monthly_price_id_basic = "55"
                    } else if ("53" == pricingId) {
                        cloudPlanBasicMonthTips2_tv.setText("$2.99")
                        priceBasic = "2.99".toDouble()
                        Price_idBasic = "53"
                        monthly_price_id_basic = "53"
                    }
                } else if (("yearly" == name) && cloudPlanBasicYearTips2_tv != null) {
                    if ((("zh" == languageCode) || ("cn" == languageCode)) && ("56" == pricingId) && ("118" == price)) {
                        cloudPlanBasicYearTips2_tv.setText("¥118.00/年")
                        priceBasicZh = "118".toDouble()
                        PriceZh_idBasic = "56"
                        yearly_price_id_basic = "56"
                    } else if ("54" == pricingId) {
                        cloudPlanBasicYearTips2_tv.setText("$29.99")
                        priceBasic = "29.99".toDouble()
                        Price_idBasic = "54"
                        yearly_price_id_basic = "54"
                    }
                }
            }
            // Inside the try, so the default selection runs only when every element parsed without
            // a JSONException.
            init()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }


    /**
     * Refreshes prices on every resume; the dialog is closed by onPremiumPiceSuccess or in onStop.
     */
    override fun onResume() {
        super.onResume()
        SelnevikDialog.showUploading.show(activity, 10000)
        presenter.onGetPlanList(true, true)
    }


    override fun onError(errorMsg: String?) {
    }

    override fun onSuccess() {
    }

    override fun onSuccess(data: PlanListBean?) {
    }

    /**
     * The premium reply closes the loading dialog; the basic reply leaves it open.
     */
    override fun onPremiumPiceSuccess(data: String?) {
        SelnevikDialog.showUploading.close()
        upDataPremiumPice(data)
    }

    override fun onBasicPiceSuccess(data: String?) {
        upDataBasiPice(data)
    }

    /**
     * With autoPay the whole activity is finished; otherwise the target fragment is told about the
     * subscription and this fragment is popped. Both paths report the back press as handled.
     */
    override fun onBack(): Boolean {

        if ("autoPay" == autoPay) {
            activity?.finish()
            return true
        }
        sendResult(Activity.RESULT_OK)
        val man = activity?.supportFragmentManager
        man?.popBackStack()
        return true
    }

    /**
     * Calls the target fragment's onActivityResult directly with isplansub set to true, and does
     * nothing when no target fragment was set.
     */
    private fun sendResult(resultCode: Int) {
        if (targetFragment == null) {
            return
        }
        isPlanSub = true
        val intent = Intent()
        intent.putExtra("isplansub", isPlanSub)
        targetFragment!!.onActivityResult(
            getTargetRequestCode(),
            resultCode, intent
        )
    }

    /**
     * Closes the loading dialog so that it does not stay open after the screen is hidden.
     */
    override fun onStop() {
        super.onStop()
        SelnevikDialog.showUploading.close()
    }
}
