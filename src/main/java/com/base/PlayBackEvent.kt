package com.base

/**
 * The count field is stored apart from the time and state array sizes.
 */
class PlayBackEvent(
    var day: Int, //年月日
    var count: Int, //播放条数
    var time: IntArray, //时间
    var state: IntArray //状态
)
