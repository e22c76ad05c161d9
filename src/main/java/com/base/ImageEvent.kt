package com.base

/**
 * All fields are var, so a holder can change them after construction.
 */
class ImageEvent(
    /**
     * The frame data of current video.
     */
    var data: ByteArray,
    /**
     * The length of frame.
     */
    var len : Int,
    /**
     * The timestamp of frame.
     */
    var time : Int
) {

}
