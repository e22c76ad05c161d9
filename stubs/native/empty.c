/* Plain stand-in for the device's native libraries libwebrtc_audio and libAVPlayer (no real audio or
 * video): empty, so that NativeAgent.LoadLibraries() finds them. All natives live in libQBase (qbase.c). */
typedef int plain_stand_in;
