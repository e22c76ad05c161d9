package com.syraLin

/** Toasts, as the WDB70 doorbell module shows them. */
typealias ToastUtil = com.prisaTec.ToastUtil
