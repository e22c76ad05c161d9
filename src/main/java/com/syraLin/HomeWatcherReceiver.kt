package com.syraLin

/** Posts "key_phone_home_event" on a home-key press; CallActivity registers it at run time. */
typealias HomeWatcherReceiver = com.prisaTec.activity.HomeWatcherReceiver
