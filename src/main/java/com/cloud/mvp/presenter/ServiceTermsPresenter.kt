/*
 * Sends a privacy setting to a UAC server by GET, with the server address, email, app name and
 * token placed in the URL path. Only a reply judged successful reaches the view; errors are
 * silent, and no lifecycle flag gates the callback.
 */
package com.cloud.mvp.presenter

import com.base.mvpbase.common.BaseRxLifePresenter
import com.base.utils.LogCtrl
import com.cloud.mvp.contract.ServiceTermsContract
import com.github.kittinunf.fuel.httpGet

class ServiceTermsPresenter:BaseRxLifePresenter<ServiceTermsContract.IView>(),ServiceTermsContract.IPresenter {
    private val LOG = LogCtrl.getLog()
    override fun sendSetPrivacy(UacIp: String, UacToken: String, email: String, APP_NAME: String) {

        (AM_setPrivacy_URL(UacIp, UacToken, email, APP_NAME))
                .httpGet().header()
                .responseString { _, _, result ->
                    // The server reports success with a "200" inside the body
                    if (result.component2() == null && result.component1().toString().contains("200")) {
                        // The check is a substring match, so "200" anywhere in the body passes it,
                        // even inside a longer number.
                        mvpView.onSuccess()
                    }
                }
    }

    /**
     * Joins the parts without escaping. For example, UacIp "H", email "a@b", APP_NAME "app" and
     * token "t" give "H/uac/setPrivacy/a@b/app/t".
     */
    fun AM_setPrivacy_URL(UacIp: String, UacToken: String, email: String, APP_NAME:String):String {
        return UacIp + "/uac/setPrivacy/" +
                email +
                "/" +
                APP_NAME +
                "/" +
                UacToken
    }
}
