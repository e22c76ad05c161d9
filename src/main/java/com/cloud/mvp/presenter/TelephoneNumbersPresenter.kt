/*
 * Saves four emergency contact numbers for the current user in one JSON post to the cloud server.
 * A loop over types 1 to 4 builds one entry per contact, with the type fixed by loop position:
 * police, hospital, fire alarm, family. The body wraps these entries with the cached token and
 * user id. The server's response is received but never passed to the view, so the caller learns
 * nothing about the outcome.
 */
package com.cloud.mvp.presenter

import com.base.mvpbase.common.BaseRxLifePresenter
import com.base.utils.LogCtrl
import com.cloud.CM
import com.cloud.CloudAPIURL
import com.cloud.mvp.contract.TelephoneNumbersContract
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpPost
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONObject

class TelephoneNumbersPresenter:BaseRxLifePresenter<TelephoneNumbersContract.IView>()
,TelephoneNumbersContract.IPresenter
{
    private val LOG =LogCtrl.getLog()
    // An id of 0 leaves the "id" key out of that entry; any other id is sent.
    override fun sendTelephoneUpdate(policeID: Int,hospitalID: Int, fireAlarmID: Int, familyID: Int
                                     , policeNum: String?, hospitalNum: String?, fireAlalarmNum: String?, familyNum: String?)
    {
        val token: String? =CM.mMemoryCache?.get("Cloud_token")
        val userId= CM.mMemoryCache?.get("Cloud_id")
        val  data= JSONObject()
        val array= JSONArray()
        val user= JSONObject()
        data.put("token", token)
        // The user id is sent as the cached value, without parsing it to a number.
        user.put("id", userId)
        data.put("user", user)
        // Types 1..4: police, hospital, fire alarm, family
        for (i in 1..4)
        {
            // Each pass builds a new object, so entries never share keys.
            var obj= JSONObject()
            when(i)
            {
                1->
                {
                    if (policeID !=0)
                    {
                        obj.put("id",policeID)
                    }
                    // The type is sent as a string, "1" to "4".
                    obj.put("type", ""+i)
                    // A null number leaves the "phone" key out, because JSONObject.put with a null
                    // value removes the mapping.
                    obj.put("phone", policeNum)
                }
                2->
                {
                    if (hospitalID !=0)
                    {
                        obj.put("id",hospitalID)
                    }
                    obj.put("type", ""+i)
                    obj.put("phone", hospitalNum)
                }
                3->
                {
                    if (fireAlarmID !=0)
                    {
                        obj.put("id",fireAlarmID)
                    }
                    obj.put("type", ""+i)
                    obj.put("phone", fireAlalarmNum)
                }
                4->
                {
                    if (familyID !=0)
                    {
                        obj.put("id",familyID)
                    }
                    obj.put("type", ""+i)
                    obj.put("phone", familyNum)
                }
            }
            // Index i-1 places types 1 to 4 at array positions 0 to 3. For example, police id 5
            // with number "110" becomes {"id":5,"type":"1","phone":"110"} at position 0.
            array.put(i-1, obj)
        }
        data.put("data",array)
        // Posts the whole body as UTF-8 JSON.
        CloudAPIURL.cloud_userTelephoneAppupdate_URL
                .httpPost()
                .jsonBody(data.toString(), Charsets.UTF_8)
                .responseString { _, _, result ->
                    val (value, err) = result
                }
    }
}
