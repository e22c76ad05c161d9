package com.syraLin

/** Date checks (access window of a shared device), as the WDB70 doorbell module has them. */
typealias DateUtils = com.prisaTec.DateUtils
