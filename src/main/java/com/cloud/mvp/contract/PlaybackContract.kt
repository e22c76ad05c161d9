/*
 * Declares what the playback screen asks of its presenter for one alarm video, and the four
 * replies it gets back.
 */
package com.cloud.mvp.contract

import com.base.mvpbase.contract.IPresenterContract
import com.base.mvpbase.contract.IViewContract
import com.cloud.mvp.mode.PlayBackCommentsBean
import com.cloud.mvp.mode.PlayBackPhone

/** An alarm video: download, comments, bookmark, removal and the emergency numbers. */
interface PlaybackContract {
    interface IView : IViewContract {
        fun onTelephoneSuccess(bean: PlayBackPhone?)
        fun onCommentSuccess(list: MutableList<PlayBackCommentsBean.ListBean>?)
        /**
         * Carries a status as text together with a bookmark flag.
         */
        fun onCallBack(status: String, isBookmark: Boolean)
        fun onSuccess()
    }

    interface IPresenter : IPresenterContract {
        fun setSelnevikCloudAlarmImfoComment(token: String?, content: String, user_id: String?, alarm_id: String?, user_email: String?)
        fun getSelnevikCloudTelephone()
        fun getCommentsList(alarm_id: String?)
        /**
         * Here alarm_id is non-null, while the other calls take a nullable one; mbookmark may be
         * null.
         */
        fun voideBookMark(mbookmark: Int?, alarm_id: String)
        fun delSelnevikCloudAlarm(alarm_id: String?)
        /**
         * Takes the video's address and a local file path, both nullable.
         */
        fun play(alarm_URL: String?, filePath: String?)
    }
}
