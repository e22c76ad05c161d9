/*
 * Wraps the app's HTTP calls to the account, device, push, sharing, cloud-alarm and WeChat
 * services in one singleton. Each method builds a URL through APIURL or a JSON body, sends it with
 * Fuel, and hands the reply to a fixed handler object. Every send is asynchronous: the method
 * returns at once and the outcome arrives only in that handler, so a guard that returns early
 * means no handler ever fires. No mutable state is kept between calls, so callers pass the server
 * address, tokens and email every time. Most methods that take a searchURL return when it is null
 * or empty, while the cloud history and alarm calls use fixed APIURL addresses instead.
 */
package com.base.am

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64

import com.base.am.mode.AMShareDeviceListResp
import com.base.am.mode.AccessoriesInfoBean
import com.base.am.mode.DeviceListResp
import com.base.am.mode.HistoryCloudBean
import com.base.am.mode.LoginResp
import com.base.am.mode.UibReturn
import com.base.am.mode.UserEmailInfoBean
import com.base.am.mode.UserInfoResp
import com.base.am.mode.WxQrCodeBean
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URLEncoder
import java.util.TimeZone

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object AMpubReq {
    /**
     * Shared logger; the login, device-add and bind-polling paths write full request URLs to it.
     */
    val LOG = LogAm.getLog()
    /**
     * Turns raw image bytes into a Bitmap. An empty array returns null without calling the
     * decoder, and BitmapFactory also yields null for bytes it cannot decode, so callers must
     * handle null in both cases.
     */
    fun Bytes2Bimap(b: ByteArray): Bitmap? {
        return if (b.size != 0) {
            BitmapFactory.decodeByteArray(b, 0, b.size)
        } else {
            null
        }
    }
    // escapes slashes so the value can be used inside a URL path
    fun getCheckType(value:String?):String{
        return  value.orEmpty().replace("/","%2F")
    }
    private val MAIN_CHIP = "mcuFW"
    private val RF_CHIP="rfFW"
    /**
     * Sends the userReg GET built from the search address, phone id and local IP; the reply is
     * parsed by UibReturn.Deserializer and delivered to AMpubReqOnUserReg. This one has no
     * empty-address guard.
     */
    fun onUserReg(searchURL: String?,phoneId:String?, localIp:String?) {

        APIURL.AM_userReg_URL(searchURL,phoneId,localIp)
            .httpGet()
            .responseObject(UibReturn.Deserializer(), AMpubReqOnUserReg)
    }
    /**
     * Both the UAC address and the email must be non-empty, or the method returns without sending
     * and LoginResultHandler never fires. The password is not part of the logged URL; it travels
     * only in the dcsn header.
     */
    fun startLogin(uacIp:String?,mUserEmail: String?,appVer:String?,phoneId: String?,loginToken: String?,appType: String?,language: String?,appName: String?,mUserPwd:String?) {
        LOG.d("AM_userLogin_URL UacIp  : $uacIp")
        if (uacIp.isNullOrEmpty()||mUserEmail.isNullOrEmpty()){
            return
        }
        // the password is sent URL-encoded in the "dcsn" header
        val encode = URLEncoder.encode(mUserPwd, "UTF-8")
        val url=  APIURL.AM_userLogin_URL(uacIp,mUserEmail,appVer,phoneId,loginToken,appType,language,appName)
        LOG.d("AM_userLogin_URL url : $url")
        url.httpGet()
            .header(mapOf("dcsn" to encode))
            .responseObject(LoginResp.Deserializer(), LoginResultHandler)
    }
 // 检查用户信息
    fun startLoginCheckUser(uacIp: String?, mUserEmail: String?, appVer: String?, phoneId: String?, loginToken: String?, appType: String?, language: String?, appName: String?, mUserPwd:String?) {
        // Same request as startLogin, with the same guards and dcsn header, but the parsed
        // LoginResp goes to LoginCheckUserHandler, so the two flows can react differently to an
        // identical reply.
        LOG.d("AM_userLogin_URL UacIp  : $uacIp")
        if (uacIp.isNullOrEmpty()||mUserEmail.isNullOrEmpty()){
            return
        }
        val encode = URLEncoder.encode(mUserPwd, "UTF-8")
        val url=  APIURL.AM_userLogin_URL(uacIp,mUserEmail,appVer,phoneId,loginToken,appType,language,appName)
        LOG.d("AM_userLogin_URL url : $url")
        url.httpGet()
            .header(mapOf("dcsn" to encode))
            .responseObject(LoginResp.Deserializer(), LoginCheckUserHandler)
    }


    /**
     * Logs in to the fixed cloud_login_URL rather than a caller-supplied server. Email and
     * password go as Fuel parameters of the POST, not as JSON, and only the email is checked for
     * emptiness.
     */
    fun sendCloudLogin(mUserEmail: String?,mUserPwd:String?) {
        if (mUserEmail.isNullOrEmpty()){
            return
        }
        APIURL.cloud_login_URL
            .httpPost(listOf(Pair("email", mUserEmail), Pair("password", mUserPwd)))
            .responseString(AMpubReqSendCloudLogin)
    }

    /**
     * Uploads a push subscription: account and app fields at the top level plus one devices entry
     * per ID in gidList. With a null or empty gidList the devices array is sent empty. Every entry
     * gets the fixed pushInterval "30" and the same type.
     */
    fun psbUserListSub(searchURL: String?, email: String?, udid: String?, androidToken: String?, version: String?,language: String?,packageName: String?,
                                 gidList:ArrayList<String>?,nameList:ArrayList<String>?,appType:String?
    ) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        // The phone's default time zone is sent by its ID, for example "Asia/Shanghai", not as an
        // offset.
        val timeZone = TimeZone.getDefault()
        val jsonObject =JSONObject()
        // Android's org.json removes a key whose value is null, so a null email, token or language
        // leaves that field out of the body instead of sending JSON null.
        jsonObject.put("userEmail",email)
        jsonObject.put("udid",udid)
        jsonObject.put("token",androidToken)
        jsonObject.put("os","android")

        jsonObject.put("lang",language)
        jsonObject.put("appID",packageName)
        jsonObject.put("appVer",version)
        jsonObject.put("timeZone",timeZone.id)
        val jsonArray=JSONArray()
        if (!gidList.isNullOrEmpty()){
            for ((index,value) in gidList.withIndex()){
                val jsonObjectArr =JSONObject()
                jsonObjectArr.put("deviceID",value)
                // nameList is read by the same index as gidList, so when it is non-empty it must
                // be at least as long as gidList; for gidList ["g1","g2"] and nameList
                // ["Door","Hall"], g2 gets the alias "Hall".
                if (!nameList.isNullOrEmpty()){
                    jsonObjectArr.put("deviceAlias",nameList[index])
                }
                jsonObjectArr.put("pushInterval","30")
                jsonObjectArr.put("type",appType)
                jsonArray.put(jsonObjectArr)
            }
        }
        jsonObject.put("devices",jsonArray)
        APIURL.PSB_setDcInfo_URL(searchURL).httpPost().jsonBody(jsonObject.toString()).responseString(AMpubReqPsbUserListSub)
    }
    /**
     * Fetches the account profile. The password goes URL-encoded in the dcsn header as in login,
     * and the reply is parsed as UserInfoResp for AMpubReqSendGetUserInfoCallback.
     */
    fun sendGetUserInfo(searchURL: String?, uacToken: String?, email: String?,mUserPwd:String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        val encode = URLEncoder.encode(mUserPwd, "UTF-8")
        APIURL.AM_getUserInfo_URL(searchURL, uacToken, email)
            .httpGet()
            .header(mapOf("dcsn" to encode))
            .responseObject(UserInfoResp.Deserializer(), AMpubReqSendGetUserInfoCallback)
    }

    /**
     * Reuses UserInfoResp parsing for the photo reply. The email is passed to
     * AMpubReqSendGetUserPhotoCallback as well as placed in the URL, so the handler receives it
     * together with the reply.
     */
    fun sendGetUserPhoto(searchURL: String?, UacToken: String, email: String) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        APIURL.AM_getUserPhoto_URL(searchURL, UacToken, email)
            .httpGet()
            .header()
            .responseObject(UserInfoResp.Deserializer(), AMpubReqSendGetUserPhotoCallback(email))
    }
    /**
     * Requests a code for the lost-phone flow, and the raw response string goes to
     * GetLostPhoneCodeCallback; sendLostPhone carries a code back.
     */
    fun getLostPhoneCode(searchURL: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        APIURL.AM_getLostPhoneCode_URL(searchURL)
            .httpGet()
            .responseString(GetLostPhoneCodeCallback)
    }
    /**
     * Unlike the header-based calls, this one puts the URL-encoded password inside the JSON body
     * under "pwd", so the server receives the URLEncoder form, e.g. "a+b%26c", as a JSON string
     * value.
     */
    fun sendLostPhone(searchURL: String?,email:String?,pwd:String?,code:String?,appType:String?,language:String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        val encode = URLEncoder.encode(pwd, "UTF-8")
        val jsonObject =JSONObject()
        jsonObject.put("user",email)
        jsonObject.put("pwd",encode)
        jsonObject.put("code",code)
        jsonObject.put("type",appType)
        jsonObject.put("lang",language)
        APIURL.AM_sendLostPhone_URL(searchURL)
            .httpPost()
            .jsonBody(jsonObject.toString()).responseString(AMpubReqSendLostPhoneCallback)
    }


    /**
     * Sends the create-account GET with the email, verification code, login token and local IP in
     * the URL; the string reply goes to AMpubReqSendCreateAcc.
     */
    fun sendCreateAcc(searchURL: String?,email: String?,code: String?, loginToken: String?, localIp:String) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        APIURL.AM_sendCreateAcc_URL(searchURL,email,code,loginToken,localIp)
            .httpGet()
            .responseString(AMpubReqSendCreateAcc)
    }

    /**
     * Checks a verification code for the email via GET; the reply is delivered unparsed to
     * AMpubReqSendCheckVerifyCode.
     */
    fun sendCheckVerifyCode(searchURL: String?,  email:String?,code: String?,loginToken: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        APIURL.AM_sendCheckVerifyCode_URL(searchURL,email,code, loginToken)
            .httpGet()
            .responseString(AMpubReqSendCheckVerifyCode)
    }

    //重新发送激活邮件
    fun sendResendAct(searchURL: String?, loginToken: String?, email: String?, appType:String?,language:String?) {
        if(searchURL.isNullOrEmpty()){
            return
        }
        APIURL.AM_sendResendAct_URL(searchURL, loginToken, email, appType,language)
            .httpGet()
            .responseString(AMpubReqSendResendAct)
    }
    //发送忘记密码邮件
    fun sendResetPw(searchURL: String?, loginToken: String?, email: String?, appType:String?,language:String?) {
        // Same shape as sendResendAct: both build a GET from token, email, app type and language,
        // and differ only in the APIURL builder and the handler.
        if(searchURL.isNullOrEmpty()){
            return
        }
        APIURL.AM_sendResetPw_URL(searchURL, loginToken, email, appType,language)
            .httpGet()
            .responseString(AMpubReqSendResetPw)
    }

    /**
     * Sends the privacy request for this app name as a GET; the argument-less header() call adds
     * no headers of its own.
     */
    fun sendSetPrivacy(searchURL: String?, uacToken: String?, email: String?,appName:String?) {
        if(searchURL.isNullOrEmpty()){
            return
        }
        APIURL.AM_setPrivacy_URL(searchURL, uacToken, email,appName)
            .httpGet()
            .header()
            .responseString(AMpubReqSendSetPrivacy)
    }


    /**
     * Uploads a profile photo chosen by URI. The image is loaded through the content resolver,
     * recompressed as JPEG and Base64-encoded into the JSON field userPhoto, while the password
     * goes URL-encoded in the dcsn header. Loading, compressing and encoding run synchronously on
     * the calling thread; only the network send is asynchronous.
     */
    fun signUpUserPhoto(searchURL: String?, uacToken: String?, email: String?, pwd: String?, userName: String?, language: String?,contxt:Activity, uri: Uri?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        val encode = URLEncoder.encode(pwd, "UTF-8")
        // The user name goes into the URL, so slashes are escaped first: "Ann/Bob" becomes
        // "Ann%2FBob".
        val userValue=getCheckType(userName)
        val bytebuffer = ByteArrayOutputStream()
        val bitmap = MediaStore.Images.Media.getBitmap(contxt.getContentResolver(), uri)
        // Quality 20 of 100 trades image detail for a much smaller request body.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bytebuffer)
        val bytePhoto = bytebuffer.toByteArray()
        bytebuffer.close()
        // Base64.DEFAULT inserts line breaks every 76 output characters; JSON serialisation keeps
        // them as escaped newlines inside the string.
        val strPhoto = Base64.encodeToString(bytePhoto, Base64.DEFAULT)
        val jsonObject = JSONObject()
        jsonObject.put("userPhoto", strPhoto)
        APIURL.AM_setUserPhoto_URL(searchURL, uacToken, email, userValue, language)
            .httpPost()
            .header(mapOf("dcsn" to encode))
            .jsonBody(jsonObject.toString())
            .responseObject(UserInfoResp.Deserializer(), AMpubReqSignUpUserPhoto)
    }
    /**
     * Sets a new password, sending it only URL-encoded in the dcsn header; the email and login
     * token go in the URL.
     */
    fun sendSetPassword(searchURL: String?, uacToken: String?, email: String?, pwd: String?, loginToken: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        val encode = URLEncoder.encode(pwd, "UTF-8")
        APIURL.AM_sendSetPassword_URL(searchURL, email, "", loginToken)
            .httpGet()
            .header(mapOf("dcsn" to encode))
            .responseString(AMpubReqSendSetPassword)
    }

    /**
     * Sends email, user name, login token and language in the URL of a GET; the string reply goes
     * to AMpubReqSendUserStatusInfo.
     */
    fun sendUserStatusInfo(searchURL: String?, email: String, pwd: String, userName: String, loginToken: String, language: String) {

        if (searchURL.isNullOrEmpty()){
            return
        }
        URLEncoder.encode(pwd, "UTF-8")
        APIURL.AM_sendUserStatusInfo_URL(searchURL, email, userName, loginToken, language)
            .httpGet()
            .responseString(AMpubReqSendUserStatusInfo)
    }

    /**
     * Fetches the account's device list, parsed by DeviceListResp.Deserializer before
     * GetDeviceListCallback sees it.
     */
    fun getDeviceList(searchURL: String?, uacToken: String?, email: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        APIURL.AM_listDevice_URL(searchURL, uacToken, email)
            .httpGet()
            .header()
            .responseObject(DeviceListResp.Deserializer(), GetDeviceListCallback)
    }

    /**
     * Asks for newer firmware for one device and version. The callback receives the same device ID
     * and version, with nulls turned into empty strings, so it knows which query the reply
     * answers.
     */
    fun sendGetLateFw(searchURL: String?,deviceID:String?,version:String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        APIURL.AM_getNewfwInfo(searchURL, deviceID, version)
            .httpGet()
            .responseString(AMpubReqSendGetLateFwCallback(deviceID.orEmpty(), version.orEmpty()))

    }
    /**
     * First of a pair with sendAddPushEmail, which carries an emailCode for the same user, push
     * address and device.
     */
    fun sendPushEmailCode(searchURL: String?, uacToken: String?, userEmail: String?, pushEmail: String?, deviceID: String?,appType: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        APIURL.AM_SendPushEmailCode(searchURL,uacToken,userEmail, pushEmail, deviceID, appType)
            .httpGet()
            .responseString(AMpubReqSendPushEmailCode)
    }
    fun sendAddPushEmail(searchURL: String?, uacToken: String?, userEmail: String?, pushEmail: String?, deviceID: String?, emailCode: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        APIURL.AM_SendAddPushEmail(searchURL,uacToken,userEmail, pushEmail, deviceID, emailCode)
            .httpGet()
            .responseString(AMpubReqSendAddPushEmail)
    }

    /**
     * Posts text-only feedback to the same endpoint as sendFeedBack, but with just userEmail,
     * deviceType and msg, and no app, about or attachPhotos fields.
     */
    @Throws(JSONException::class)
    fun  sendFeedbackNoPic(searchURL: String?,useremail: String?,deviceType: String?,msg: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        val jsonObject = JSONObject()
        jsonObject.put("userEmail",useremail)
        jsonObject.put("deviceType",deviceType)
        jsonObject.put("msg",msg)
        APIURL.AM_sendFeedBack_URL(searchURL)
            .httpPost()
            .jsonBody(jsonObject.toString())
            .responseObject(UserInfoResp.Deserializer(), AMpubReqSendFeedbackNoPicCallback)

    }

    /**
     * Writes the notification switches for one device. The body holds a single devices entry with
     * the tone, push address and per-channel flags passed in as strings, while pushEn is always
     * "1".
     */
    fun sendPushEmailInfo(searchURL: String?, userEmail: String?, amToken: String?, appID: String?, notifyEn: String?, smsEn: String?, deviceID: String?,tone:String?,emailEn:String?
        ,pushEmail:String?,wxEn:String?
    ) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        val jsonObject = JSONObject()
        jsonObject.put("userEmail",userEmail)
        jsonObject.put("amToken",amToken)
        jsonObject.put("appID",appID)
        // timeStamp is whole seconds: 12,345,678 ms becomes 12,345 after integer division.
        jsonObject.put("timeStamp",System.currentTimeMillis() / 1000)
        val jsonObjectDevs =JSONObject()
        jsonObjectDevs.put("deviceID",deviceID)
        jsonObjectDevs.put("tone",tone)
        jsonObjectDevs.put("pushEmail",pushEmail)
        jsonObjectDevs.put("notifyEn",notifyEn)
        jsonObjectDevs.put("pushEn","1")
        jsonObjectDevs.put("emailEn",emailEn)
        jsonObjectDevs.put("smsEn",smsEn)
        jsonObjectDevs.put("wxEn",wxEn)
         val jsonArray=JSONArray()
        jsonArray.put(jsonObjectDevs)
        jsonObject.put("devices",jsonArray)
        APIURL.AM_SetPsbInfo(searchURL)
            .httpPost()
            .jsonBody(jsonObject.toString())
            .responseString(AMpubReqSendPushEmailInfo)
    }

    /**
     * Binds a device to the account via GET, with the share and schedule fields (auth, date,
     * duration, week) in the URL. The callback receives shareName plus the address, token, email
     * and gid, with nulls turned into empty strings, so the reply handler has them alongside the
     * result.
     */
    fun addDevice(searchURL: String?,uacToken: String?,email: String?,gid: String?,time:String?,auth:String?,date:String?,duration:String?,week:String?,shareName:String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        LOG.e("--addDevice-----url--"+APIURL.AM_addDevice_URL(searchURL, uacToken, email, gid, time,auth,date,duration,week))
        APIURL.AM_addDevice_URL(searchURL, uacToken, email, gid, time,auth,date,duration,week)
            .httpGet()
            .responseString(AddDeviceCallback(shareName, searchURL, uacToken.orEmpty(), email.orEmpty(), gid.orEmpty()))
    }


    /**
     * Deletes the account. The URL-encoded password goes only in the dcsn header, and the string
     * reply goes to DelAccountCallback.
     */
    fun delAccount(searchURL: String?, uacToken: String?, email: String?, mUserPwd:String?, appType: String?, language: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        val encode = URLEncoder.encode(mUserPwd, "UTF-8")
        APIURL.AM_deleteAccount_URL(searchURL, uacToken, email, appType, language)
            .httpGet()
            .header(mapOf("dcsn" to encode))
            .responseString(DelAccountCallback)
    }
    //设置昵称
    fun setDeviceNikeName(searchURL: String?, email: String?, gid: String?, nikeName: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        // AM_SetDevInfo is shared with sendShareDevice and sendAccountSort; this body sends only
        // userEmail and one devices entry with deviceID and deviceAlias, so the three operations
        // differ only in the fields they carry.
        val jsonObjectConetnt = JSONObject()
        jsonObjectConetnt.put("userEmail",email)
        val jsonArray = JSONArray()
        val jsonObject =JSONObject()
        jsonObject.put("deviceID",gid)
        jsonObject.put("deviceAlias",nikeName)
        jsonArray.put(jsonObject)
        jsonObjectConetnt.put("devices",jsonArray)
        APIURL.AM_SetDevInfo(searchURL)
            .httpPost()
            .jsonBody(jsonObjectConetnt.toString())
            .responseString(AMpubReqSetDeviceNikeName)
    }

    /**
     * Reads push settings for one device. sendGetAllPsbInfo calls the same APIURL builder without
     * deviceID; both replies are parsed as UserEmailInfoBean but go to different handlers.
     */
    fun getPsbInfo(searchURL: String?, uacToken: String?, email: String?, deviceID: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        APIURL.AM_sendPsbInfo_URL(searchURL, uacToken, email, deviceID)
            .httpGet()
            .responseObject(UserEmailInfoBean.Deserializer(), GetPsbInfoCallback)

    }

    /**
     * Fetches accessory options for a region, language and app ID, parsed as AccessoriesInfoBean
     * for GetOptionalAccessCallback.
     */
    fun getOptionalAccess(searchURL: String?, region: String?, lang: String?, appID: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        APIURL.AM_optionalAccess_URL(searchURL, region, lang, appID)
            .httpGet()
            .responseObject(AccessoriesInfoBean.Deserializer(), GetOptionalAccessCallback)
    }

    fun sendGetAllPsbInfo(searchURL: String?, uacToken: String?, email: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        APIURL.AM_sendPsbInfo_URL(searchURL, uacToken, email)
            .httpGet()
            .responseObject(UserEmailInfoBean.Deserializer(), AMpubReqSendGetAllPsbInfoCallback)
    }

    /**
     * Saves which push addresses of a device are enabled. pushEmailList and enbleList are paired
     * by index over the first size positions.
     */
    fun sendPushEmailSelect(searchURL: String?, amToken:String?, userEmail: String?, deviceID: String?
                            ,appID: String?, pushEmailList: List<String>, enbleList:List<String>,size:Int
    ) {
        if (searchURL.isNullOrEmpty())  {
            return
        }
        val jsonObject = JSONObject()
        jsonObject.put("userEmail",userEmail)
        jsonObject.put("deviceID",deviceID)
        jsonObject.put("amToken",amToken)
        jsonObject.put("appID",appID)
        // This check runs after the header fields are set, but the object is then discarded, so an
        // empty list sends nothing and no handler fires.
        if (pushEmailList.isEmpty()){
            return
        }
        val jsonArray=JSONArray()
        // Example with size 3, emails ["a","","b"] and enable ["0","1",""]: index 1 is skipped for
        // its empty email and index 2 defaults to enable "1", so emails becomes [{a,0},{b,1}].
        // When size exceeds pushEmailList, the extra positions add entries without an email field.
        for (i in 0 until   size){
            val jsonObjectEmail = JSONObject()
            if (pushEmailList.size> i){
                val strE = pushEmailList[i]
                if(strE.isNullOrEmpty()){
                    continue
                }
                jsonObjectEmail.put("email",strE)
            }
            if (enbleList.size > i){
                var enable=enbleList[i]
                if(enable.isNullOrEmpty()){
                    enable="1"
                }
                jsonObjectEmail.put("enable",enable)
            }
            jsonArray.put(jsonObjectEmail)
        }
        jsonObject.put("emails",jsonArray)
        APIURL.AM_SetEmailSelect(searchURL)
            .httpPost()
            .jsonBody(jsonObject.toString())
            .responseString(AMpubReqSendPushEmailSelect)
    }

    /**
     * Removes one push address from a device via GET; the address in the URL is what identifies
     * which one.
     */
    fun sendEmailDelete(searchURL: String?, amToken: String?, userEmail: String?, deviceID: String?, pushEmail: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        APIURL.AM_delPushEmail(searchURL,amToken,userEmail,deviceID,pushEmail)
            .httpGet()
            .responseString(AMpubReqSendEmailDelete)
    }

    /**
     * Cancels a push subscription for a device, identified by app type, package name and subId in
     * the URL.
     */
    fun sendPsbUserRemoveSub(searchURL: String?, deviceID: String?,  appType: String?, packageName: String?, subId: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        APIURL.AM_psbRemoveSub(searchURL,deviceID,appType,packageName,subId)
            .httpGet()
            .responseString(AMpubReqSendPsbUserRemoveSubCallback)
    }
    /**
     * Unbinds a device via GET. There is no searchURL guard here, so the request is always issued.
     */
    fun onDelDevice(searchURL: String?,uacToken: String?,email: String?,gid: String?) {
        APIURL.AM_delDevice(searchURL,uacToken,email,gid)
            .httpGet()
            .responseString(AMpubReqOnDelDevice)
    }
    //绑定设备结果轮询接口
    fun onCheckAddDevice(searchURL: String?,email: String?,gid: String?) {
        // The logged text is assembled here by hand; the request itself uses the URL from
        // AM_checkAddDevice.
        LOG.e("---------onCheckAddDevice---url--"+searchURL+"/uac/bindDeviceResult?userEmail=$email&deviceID=$gid")
        APIURL.AM_checkAddDevice(searchURL,email,gid)
            .httpGet()
            .responseString(AMpubReqOnCheckAddDevice)
    }

    /**
     * Issues the share-user activation GET without a searchURL guard; the string reply goes to
     * AMpubReqSendShareUserActivation.
     */
    fun sendShareUserActivation(searchURL: String?,uacToken: String?,email: String?) {
        APIURL.AM_UserActivation(searchURL,uacToken,email)
            .httpGet()
            .responseString(AMpubReqSendShareUserActivation)
    }

    /**
     * Posts an invite for shareEmail with the app ID, token, nickname, inviting user, type and
     * language as JSON, and no searchURL guard.
     */
    fun sendShareUserInvite(searchURL: String?,uacToken: String?,appID: String?,shareEmail: String?,nickName: String?,userEmail: String?,appType: String?,language: String?,appName: String?) {
        val jsonObject =JSONObject()
        jsonObject.put("appID",appID)
        jsonObject.put("inviteEmail",shareEmail)
        jsonObject.put("nick",nickName)
        jsonObject.put("userEmail",userEmail)
        jsonObject.put("token",uacToken)
        jsonObject.put("type",appType)
        jsonObject.put("lang",language)
        // appname is added for every app name except exactly "awplus_agl"; a null appName passes
        // this test, and org.json then leaves the key out.
        if (!appName.equals("awplus_agl")){
            jsonObject.put("appname",appName)
        }

        APIURL.AM_UserInvite(searchURL)
            .httpPost()
            .jsonBody(jsonObject.toString())
            .responseString(AMpubReqSendShareUserInvite)
    }

    /**
     * Sets the alias shown for a shared device via GET, with no searchURL guard.
     */
    fun sendShareDeviceAlias(searchURL: String?,uacToken: String?,email: String?,gid: String?,alias: String?) {
        APIURL.AM_Share_SetShareUserName_URL(searchURL,uacToken,email,gid,alias)
            .httpGet()
            .responseString(AMpubReqSendShareDeviceAlias)
    }

    /**
     * Sets share terms for one device and one shared user. auth, period, time, day and timezone go
     * as strings in a single devices entry, posted to the same AM_SetDevInfo endpoint as nickname
     * and ordering changes. The top-level body has no userEmail; shareEmail sits inside the entry.
     */
    fun sendShareDevice(searchURL: String?,shareEmail: String?,deviceID: String?,auth: String?,shareAlias: String?,period: String?,time: String?,day: String?,timezone: String?,deviceAlias:String?) {
        val jsonObject =JSONObject()
        val jsonArray=JSONArray()
        val jsonObjectShare =JSONObject()
        jsonObjectShare.put("userEmail",shareEmail)
        jsonObjectShare.put("deviceID",deviceID)
        jsonObjectShare.put("auth",auth)
        jsonObjectShare.put("shareAlias",shareAlias)
        jsonObjectShare.put("period",period)
        jsonObjectShare.put("time",time)
        jsonObjectShare.put("day",day)
        jsonObjectShare.put("timezone",timezone)
        jsonObjectShare.put("deviceAlias",deviceAlias)
        jsonArray.put(jsonObjectShare)
        jsonObject.put("devices",jsonArray)
        APIURL.AM_SetDevInfo(searchURL)
            .httpPost()
            .jsonBody(jsonObject.toString())
            .responseString(AMpubReqSendShareDevice)
    }

    /**
     * Saves the display order of devices. Each ID gets deviceOrder equal to its position plus one,
     * so ["g1","g2","g3"] is sent as orders 1, 2, 3. An empty list returns without sending, and
     * the fixed dcID and customerID values go with every call.
     */
    fun sendAccountSort(searchURL: String?,mEmail: String?,packageName: String?,deviceList: ArrayList<String>) {
        if (deviceList.size==0){
            return
        }
        val jsonObject = JSONObject()
        jsonObject.put("dcID","00s")
        jsonObject.put("customerID","01")
        jsonObject.put("appID",packageName)
        jsonObject.put("userEmail",mEmail)
        jsonObject.put("timeStamp",System.currentTimeMillis() / 1000)
        val jsonArray=JSONArray()
        for ((index,value) in deviceList.withIndex()){
            val jsonObjectDev =JSONObject()
            jsonObjectDev.put("deviceID",value)
            jsonObjectDev.put("deviceOrder",index+1)
            jsonArray.put(jsonObjectDev)
        }
        jsonObject.put("devices",jsonArray)

        APIURL.AM_SetDevInfo(searchURL)
            .httpPost()
            .jsonBody(jsonObject.toString())
            .responseString(AMpubReqSendAccountSort)
    }


    /**
     * Fetches share aliases parsed as AMShareDeviceListResp, with no searchURL guard.
     */
    fun getShareAlias(searchURL: String?,uacToken: String?,email: String?) {
        APIURL.AM_Share_GetShareAlias_URL(searchURL,uacToken,email)
            .httpGet()
            .responseObject(AMShareDeviceListResp.Deserializer(), GetShareAliasCallback)
    }

    /**
     * Same request as getShareAlias, but the reply body is delivered unparsed as a string to
     * GetShareAliasCallbackString.
     */
    fun getShareAlias_callBack_string(searchURL: String?,uacToken: String?,email: String?) {
        APIURL.AM_Share_GetShareAlias_URL(searchURL,uacToken,email)
            .httpGet()
            .responseString(GetShareAliasCallbackString)
    }

    /**
     * Logs out via GET with email, login token and local IP; LogOutHandler gets the string reply.
     */
    fun userLogOut(searchURL: String?,email: String?,loginToken: String?,localIp: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        APIURL.AM_userLogOut_URL(searchURL,email,loginToken,localIp)
            .httpGet()
            .responseString(LogOutHandler)
    }

    /**
     * Both passwords are URL-encoded and then placed in the JSON body as oldPw and newPw, the same
     * way sendLostPhone sends pwd; if either is null, URLEncoder throws before anything is sent.
     */
    fun sendChangePassword(searchURL: String?,mUserEmail: String?,oldPwd: String?,newPwd:String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        val encodeOld = URLEncoder.encode(oldPwd, "UTF-8")
        val encodeNew = URLEncoder.encode(newPwd, "UTF-8")
        val jsonObject =JSONObject()
        jsonObject.put("userEmail",mUserEmail)
        jsonObject.put("oldPw",encodeOld)
        jsonObject.put("newPw",encodeNew)
        APIURL.AM_sendChangePassword_URL(searchURL)
            .httpPost()
            .jsonBody(jsonObject.toString())
            .responseObject(UserInfoResp.Deserializer(), AMpubReqSendChangePassword)
    }

    /**
     * Pages through cloud alarm events for one device, newest id first, 50 per page from cursor
     * cur_time. The three sendGetHistroy methods build the same body and differ only in delivery:
     * this one as a string, the other two parsed into HistoryCloudBean for different handlers.
     */
    fun sendGetHistroyString(token: String?, cur_time: Long, startTime: Long, endTime: Long, gid: String, isCheckTime: Boolean) {
        val jsonObject =JSONObject()
        val jsonObjectContex =JSONObject()
        jsonObject.put("token",token)
        jsonObject.put("cursor",cur_time)
        jsonObject.put("size",50)
        jsonObject.put("sortName","id")
        jsonObject.put("sortOrder","desc")
        // The timeStamp range from startTime to endTime is added only when isCheckTime is true;
        // otherwise both values are ignored and the page has no time bound.
        if (isCheckTime){
            val jsonRange =JSONObject()
            jsonRange.put("key","timeStamp")
            jsonRange.put("begin",startTime)
            jsonRange.put("end",endTime)
            jsonObject.put("range",jsonRange)
        }
        jsonObjectContex.put("device_id",gid)
        jsonObject.put("values",jsonObjectContex)
        APIURL.cloud_alermEventList_URL.httpPost()
            .jsonBody(jsonObject.toString())
            .responseString(AMpubReqSendGetHistroyStringCallback)
    }

    fun sendGetHistroyBean(token: String?, cur_time: Long, startTime: Long, endTime: Long, gid: String,isCheckTime:Boolean) {
        val jsonObject =JSONObject()
        val jsonObjectContex =JSONObject()
        jsonObject.put("token",token)
        jsonObject.put("cursor",cur_time)
        jsonObject.put("size",50)
        jsonObject.put("sortName","id")
        jsonObject.put("sortOrder","desc")
        if (isCheckTime){
            val jsonRange =JSONObject()
            jsonRange.put("key","timeStamp")
            jsonRange.put("begin",startTime)
            jsonRange.put("end",endTime)
            jsonObject.put("range",jsonRange)
        }
        jsonObjectContex.put("device_id",gid)
        jsonObject.put("values",jsonObjectContex)
        APIURL.cloud_alermEventList_URL.httpPost()
            .jsonBody(jsonObject.toString())
            .responseObject(HistoryCloudBean.Deserializer(), AMpubReqSendGetHistroyBeanCallback)
    }

    /**
     * Same body again, but gid may be null, in which case org.json omits device_id from values.
     */
    @Throws(JSONException::class)
    fun sendGetHistroyCallBackBean(token: String?, cur_time: Long, startTime: Long, endTime: Long, gid: String?,isCheckTime:Boolean) {
        val jsonObject =JSONObject()
        val jsonObjectContex =JSONObject()
        jsonObject.put("token",token)
        jsonObject.put("cursor",cur_time)
        jsonObject.put("size",50)
        jsonObject.put("sortName","id")
        jsonObject.put("sortOrder","desc")
        if (isCheckTime){
            val jsonRange =JSONObject()
            jsonRange.put("key","timeStamp")
            jsonRange.put("begin",startTime)
            jsonRange.put("end",endTime)
            jsonObject.put("range",jsonRange)
        }
        jsonObjectContex.put("device_id",gid)
        jsonObject.put("values",jsonObjectContex)
        APIURL.cloud_alermEventList_URL.httpPost()
            .jsonBody(jsonObject.toString())
            .responseObject(HistoryCloudBean.Deserializer(), AMpubReqSendGetHistroyCallBackBeanCallback)

    }

    /**
     * Fetches only the three newest events for a device, always from cursor 0 and with no time
     * range.
     */
    fun sendGetHistroyThree(token: String?,gid: String?) {
        val jsonObject =JSONObject()
        val jsonObjectContex =JSONObject()
        jsonObject.put("token",token)
        jsonObject.put("cursor",0)
        jsonObject.put("size",3)
        jsonObject.put("sortName","id")
        jsonObject.put("sortOrder","desc")
        jsonObjectContex.put("device_id",gid)
        jsonObject.put("values",jsonObjectContex)
        APIURL.cloud_alermEventList_URL.httpPost()
               .jsonBody(jsonObject.toString())
               .responseString(AMpubReqSendGetHistroyThreeCallback)
    }

    /**
     * Posts device_id, itemEvent and timeStamp for one alarm to the fixed cloud_alermSetInfo_URL.
     */
    fun setReadCloudAlarm(token: String?, device: String?, itemEvent:String?,time_stamp:String?) {
        val jsonObject =JSONObject()
        jsonObject.put("token",token)
        jsonObject.put("device_id",device)
        jsonObject.put("itemEvent",itemEvent)
        jsonObject.put("timeStamp",time_stamp)
        APIURL.cloud_alermSetInfo_URL.httpPost()
            .jsonBody(jsonObject.toString())
            .responseString(AMpubReqSetReadCloudAlarm)
    }

    /**
     * Deletes cloud alarms by numeric ID in one request; an empty list still sends an empty
     * alarm_ids array.
     */
    fun delCloudAlarm(token: String?, alarmList: ArrayList<Int>) {
        val jsonObject =JSONObject()
        val jsonarray = JSONArray()
        jsonObject.put("token",token)
        for (element in alarmList) {
            jsonarray.put(element)
        }
        jsonObject.put("alarm_ids",jsonarray)
        APIURL.cloud_alermDel_URL.httpPost()
            .jsonBody(jsonObject.toString())
            .responseString(DelCloudAlarmCallback)
    }

    /**
     * Sends the same alarm_ids shape with one element, but the result goes to
     * DelCloudAlarmCallback2 instead of DelCloudAlarmCallback.
     */
    fun delCloudAlarm(token: String?, alarmID: Int) {
        val jsonObject =JSONObject()
        val jsonarray = JSONArray()
        jsonObject.put("token",token)
        jsonarray.put(alarmID)
        jsonObject.put("alarm_ids",jsonarray)
        APIURL.cloud_alermDel_URL.httpPost()
            .jsonBody(jsonObject.toString())
            .responseString(DelCloudAlarmCallback2)
    }

//APP 反馈
    fun sendFeedBack(searchURL: String?,mUserEmail: String?,appName: String?,
                     title: String?,
                     content: String?,
                     about: String?,
                     isHavepic1: Boolean,
                     isHavepic2: Boolean,
                     isHavepic3: Boolean,bmp1: Bitmap?,
        bmp2: Bitmap?,
        bmp3: Bitmap?) {
        // Posts feedback with up to three screenshots, added in the order pic1, pic2, pic3. The
        // isHavepic flags decide this, not the bitmaps, so a true flag with a null bitmap still
        // adds an entry whose content holds no image bytes.
        val jsonObject =JSONObject()
        jsonObject.put("userEmail",mUserEmail)
        jsonObject.put("deviceType",title)
        jsonObject.put("msg",content)
        jsonObject.put("app",appName)
        jsonObject.put("about",about)
        val jsonArrayPic=JSONArray()

        if (isHavepic1){
            // Each picture is compressed as JPEG at quality 20 and Base64-encoded like the profile
            // photo; closing a ByteArrayOutputStream has no effect, but close() declares
            // IOException.
            val bytebuffer = ByteArrayOutputStream()
            bmp1?.compress(Bitmap.CompressFormat.JPEG, 20, bytebuffer)
            val bytePhoto = bytebuffer.toByteArray()
            try {
                bytebuffer.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val strPhoto = Base64.encodeToString(bytePhoto, Base64.DEFAULT)
            val jsonObjectPic =JSONObject()
            jsonObjectPic.put("filename","pic1.jpg")
            jsonObjectPic.put("content",strPhoto)
            jsonArrayPic.put(jsonObjectPic)
        }

        if (isHavepic2){
            val bytebuffer = ByteArrayOutputStream()
            bmp2?.compress(Bitmap.CompressFormat.JPEG, 20, bytebuffer)
            val bytePhoto = bytebuffer.toByteArray()
            try {
                bytebuffer.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val strPhoto = Base64.encodeToString(bytePhoto, Base64.DEFAULT)
            val jsonObjectPic =JSONObject()
            jsonObjectPic.put("filename","pic2.jpg")
            jsonObjectPic.put("content",strPhoto)
            jsonArrayPic.put(jsonObjectPic)
        }

        if (isHavepic3){
            val bytebuffer = ByteArrayOutputStream()
            bmp3?.compress(Bitmap.CompressFormat.JPEG, 20, bytebuffer)
            val bytePhoto = bytebuffer.toByteArray()
            try {
                bytebuffer.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val strPhoto = Base64.encodeToString(bytePhoto, Base64.DEFAULT)
            val jsonObjectPic =JSONObject()
            jsonObjectPic.put("filename","pic3.jpg")
            jsonObjectPic.put("content",strPhoto)
            jsonArrayPic.put(jsonObjectPic)
        }
        // attachPhotos is always present, as an empty array when no flag is set.
        jsonObject.put("attachPhotos",jsonArrayPic)

        APIURL.AM_sendFeedBack_URL(searchURL)
            .httpPost()
            .jsonBody(jsonObject.toString())
            .responseObject(UserInfoResp.Deserializer(), AMpubReqSendFeedBack)
    }

    /**
     * Posts a set_rd command for one device with a single param entry holding the event under "e"
     * and the timestamp under "t". Unlike setReadCloudAlarm, it goes to the searchURL server and
     * carries amToken.
     */
    fun getHistroySetAlarmInfoUrl(searchURL: String?,amToken: String?,gid: String?,itemEvent: String?,timestamp: String?) {
        val jsonObject =JSONObject()
        jsonObject.put("amToken",amToken)
        jsonObject.put("cmd","set_rd")
        jsonObject.put("id",gid)
        val jsonArray=JSONArray()
        val jsonObjcet1 =JSONObject()
        jsonObjcet1.put("e",itemEvent)
        jsonObjcet1.put("t",timestamp)
        jsonArray.put(jsonObjcet1)
        jsonObject.put("param",jsonArray)
        APIURL.AM_HistroySetAlarmInfoUrl(searchURL)
            .httpPost()
            .jsonBody(jsonObject.toString())
            .responseString(GetHistroySetAlarmInfoUrlCallback)
    }
    /**
     * Downloads from a full URL given by the caller. The raw byte response, not a string, goes to
     * GetCloudVideoCallback with the target path and file name, nulls turned into empty strings;
     * an empty URL sends nothing.
     */
    fun getCloudVideo(alarm_URL: String?, filePath: String?, fileName: String?) {
        if (alarm_URL.isNullOrEmpty()){
            return
        }
        alarm_URL
            .httpGet()
            .response(GetCloudVideoCallback(filePath.orEmpty(), fileName.orEmpty()))
    }

    /**
     * Adds a device by ID through a JSON POST carrying deviceID, userEmail and token, instead of
     * the URL-parameter GET used by addDevice.
     */
    @Throws(JSONException::class)
    fun getUidAddDevice(searchURL: String?,uacToken: String?,userEmail: String?,gid: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        val jsonObject =JSONObject()
        jsonObject.put("deviceID",gid)
        jsonObject.put("userEmail",userEmail)
        jsonObject.put("token",uacToken)
        APIURL.AM_UIDaddDevice(searchURL)
            .httpPost()
            .jsonBody(jsonObject.toString())
            .responseString(AMpubReqGetUidAddDevice)
    }
    /**
     * The four WeChat calls share the AM_WeChat endpoint and the appID, deviceID and userEmail
     * fields, and differ by op: qrcode here, then bindlist, pushen and rm. Only this one has its
     * reply parsed, into WxQrCodeBean.
     */
    @Throws(JSONException::class)
    fun sendGetQRCode(searchURL: String?,appID: String?,deviceID: String?,userEmail: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        val jsonObject =JSONObject()
        jsonObject.put("appID",appID)
        jsonObject.put("op","qrcode")
        jsonObject.put("deviceID",deviceID)
        jsonObject.put("userEmail",userEmail)
        APIURL.AM_WeChat(searchURL)
            .httpPost()
            .jsonBody(jsonObject.toString())
            .responseObject(WxQrCodeBean.Deserializer(), AMpubReqSendGetQRCodeCallback)
    }
    @Throws(JSONException::class)
    fun sendBindList(searchURL: String?,appID: String?,deviceID: String?,userEmail: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        val jsonObject =JSONObject()
        jsonObject.put("appID",appID)
        jsonObject.put("op","bindlist")
        jsonObject.put("deviceID",deviceID)
        jsonObject.put("userEmail",userEmail)
        APIURL.AM_WeChat(searchURL)
            .httpPost()
            .jsonBody(jsonObject.toString())
            .responseString(AMpubReqSendBindList)
    }

    /**
     * enable is sent as the given string for the binding named by openid.
     */
    @Throws(JSONException::class)
    fun sendPushWXEnable(searchURL: String?,appID: String?,deviceID: String?,userEmail: String?,openid: String?,en: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        val jsonObject =JSONObject()
        jsonObject.put("appID",appID)
        jsonObject.put("op","pushen")
        jsonObject.put("deviceID",deviceID)
        jsonObject.put("userEmail",userEmail)
        jsonObject.put("openid",openid)
        jsonObject.put("enable",en)
        APIURL.AM_WeChat(searchURL)
            .httpPost()
            .jsonBody(jsonObject.toString())
            .responseString(AMpubReqSendPushWXEnable)
    }

    @Throws(JSONException::class)
    fun sendDelBind(searchURL: String?,appID: String?,deviceID: String?,userEmail: String?,openid: String?) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        val jsonObject =JSONObject()
        jsonObject.put("appID",appID)
        jsonObject.put("op","rm")
        jsonObject.put("deviceID",deviceID)
        jsonObject.put("userEmail",userEmail)
        jsonObject.put("openid",openid)
        APIURL.AM_WeChat(searchURL)
            .httpPost()
            .jsonBody(jsonObject.toString())
            .responseString(AMpubReqSendDelBind)
    }

    /**
     * Sends a message to the SendFeedbackEra endpoint with deviceType fixed to "ERA_SUB"; Username
     * fills userEmail.
     */
    @Throws(JSONException::class)
    fun SendEmailUser(searchURL: String?,msg: String,Username: String) {
        if (searchURL.isNullOrEmpty()){
            return
        }
        val jsonObject =JSONObject()
        jsonObject.put("userEmail",Username)
        jsonObject.put("deviceType","ERA_SUB")
        jsonObject.put("msg",msg)
        APIURL.SendFeedbackEra(searchURL)
            .httpPost()
            .jsonBody(jsonObject.toString())
            .responseString(SendEmailUserCallback)
    }
}
