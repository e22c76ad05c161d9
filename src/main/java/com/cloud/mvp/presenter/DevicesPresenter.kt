/*
 * Loads the user's cloud plans and cloud devices over HTTP POST and turns them into a sectioned
 * list for the view. onGetCloudPlanList starts a chain. Plan names are cached first, then the
 * device list is fetched, then dealResponse filters, merges and groups the devices and reports
 * them. getCloudPlanPrice starts a second chain: price lookup, then a zero-amount order, then
 * schedule activation, which ends by fetching the device list again. Every view callback is gated
 * on isFragStart, which onResume sets and onStop clears, so responses that arrive while stopped
 * are dropped and never replayed.
 */
package com.cloud.mvp.presenter

import com.base.mvpbase.common.BaseRxLifePresenter
import com.base.utils.Account
import com.base.utils.CGI
import com.base.utils.LogCtrl
import com.base.utils.appConfig
import com.cloud.CM
import com.cloud.CloudAPIURL
import com.cloud.mvp.contract.DevicesContract
import com.cloud.mvp.mode.CloudDeviceListBean
import com.cloud.mvp.mode.DMCloud
import com.cloud.mvp.mode.FreePlayBean
import com.cloud.mvp.mode.PlanListBean
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpPost
import com.view.SwitchButton
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DevicesPresenter : BaseRxLifePresenter<DevicesContract.IView>(), DevicesContract.IPresenter {
    /**
     * True between onResume and onStop. Every mvpView call checks it first.
     */
    private var isFragStart = false
    /**
     * Cloud session token read from the memory cache under "Cloud_token". It is sent in every
     * request body, and it is null until onGetCloudPlanList or getCloudDeviceList reads it.
     */
    private var token: String? = null
    /**
     * Plays two roles. It first holds the raw server device list, and dealResponse then rebuilds
     * it in place as the display list of header, device and footer rows that is handed to the
     * view.
     */
    private var DeviceList: MutableList<CloudDeviceListBean.DeviceListBean> = ArrayList()
    /**
     * The Free, Basic, Premium and shared lists are the buckets dealResponse fills. They keep
     * their contents after a response, so onListShowHide can recompute the status flags from them.
     */
    private var FreeDeviceList: MutableList<CloudDeviceListBean.DeviceListBean> = ArrayList()
    private var BasicDeviceList: MutableList<CloudDeviceListBean.DeviceListBean> = ArrayList()
    private var PremiumDeviceList: MutableList<CloudDeviceListBean.DeviceListBean> = ArrayList()
    private var SharedDeviceList: MutableList<CloudDeviceListBean.DeviceListBean> = ArrayList()
    /**
     * Devices with no plan whose auth is not "advance". They are reported to the view separately
     * from the sectioned list.
     */
    private var NoPlanList: MutableList<CloudDeviceListBean.DeviceListBean> = ArrayList()
    /**
     * Active plan ids parsed from the order response in buyFreePlay2. That method clears and
     * refills it on each successful response.
     */
    private var active_plan: MutableList<Int> = ArrayList()
    /**
     * Local account entries whose gid is matched against cloud device IDs to copy online and
     * schedule fields.
     */
    private var AccountDeviceList: MutableList<Account> = ArrayList()

    override fun onGetCloudPlanList() {
        // The list object from DMCloud becomes the working list and is emptied before any response
        // arrives.
        DeviceList = DMCloud.getCloudAccountList()
        DeviceList.clear()
        AccountDeviceList = CM.getAccountMger().accountList
        token = CM.mMemoryCache?.get("Cloud_token")
        if (token.isNullOrEmpty()) {
            token = CM.mMemoryCache?.get("Cloud_token")
        }
        getCloudPlanList()
    }

    private fun getCloudPlanList() {
        val json = JSONObject()
        json.put("pageNumber", "1")
        // Only the first page of 10 plans is requested. A device whose plan is not among them
        // finds no cached name and lands in no plan bucket.
        json.put("pageSize", "10")
        CloudAPIURL.cloud_planList_URL.httpPost().jsonBody(json.toString())
            .responseObject(PlanListBean.Deserializer()) { request, response, result ->
                val (bean, err) = result
                if (err == null) {
                    val record = bean?.rows!!
                    for (row in record) {
                        val id = row.id
                        val name = row.name
                        // dealResponse later looks up this key with a device's bs_service_plan_id
                        // to get the plan's name ("Free", "Basic" or "Premium").
                        CM.mMemoryCache?.set("Cloud_PlanInfo" + id, name)
                    }
                    // The device list is fetched only after the plan names are cached. If this
                    // request fails, the view is told.
                    getCloudDeviceList()
                } else if (isFragStart) {
                    mvpView.onError(err.message)
                }
            }
    }

    /**
     * Called after the plan names are cached and again after schedule activation. Each successful
     * call replaces DeviceList and rebuilds the display through dealResponse.
     */
    private fun getCloudDeviceList() {
        val username = CM.mCache.username
        if (token.isNullOrEmpty()) {
            token = CM.mMemoryCache.get("Cloud_token")
        }
        val json_sub = JSONObject()
        val json = JSONObject()
        json.put("token", token)
        json.put("cursor", 0)
        // The whole list is requested in one page of up to 1000 devices from cursor 0, newest id
        // first. No further pages are fetched.
        json.put("pageSize", 1000)
        json.put("sortNumber", "id")
        json.put("sortOrder", "DESC")
        // Devices are selected by the cached username sent as the user's email.
        json_sub.put("userEmail", username)
        json.put("values", json_sub)
        CloudAPIURL.cloud_cloudList_URL.httpPost().jsonBody(json.toString())
            .responseObject(CloudDeviceListBean.Deserializer()) { request, response, result ->
                val (bean, err) = result
                if (err == null) {
                    val cloud_switch = bean?.getCloud_switch()
                    if (isFragStart) {
                        // The account-wide cloud switch state goes to the view before the list is
                        // processed.
                        mvpView.onSwitchStatus(cloud_switch!!)
                    }
                    // Clearing before addAll stops rows from an earlier response or an earlier
                    // display list from mixing with the new data.
                    DeviceList.clear()
                    DeviceList.addAll(bean?.getDeviceList()!!)
                    dealResponse()
                } else if (isFragStart) {
                    mvpView.onError(err.message)
                }
            }
    }

    /**
     * Turns the raw device list into the display list in a fixed order: filter by device type,
     * merge local status, split out no-plan and shared devices, bucket the rest by plan name, then
     * rebuild DeviceList as sections. Each split step iterates backwards so that removeAt does not
     * shift unvisited indices. Because of this, NoPlanList and SharedDeviceList end up in reverse
     * server order.
     */
    private fun dealResponse() {
        NoPlanList.clear()
        FreeDeviceList.clear()
        BasicDeviceList.clear()
        PremiumDeviceList.clear()
        SharedDeviceList.clear()
        var i = DeviceList.size - 1
        while (i >= 0) {
            // When APP_PACKAGT_NAME is 6, only IP116 devices are kept. Otherwise a device is kept
            // if it is WDB80, IP116 or WDB70, and removed only when all three checks fail.
            if (appConfig.APP_PACKAGT_NAME == 6) {
                if (!CGI.isIP116Device(DeviceList[i].getDeviceID())) DeviceList.removeAt(i)
            } else if (!CGI.isWDB80Device(DeviceList[i].getDeviceID())) if (!CGI.isIP116Device(
                    DeviceList[i].getDeviceID()
                )
            ) if (!CGI.isWDB70Device(DeviceList[i].getDeviceID())) DeviceList.removeAt(i)
            i--
        }
        var i1 = 0
        val device_size = DeviceList.size
        // For each cloud device, the first local account with the same gid supplies online,
        // period, time and day. Devices with no matching account keep the server values.
        while (i1 < device_size) {
            var j = 0
            val account_size = AccountDeviceList.size
            while (j < account_size) {
                if (DeviceList[i1].getDeviceID().equals(AccountDeviceList[j].gid)) {
                    DeviceList[i1].setOnline(AccountDeviceList[j].online)
                    DeviceList[i1].setPeriod(AccountDeviceList[j].getmPeriod())
                    DeviceList[i1].setTime(AccountDeviceList[j].getmTime())
                    DeviceList[i1].setDay(AccountDeviceList[j].getmDay())
                    break
                }
                j++
            }
            i1++
        }
        i = DeviceList.size - 1
        // A planless device with auth "advance" stays in the list and then falls through to the
        // shared split below, since its auth is not "admin".
        while (i >= 0) {
            if (DeviceList[i].getPlan() == null) {
                if (!DeviceList[i].getAuth().equals("advance")) {
                    NoPlanList.add(DeviceList[i])
                    DeviceList.removeAt(i)
                }
            }
            i--
        }
        i = DeviceList.size - 1
        // Anything not owned as "admin" counts as shared. After this step, every remaining device
        // is an admin device with a non-null plan.
        while (i >= 0) {
            if (!DeviceList[i].getAuth().equals("admin")) {
                SharedDeviceList.add(DeviceList[i])
                DeviceList.removeAt(i)
            }
            i--
        }
        i1 = 0
        val size = DeviceList.size
        // The plan name comes from the cache written in getCloudPlanList. A device whose name is
        // missing or is not Free, Basic or Premium is dropped from the display entirely.
        while (i1 < size) {
            val bs_service_plan_id: String? =
                CM.mMemoryCache?.get("Cloud_PlanInfo" + DeviceList[i1].getPlan()
                    ?.getBs_service_plan_id())
            if (bs_service_plan_id != null) {
                when (bs_service_plan_id) {
                    "Free" -> FreeDeviceList.add(
                        DeviceList[i1]
                    )
                    "Basic" -> BasicDeviceList.add(
                        DeviceList[i1]
                    )
                    "Premium" -> PremiumDeviceList.add(
                        DeviceList[i1]
                    )
                }
            }
            i1++
        }
        // The list is rebuilt as sections, each an empty header row (planType 1 Free, 2 Basic, 3
        // Premium, 4 Shared) followed by its devices. For example, 2 Free and 1 shared device give
        // [header1, F1, F2, header4, S1]. With the footer added below, that makes 6 rows.
        DeviceList.clear()
        if (FreeDeviceList.size > 0) {
            val rowCount = FreeDeviceList.size + 1
            for (row in 0 until rowCount) {
                if (row == 0) {
                    val plan = CloudDeviceListBean.DeviceListBean()
                    plan.setPlanType(1)
                    DeviceList.add(plan)
                } else {
                    val devicelist: CloudDeviceListBean.DeviceListBean = FreeDeviceList[row - 1]
                    DeviceList.add(devicelist)
                }
            }
        }
        if (BasicDeviceList.size > 0) {
            val rowCount = BasicDeviceList.size + 1
            for (row in 0 until rowCount) {
                if (row == 0) {
                    val plan = CloudDeviceListBean.DeviceListBean()
                    plan.setPlanType(2)
                    DeviceList.add(plan)
                } else {
                    val devicelist: CloudDeviceListBean.DeviceListBean = BasicDeviceList[row - 1]
                    DeviceList.add(devicelist)
                }
            }
        }
        if (PremiumDeviceList.size > 0) {
            val rowCount = PremiumDeviceList.size + 1
            for (row in 0 until rowCount) {
                if (row == 0) {
                    val plan = CloudDeviceListBean.DeviceListBean()
                    plan.setPlanType(3)
                    DeviceList.add(plan)
                } else {
                    val devicelist: CloudDeviceListBean.DeviceListBean = PremiumDeviceList[row - 1]
                    DeviceList.add(devicelist)
                }
            }
        }
        if (SharedDeviceList.size > 0) {
            val rowCount = SharedDeviceList.size + 1
            for (row in 0 until rowCount) {
                if (row == 0) {
                    val plan = CloudDeviceListBean.DeviceListBean()
                    plan.setPlanType(4)
                    DeviceList.add(plan)
                } else {
                    // Shared device rows are marked 5, which also keeps them out of
                    // setCloudVideoUploadSwitch's selection.
                    SharedDeviceList[row - 1].setPlanType(5)
                    val devicelist: CloudDeviceListBean.DeviceListBean = SharedDeviceList[row - 1]
                    DeviceList.add(devicelist)
                }
            }
        }
        // A planType 6 footer row is appended only when at least one Free, Basic or Premium device
        // exists. Otherwise IsCloudNoPlan tells the view that the user has no plan at all.
        var IsCloudNoPlan = false
        if (FreeDeviceList.size == 0 && BasicDeviceList.size == 0 && PremiumDeviceList.size == 0) {
            IsCloudNoPlan = true
        } else {
            val newData = CloudDeviceListBean.DeviceListBean()
            newData.setPlanType(6)
            DeviceList.add(newData)
        }
        // isNoProBasic is true when some device lacks a plan. isNoBasicPlan is true when nothing
        // is on Basic or Premium, even if Free devices exist.
        val isNoProBasic = NoPlanList.size != 0
        val isNoBasicPlan = BasicDeviceList.size == 0 && PremiumDeviceList.size == 0
        if (isFragStart) {
            mvpView.onCloudPlanStatus(
                IsCloudNoPlan,
                isNoProBasic,
                isNoBasicPlan,
                DeviceList,
                NoPlanList
            )
        }
    }

    /**
     * Recomputes the same three flags from the buckets of the last dealResponse and re-sends the
     * current DeviceList. Whenever a plan bucket is non-empty, each call appends one more planType
     * 6 row to the existing list.
     */
    override fun onListShowHide() {
        var IsCloudNoPlan = false
        if (FreeDeviceList.size == 0 && BasicDeviceList.size == 0 && PremiumDeviceList.size == 0) {
            IsCloudNoPlan = true
        } else {
            val newData = CloudDeviceListBean.DeviceListBean()
            newData.setPlanType(6)
            DeviceList.add(newData)
        }
        val isNoProBasic = NoPlanList.size != 0
        val isNoBasicPlan = BasicDeviceList.size == 0 && PremiumDeviceList.size == 0
        if (isFragStart) {
            mvpView.onCloudPlanStatus(
                IsCloudNoPlan,
                isNoProBasic,
                isNoBasicPlan,
                DeviceList,
                NoPlanList
            )
        }
    }

    /**
     * Finds the plan and price ids for the "Free" entry, then places an order for the given device
     * IDs. If the request fails, nothing happens and the view is not told.
     */
    override fun getCloudPlanPrice(deviceList: MutableList<String>) {
        val username = CM.mCache?.username
        val json1 = JSONObject()
        val json2 = JSONObject()
        json1.put("token", token)
        // A fixed service plan id is sent as the plan to price.
        val bs_service_plan_id = 15
        json2.put("bs_service_plan_id", bs_service_plan_id)
        json1.put("data", json2)
        CloudAPIURL.cloud_planPrice_URL.httpPost().jsonBody(json1.toString()).responseString() { request, response, result ->
            val (data, err) = result
            if (err == null) {
                val jsonArray = JSONArray(data.toString())
                var price_id: String? = null
                var plan_id: String? = null
                var i = 0
                val length = jsonArray.length()
                // plan_id is overwritten by every entry, so the last parsable entry wins. price_id
                // comes from the last entry named "Free" and stays null if there is none.
                while (i < length) {
                    try {
                        val jsonData = jsonArray.get(i) as JSONObject
                        val name = jsonData.getString("name")
                        plan_id = jsonData.getString("bs_service_plan_id")
                        if (name == "Free") {
                            price_id = jsonData.getString("id")
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()

                    }
                    i++
                }
                buyFreePlay2(deviceList, plan_id, price_id)
            }
        }
    }

    /**
     * Places a zero-amount order (amount "0", quantity "0", type 2) for the given device IDs. The
     * active plan ids it returns are then passed on for schedule activation.
     */
    private fun buyFreePlay2(
        deviceID: MutableList<String>,
        plan_id: String?,
        price_id: String?
    ) {
        val json1 = JSONObject()
        val json2 = JSONObject()
        val device_ids = JSONArray()
        val user_id = CM.mMemoryCache?.get("Cloud_id")
        val payment_method = CM.mMemoryCache?.get("Cloud_payment_method")
        json1.put("token", token)
        // json2 is attached before it is filled. This works because org.json stores the object
        // reference and the body is only serialized at toString.
        json1.put("order", json2)
        // The cached "Cloud_id" must be a decimal integer. Integer.parseInt throws
        // NumberFormatException for null or non-numeric text, before any request is sent.
        json2.put("user_id", Integer.parseInt(user_id))
        json2.put("plan_id", plan_id)
        val amount = "0"
        json2.put("amount", amount)
        for (i in deviceID.indices) {
            val mac: String = deviceID.get(i)
            device_ids.put(mac)
        }
        json2.put("device_ids", device_ids)
        json2.put("price_id", price_id)
        json2.put("quantity", "0")
        json2.put("payment", payment_method)
        json2.put("type", 2)

        CloudAPIURL.cloud_postPay_URL.httpPost().jsonBody(json1.toString()).responseString { request, response, result ->
            val (data, err) = result
            if (err == null) {
                active_plan.clear()
                // The body is parsed only if it contains the text "data". Without a planList,
                // active_plan stays empty and the chain stops here.
                if (data!!.contains("data")) {
                    val jsonObject = JSONObject(data).getJSONObject("data")
                    if (jsonObject.has("planList")) {
                        val jsonArray = jsonObject.getJSONArray("planList")
                        for (i in 0 until jsonArray.length()) {
                            val jsonData = jsonArray.get(i) as JSONObject
                            active_plan.add(jsonData.getInt("id"))
                        }
                    }
                }
                // Activation, and with it the device list refresh, happens only when at least one
                // plan id came back.
                if (active_plan.size > 0) {
                    getCloudScheduleActive(active_plan)
                }
            }
        }
    }

    /**
     * Sends the same order body as buyFreePlay2 but reads the reply as FreePlayBean. It does not
     * fill active_plan, so activation uses whatever ids were left from the last buyFreePlay2
     * response.
     */
    private fun buyFreePlay(
        deviceID: MutableList<String>,
        plan_id: String?,
        price_id: String?
    ) {
        val json1 = JSONObject()
        val json2 = JSONObject()
        val device_ids = JSONArray()
        val user_id = CM.mMemoryCache?.get("Cloud_id")
        val payment_method = CM.mMemoryCache?.get("Cloud_payment_method")
        json1.put("token", token)
        json1.put("order", json2)
        json2.put("user_id", Integer.parseInt(user_id))
        json2.put("plan_id", plan_id)
        val amount = "0"
        json2.put("amount", amount)
        for (i in deviceID.indices) {
            val mac: String = deviceID.get(i).toString()
            device_ids.put(mac)
        }
        json2.put("device_ids", device_ids)
        json2.put("price_id", price_id)
        json2.put("quantity", "0")
        json2.put("payment", payment_method)
        json2.put("type", 2)

        CloudAPIURL.cloud_postPay_URL.httpPost().jsonBody(json1.toString())
            .responseObject(FreePlayBean.Deserializer()) { request, response, result ->
                val (bean, err) = result
                if (err == null) {
                    // The activation call runs even when active_plan is empty.
                    getCloudScheduleActive(active_plan)
                }
            }
    }

    /**
     * Activates the given plan ids in one request.
     */
    private fun getCloudScheduleActive(active_plan: MutableList<Int>) {
        val json1 = JSONObject()
        val active_plan_ids = JSONArray()
        json1.put("token", token)
        for (i in active_plan.indices) {
            val plan = active_plan.get(i)
            active_plan_ids.put(plan)
        }
        json1.put("active_plan_ids", active_plan_ids)
        CloudAPIURL.cloud_orderScheduleActive_URL.httpPost().jsonBody(json1.toString()).responseString { request, response, result ->
            val (data, err) = result
            if (err == null) {
                // A successful activation refetches the device list, so the view is redrawn with
                // the new plan assignments through dealResponse.
                getCloudDeviceList()
            }
        }
    }

    /**
     * Sets the cloud upload switch for owned devices in the displayed list. Once the server reply
     * comes back, it updates the given SwitchButton.
     */
    override fun setCloudVideoUploadSwitch(
        list: List<CloudDeviceListBean.DeviceListBean>,
        switchState: Int,
        switchButton: SwitchButton
    ) {
        val json1 = JSONObject()
        val device_ids = JSONArray()
        json1.put("token", token)
        for (i in list.indices) {
            val devicelist = list.get(i)
            // Header, footer and shared rows carry planType 1–6 from dealResponse, so the 0 check
            // and the "admin" check together leave only owned device rows.
            if (devicelist.planType == 0 && devicelist.auth == "admin") {
                val mac = devicelist.deviceID
                device_ids.put(mac)
            }
        }
        json1.put("device_ids", device_ids)
        json1.put("cloud_switch", switchState)
        CloudAPIURL.cloud_alermCloudSwitch_URL.httpPost().jsonBody(json1.toString()).responseString { request, response, result ->
            val (data, err) = result
            if (err == null) {
                val s = data.toString()
                // The button changes only if the reply text contains "200" anywhere. On a failed
                // request or any other reply, the switch keeps its previous visual state.
                if (s.contains("200")) {
                    switchButton.setChecked(switchState == 1)
                }
            }
        }
    }

    /**
     * From here on, network callbacks may update the view.
     */
    override fun onResume() {
        super.onResume()
        isFragStart = true
    }

    /**
     * Responses that arrive after this point are discarded instead of reaching the view.
     */
    override fun onStop() {
        super.onStop()
        isFragStart = false
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private val LOG = LogCtrl.getLog()

}
