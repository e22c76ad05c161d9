package com.syraLin

/** Status bar helpers of the widget library. */
typealias StatusBarUtils = com.view.StatusBarUtils
