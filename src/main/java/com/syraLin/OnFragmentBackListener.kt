package com.syraLin

/** Back-press hook of the fragments, the same as the WDB70 module's. */
typealias OnFragmentBackListener = com.prisaTec.OnFragmentBackListener
