/*
 * Builds request addresses for a remote account, push, firmware and brochure service as plain
 * strings, and sends nothing itself. Most builders join a caller-given base address, a fixed path,
 * the customer id and package name held in this object, the caller's values and a Unix-seconds
 * stamp read at call time, so repeated calls give different addresses. The id fields are mutable,
 * so a change to them reaches every address built afterwards. Values are joined as given, with no
 * encoding and no null check.
 */
package com.base.am

import android.os.Build

object APIURL {

    /**
     * Complete addresses used as they are, unlike the builders below, which all take a base
     * address from the caller.
     */
    val cloud_login_URL = "https://cloud.example/login"
    val cloud_alermEventList_URL = "https://cloud.example/alerm/event/list"
    val cloud_alermDel_URL = "https://cloud.example/alerm/del"
    val cloud_alermSetInfo_URL = "https://cloud.example/alerm/set/info"

    /**
     * Shared mutable values that each builder reads on every call. AM_DCID_CUSTOMERID and
     * AM_PRODUCTID_MODELID_NEW each hold a slash, so each fills two path segments, not one.
     */
    var AM_PACKAGE_NAME = "com.dreamcatcher.selnevik"
    var AM_DCID_CUSTOMERID = "00s/01"
    var AM_PRODUCTID_MODELID_NEW = "x/300"


    fun AM_userReg_URL(searchURL: String?, phoneId: String?, localIp: String?): String {
        // Integer division drops the milliseconds, so 1234567 ms gives 1234; every builder that
        // adds a stamp computes it this way.
        val epochSeconds = System.currentTimeMillis() / 1000
        // Kotlin string concatenation writes a null argument as the text null, so a missing
        // phoneId gives .../android/null/... rather than failing.
        return searchURL + "/uib/GET/userReg/" + AM_DCID_CUSTOMERID + "/" + AM_PACKAGE_NAME + "/android/" + phoneId + "/" + localIp + "/" + epochSeconds
    }

    fun AM_userLogin_URL(baseUrl: String?, mUserEmail: String?, appVer: String?, phoneId: String?, loginToken: String?, appType: String?, language: String?, appName: String?): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        // The doubled slash leaves an empty segment between the email and appVer; dropping it
        // would move appVer and every later value one position left.
        return baseUrl + "/uac/SET/userLogin/" + AM_DCID_CUSTOMERID + "/" + AM_PACKAGE_NAME + "/" + mUserEmail + "//" + appVer + "/" + phoneId + "/" + loginToken + "/" + epochSeconds + "/" + appType+"/" + language+"/" + appName
    }

    fun AM_listDevice_URL(baseUrl: String?, token: String?, email: String?): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        return baseUrl+"/uac/GET/listDevice/"+ AM_DCID_CUSTOMERID + "/" + AM_PACKAGE_NAME + "/"+email+"/"+token+"/"+epochSeconds;
    }

    fun PSB_setDcInfo_URL(baseUrl: String?): String {
        // Takes only a base address, so the result carries no user, token or stamp and ends with a
        // trailing slash.
        return baseUrl+"/psb/setDcInfo/";
    }

    fun AM_getUserPhoto_URL(baseUrl: String?, token: String?, email: String?): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        // The literal admin fills the segment between the email and the token.
        return baseUrl+"/uac/GET/getUserPhoto/"+ AM_DCID_CUSTOMERID+ "/" +AM_PACKAGE_NAME+"/"+email+"/"+"admin"+"/"+token+"/"+epochSeconds;
    }

    fun AM_getUserInfo_URL(baseUrl: String?, token: String?, email: String?): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        return baseUrl+"/uac/GET/getUserInfo/"+ AM_DCID_CUSTOMERID+ "/" +AM_PACKAGE_NAME+"/"+email+"//"+token+"/"+epochSeconds;
    }

    fun AM_setPrivacy_URL(baseUrl: String?, token: String?, email: String?, appName: String?): String {
        // Unlike most builders, this one has no customer id, package name or stamp, and puts
        // appName before the token.
        return baseUrl+"/uac/setPrivacy/"+ email+"/"+appName+"/"+token;

    }

    fun AM_sendResendAct_URL(
        baseUrl: String?,
        token: String?,
        email: String?,
        appType: String?,
        language: String?
    ): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        return baseUrl+"/uac/SET/uResendAct/"+AM_DCID_CUSTOMERID+"/"+AM_PACKAGE_NAME+"/"+email+"/"+token+"/"+epochSeconds+"/"+appType + "/" + language
    }

    fun AM_sendResetPw_URL(
        baseUrl: String?,
        token: String?,
        email: String?,
        appType: String?,
        language: String?
    ): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        return baseUrl+"/uac/SET/resetPw/"+AM_DCID_CUSTOMERID+"/"+AM_PACKAGE_NAME+"/"+email+"/"+token+"/"+epochSeconds+"/"+appType + "/" + language
    }

    fun AM_sendCreateAcc_URL(
        baseUrl: String?,
        email: String?,
        code: String?,
        loginToken: String?,
        localIp: String?
    ): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        // localIp follows the email directly, ahead of code and loginToken.
        return baseUrl+"/uac/SET/uCreateAcc/"+AM_DCID_CUSTOMERID+"/"+AM_PACKAGE_NAME+"/"+email+"/"+localIp+"/"+code+"/"+loginToken+"/"+epochSeconds
    }

    fun AM_sendCheckVerifyCode_URL(
        baseUrl: String?,
        email: String?,
        code: String?,
        token: String?
    ): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        return baseUrl+"/uac/SET/checkVerifyCode/" + AM_DCID_CUSTOMERID + "/" + AM_PACKAGE_NAME + "/" + email + "/" + code + "/" + token + "/" + epochSeconds
    }

    fun AM_sendSetPassword_URL(
        baseUrl: String?,
        email: String?,
        pwd: String?,
        token: String?
    ): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        // The password goes into the path as given, so a slash inside it would add a segment and
        // shift the token and stamp.
        return baseUrl+"/uac/SET/setPw/"+AM_DCID_CUSTOMERID+"/"+AM_PACKAGE_NAME+"/"+email+"/"+pwd+"/"+token+"/"+epochSeconds;
    }

     fun AM_sendUserStatusInfo_URL(
        baseUrl: String?,
        email: String?,
        userName: String?,
        token: String?,
        language: String?
    ): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        // Build.VERSION.SDK is the API level as text and Build.MODEL the device model. After these
        // comes the literal text null, produced by concatenating a null constant, then the token
        // and stamp.
        return (baseUrl+"/uac/SET/userStatusInfo/"+AM_DCID_CUSTOMERID+"/"
                +AM_PACKAGE_NAME+"/"+ email+"//"+userName+"/1234567890/a123456/android/"
                +Build.VERSION.SDK+"/"+language+"/"+ Build.MODEL+"/"+null+"/"+token+"/" +
                epochSeconds)
    }

    fun AM_setUserPhoto_URL(
        baseUrl: String?,
        token: String?,
        email: String?,
        userName: String?,
        language: String?
    ): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        // Same path and layout as AM_sendUserStatusInfo_URL, but the segment after the language is
        // the literal note instead of the device model.
        return (baseUrl+"/uac/SET/userStatusInfo/"+AM_DCID_CUSTOMERID+"/"
                +AM_PACKAGE_NAME+"/"+ email+"//"+userName+"/1234567890/a123456/android/"
                +Build.VERSION.SDK+"/"+language+"/note"+"/"+null+"/"+token+"/" +
                epochSeconds)
    }

    fun AM_userLogOut_URL(baseUrl: String?, email: String?, token: String?, localIp: String?): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        return (baseUrl+"/uac/SET/logout/"+AM_DCID_CUSTOMERID
                +"/"+AM_PACKAGE_NAME+"/"+ email+"/"+localIp+"/"+token+"/"+epochSeconds)
    }

    fun AM_sendPsbInfo_URL(baseUrl: String?, token: String?, email: String?, deviceID: String?): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        // This overload adds a device segment between the email and the token. It uses the package
        // name but not the customer id, followed by the fixed text android.
        return baseUrl+"/psb/getPsbInfo/"+AM_PACKAGE_NAME+"/android/"+email+"/"+deviceID+"/"+token+"/"+epochSeconds;
    }

    fun AM_optionalAccess_URL(
        baseUrl: String?,
        region: String?,
        lang: String?,
        appId: String?
    ): String {
        // Values go into a query string rather than path segments, and nothing is encoded, so an &
        // or = inside region, lang or appId would create extra parameters.
        return baseUrl+"/v1/product/brochure/list/?region="+(region)+"&lang="+(lang)+"&appid="+(appId)
    }

    fun AM_sendPsbInfo_URL(baseUrl: String?, token: String?, email: String?): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        // Same as the four-argument overload without the device segment: the token follows the
        // email directly.
        return baseUrl+"/psb/getPsbInfo/"+AM_PACKAGE_NAME+"/android/"+email+"/"+token+"/"+epochSeconds;
    }

    fun AM_getLostPhoneCode_URL(baseUrl: String?): String {
        return baseUrl+"/uac/lostcode"
    }

    fun AM_sendLostPhone_URL(baseUrl: String?): String {
        return baseUrl+"/uac/lostphone"
    }

    fun AM_setUserName_URL(
        baseUrl: String?,
        token: String?,
        email: String?,
        pwd: String?,
        userName: String?,
        language: String?
    ): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        // For the same token, email, userName and language this returns exactly the address
        // AM_setUserPhoto_URL returns.
        return (baseUrl+"/uac/SET/userStatusInfo/"+AM_DCID_CUSTOMERID+"/"
                +AM_PACKAGE_NAME+"/"+ email+"//"+userName+"/1234567890/a123456/android/"
                +Build.VERSION.SDK+"/"+language+"/note/"+null+"/"+token+"/" +
                epochSeconds)
    }

    fun AM_sendChangePassword_URL(baseUrl: String?): String {
        return baseUrl+"/uac/changePw/";
    }

    fun AM_sendFeedBack_URL(searchURL: String?): String {

        // Same path as SendFeedbackEra; only the parameter name differs.
        return searchURL+"/uac/feedback"
    }

    fun AM_deleteAccount_URL(
        baseUrl: String?,
        token: String?,
        email: String?,
        appType: String?,
        language: String?
    ): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        // Leaves an empty segment between the email and the token; appType and language come after
        // the stamp.
        return(baseUrl+"/uac/SET/delAcc/"+AM_DCID_CUSTOMERID
                +"/"+AM_PACKAGE_NAME+"/"+ email+"//"+token+"/"+epochSeconds+"/"+appType+"/"
                +language)
    }

    fun AM_addDevice_URL(
        baseUrl: String?,
        token: String?,
        email: String?,
        gid: String?,
        zone: String?,
        auth: String?,
        date: String?,
        hour: String?,
        week: String?
    ): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        // After the email, the model constant fills two segments, then gid, then auth, date, hour,
        // week and zone, then the token and stamp.
        return (baseUrl+"/uac/SET/addDevice/"+AM_DCID_CUSTOMERID
                +"/"+AM_PACKAGE_NAME+"/"+ email+"/"+AM_PRODUCTID_MODELID_NEW+"/"+gid+"/"
                +auth+"/"+date+"/"+hour+"/"+week+"/"+zone+"/"+token+"/"
                +epochSeconds)
    }

    fun AM_SendPushEmailCode(
        baseUrl: String?,
        token: String?,
        userEmail: String?,
        pushEmail: String?,
        deviceID: String?,
        appType: String?
    ): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        // appType sits between the token and the stamp, and the address has no customer id or
        // package name.
        return baseUrl+"/psb/pushEmailCode/android/"+userEmail+"/"+deviceID+"/"+pushEmail+"/"+token+"/"+appType+"/"+epochSeconds;

    }

    fun AM_SendAddPushEmail(
        baseUrl: String?,
        token: String?,
        userEmail: String?,
        pushEmail: String?,
        deviceID: String?,
        emailCode: String?
    ): String {
        // The emailed code goes between the pushed address and the token, and no stamp is added.
        return baseUrl+"/psb/pushEmailAdd/android/"+userEmail+"/"+deviceID+"/"+pushEmail+ "/" +emailCode+"/"+token;
    }

    fun AM_Share_GetShareAlias_URL(baseUrl: String?, token: String?, email: String?): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        return (baseUrl+"/uac/GET/shareList/"+AM_DCID_CUSTOMERID
                +"/"+AM_PACKAGE_NAME+"/"+ email+"/"+token+"/"+epochSeconds)
    }

    fun AM_Share_SetShareUserName_URL(
        baseUrl: String?,
        token: String?,
        email: String?,
        gid: String?,
        alias: String?
    ): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        return (baseUrl+"/uac/SET/setShareAlias/"+AM_DCID_CUSTOMERID
                +"/"+AM_PACKAGE_NAME+"/"+ email+"/"+gid+"/"+alias+"/"+token+"/"+epochSeconds)
    }

    fun AM_Share_SetShareAddDevice_URL(
        baseUrl: String?,
        token: String?,
        email: String?,
        gid: String?,
        auth: String?,
        date: String?,
        zone: String?,
        week: String?
    ): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        // Same addDevice path as AM_addDevice_URL but with no hour value: zone comes before week,
        // and an empty segment stands between week and the token.
        return(baseUrl+"/uac/SET/addDevice/"+AM_DCID_CUSTOMERID
                +"/"+AM_PACKAGE_NAME+"/"+ email+"/"+AM_PRODUCTID_MODELID_NEW+"/"
                +gid+"/"+auth+"/"+date+"/"+zone+"/"
                +week+"//"+token+"/"+epochSeconds)
    }

 fun AM_SetDevInfo(baseUrl: String?): String {
        return baseUrl+"/uac/setDevInfo/"
    }

    fun AM_UserInvite(baseUrl: String?):String{
        return baseUrl+"/uac/invite/"
    }
    fun SendFeedbackEra(baseUrl: String?):String{
        return baseUrl+"/uac/feedback"
    }
    fun AM_SetPsbInfo(baseUrl: String?):String{
        return baseUrl+"/psb/setPsbInfo/"
    }
    fun AM_SetEmailSelect(baseUrl: String?):String{
        return baseUrl +"/psb/setEmailSelect/"
    }

    fun AM_getNewfwInfo(baseUrl: String?, deviceID: String?, version: String?): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        // The device is identified by the model constant, firmware version and deviceID, with no
        // user, token or package name.
        return (baseUrl+"/ota/GET/fwInfo/"+AM_DCID_CUSTOMERID+"/"+AM_PRODUCTID_MODELID_NEW+"/"+
                version+"/"+deviceID+"/android/"+epochSeconds)
    }

    fun AM_delPushEmail(
        baseUrl: String?,
        token: String?,
        userEmail: String?,
        deviceID: String?,
        pushEmail: String?
    ): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        return baseUrl+"/psb/pushEmailDel/android/"+userEmail+"/"+deviceID+ "/" +pushEmail+"/"+token;
    }

    fun AM_delDevice(baseUrl: String?, token: String?, email: String?, gid: String?): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        return baseUrl+"/uac/SET/delDevice/"+AM_DCID_CUSTOMERID+"/"+AM_PACKAGE_NAME+"/"+email+"/"+gid+"/"+token+"/"+epochSeconds;
    }

    fun AM_checkAddDevice(baseUrl: String?, email: String?, gid: String?): String {
        // gid is sent as the deviceID query value; neither value is encoded.
        return baseUrl+"/uac/bindDeviceResult?userEmail="+email+"&deviceID="+gid;
    }

    fun AM_psbRemoveSub(
        baseUrl: String?,
        deviceID: String?,
        appType: String?,
        packageName: String?,
        subId: String?
    ): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        // packageName comes from the caller rather than AM_PACKAGE_NAME, and the fixed segments 30
        // and 0 follow the stamp.
        return baseUrl+"/psb/POST/removeSub/" +deviceID+"/"+packageName+"/"+(subId)+"/"+appType+"/android/"+epochSeconds+"/30/0";
    }

    fun AM_UserActivation(baseUrl: String?, token: String?, email: String?): String {
        val epochSeconds = System.currentTimeMillis() / 1000
        return (baseUrl+"/uac/GET/userActivation/"+AM_DCID_CUSTOMERID
                +"/"+AM_PACKAGE_NAME+"/"+ email+"/"+token+"/"+epochSeconds);
    }

    fun AM_HistroySetAlarmInfoUrl(baseUrl: String?):String{
        return baseUrl + "/psb/setAlarminfo/"
    }

    fun AM_UIDaddDevice(baseUrl: String?):String{
        return baseUrl + "/uac/addDevice/"
    }
    fun AM_WeChat(psbIp: String?):String{
        return psbIp + "/psb/wechat/"
    }

}
