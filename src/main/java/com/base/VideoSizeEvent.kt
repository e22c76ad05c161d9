/*
 * Carries two mutable width and height pairs, with no logic.
 */
package com.base

class VideoSizeEvent(
    var w: Int,
    var h: Int,
    var tranW: Int,
    var tranH: Int
)
