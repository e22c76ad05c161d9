/*
 * Declares the contract between an account screen and its presenter. The presenter deletes the
 * account, sets its name or photo from a Uri, logs out and handles a user list. The view learns
 * the outcome through onSuccess, onLogOutSuccess or onError.
 */
package com.login.mvp.contract

import android.app.Activity
import android.content.Context
import android.net.Uri

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract
import com.base.utils.Account

interface EditeAccountContract {
    interface IView : IViewContract{

        fun onSuccess(isDel:Boolean)
        fun onLogOutSuccess(status:String?)

        fun onError(errorMsg:String?)

    }

    interface IPresenter : IPresenterContract{
        fun deleteAccount(mUserEmail: String, pwd: String)
        fun psbUserListSub(account: ArrayList<Account>, context: Context)
        fun setUserName(email: String, userPwd: String, userName: String)
        fun setAccountUserPhoto(email: String, userPwd: String, userName: String, contxt: Activity, uri: Uri)
        fun logOut(mUserEmail: String, pwd: String,cxt: Context)

    }
}
