/*
 * Maps the comment list reply with Gson into one ListBean per comment.
 */
package com.cloud.mvp.mode

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

/**
 * Reply of /alerm/video/comments/list: the comments on an alarm video.
 */
class PlayBackCommentsBean {
    var list: MutableList<ListBean>? = null

    class ListBean {
        var user_email: String? = null
        /**
         * Kept as text; Gson reads a numeric value into it as a string too.
         */
        var timeStamp: String? = null
        var content: String? = null
        var avatar: String? = null
    }

    class Deserializer : ResponseDeserializable<PlayBackCommentsBean> {
        override fun deserialize(content: String): PlayBackCommentsBean = Gson().fromJson(content, PlayBackCommentsBean::class.java)
    }
}
