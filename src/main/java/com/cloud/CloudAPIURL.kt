/*
 * Holds the cloud server base address and the relative request paths, all assigned once in init
 * when the object is first used. Paths start with "/" and the base has no trailing slash, so plain
 * concatenation yields exactly one separator.
 */
package com.cloud

object CloudAPIURL {
    /**
     * Exposed as a public static field to Java callers. Being a var, any caller can reassign it,
     * and every later reader sees the new host.
     */
    @JvmField
    var ClOUD_SERVER_URL: String
    /**
     * The paths are vals, so they are fixed after init; only the base address can change.
     */
    val cloud_login_URL: String
    val cloud_logout_URL: String

    val cloud_alermDel_URL: String
    val cloud_postPay_URL: String
    val cloud_planList_URL: String
    val cloud_planPrice_URL: String
    val cloud_orderAppDel_URL: String
    val cloud_userTelephone_URL: String


    val cloud_orderAppList_URL: String
    val cloud_alermSetInfo_URL: String
    val cloud_cloudList_URL: String
    val cloud_alermEventList_URL: String
    val cloud_alermCloudSwitch_URL: String
    val cloud_alermFlowPageList_URL: String
    val cloud_alermVideoBookmark_URL: String
    val cloud_orderScheduleActive_URL: String
    val cloud_pastPayPaypalReturn_URL: String
    val cloud_userTelephoneAppupdate_URL: String
    val cloud_alermVideoCommentsAdd_URL: String
    val cloud_alermVideoCommentsList_URL: String
    val cloud_billingplan_URL: String

    init {
        ClOUD_SERVER_URL = "https://dc18.cloud-server.example"
        cloud_login_URL = "/login"
        cloud_logout_URL = "/logout"
        cloud_alermDel_URL = "/alerm/del"
        cloud_postPay_URL = "/postPay"
        cloud_planList_URL = "/plan/list"
        cloud_planPrice_URL = "/plan/price"
        cloud_orderAppDel_URL = "/order/app/del"
        cloud_userTelephone_URL = "/user/telephone"
        cloud_orderAppList_URL = "/order/app/list"
        cloud_alermSetInfo_URL = "/alerm/set/info"
        cloud_cloudList_URL = "/device/cloud/list"
        cloud_alermEventList_URL = "/alerm/event/list"
        cloud_alermCloudSwitch_URL = "/alerm/cloud/switch"
        cloud_alermFlowPageList_URL = "/alerm/flowPageList"
        cloud_alermVideoBookmark_URL = "/alerm/video/bookmark"
        cloud_orderScheduleActive_URL = "/order/schedule/active"
        cloud_pastPayPaypalReturn_URL = "/postPay/paypal/return"
        cloud_userTelephoneAppupdate_URL = "/user/telephone/appupdate"
        cloud_alermVideoCommentsAdd_URL = "/alerm/video/comments/add"
        cloud_alermVideoCommentsList_URL = "/alerm/video/comments/list"
        cloud_billingplan_URL = "/postPay/paypal/billingplan"
    }
}
