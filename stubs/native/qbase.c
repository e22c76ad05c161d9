/* Plain stand-in for the device's native library libQBase (no real MQTT/P2P/video): the natives of
 * com.base.jninative.NativeAgent and MemoryCache that the app calls. MemoryCache really stores
 * strings (in-memory map under a pthread mutex). The player's local calls succeed.
 * Device hook: the natives marked HOOK (the device, broker and LAN calls) look up class
 * stubs.DeviceBridge (JNI FindClass, so the caller's class loader) and its static method of the same
 * name, Java parameter types and return type (instance natives pass their args without `this`); if
 * found it is called and its result returned (its exceptions propagate), else the pending exception
 * is cleared and the no-device value returned (-1 where a device must answer, 0 for teardown). */
#define _GNU_SOURCE
#include <jni.h>
#include <locale.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define NA(name) JNIEXPORT jint JNICALL Java_com_base_jninative_NativeAgent_##name
#define NV(name) JNIEXPORT void JNICALL Java_com_base_jninative_NativeAgent_##name
#define MC(type, name) JNIEXPORT type JNICALL Java_com_base_jninative_MemoryCache_native_1##name
#define S "Ljava/lang/String;"
#define J JNIEnv *e, jobject o
#define JS JNIEnv *e, jclass c

static jint bridge(JNIEnv *e, const char *name, const char *sig, const jvalue *a, jint dflt) {
    jclass c = (*e)->FindClass(e, "stubs/DeviceBridge");
    if (!c) { (*e)->ExceptionClear(e); return dflt; }
    jmethodID m = (*e)->GetStaticMethodID(e, c, name, sig);
    jint r = dflt;
    if (!m) (*e)->ExceptionClear(e);
    else if (sig[strlen(sig) - 1] == 'V') (*e)->CallStaticVoidMethodA(e, c, m, a);
    else r = (*e)->CallStaticIntMethodA(e, c, m, a);
    (*e)->DeleteLocalRef(e, c);
    return r;
}
#define HOOK(name, sig, dflt, ...) { jvalue a[] = {{0}, ##__VA_ARGS__}; return bridge(e, #name, sig, a + 1, dflt); }
#define L(x) {.l = x}
#define I(x) {.i = x}

/* ---- hooked device / broker entry points ---- */
NA(addMqttClient)(J, jstring gid, jstring host, jint port, jstring user, jstring pwd, jstring cid, jstring topic)
    HOOK(addMqttClient, "(" S S "I" S S S S ")I", -1, L(gid), L(host), I(port), L(user), L(pwd), L(cid), L(topic))
NA(destroyMqtt)(J, jstring gid) HOOK(destroyMqtt, "(" S ")I", 0, L(gid))
NA(onMqttPublishMsg)(J, jstring gid, jstring topic, jstring msg)
    HOOK(onMqttPublishMsg, "(" S S S ")I", -1, L(gid), L(topic), L(msg))
NA(avConnect)(J, jstring s, jstring name, jint qos, jint isMqtt, jint type)
    HOOK(avConnect, "(" S S "III)I", -1, L(s), L(name), I(qos), I(isMqtt), I(type))
NA(avInit)(J, jstring s, jint type, jstring host, jint port) HOOK(avInit, "(" S "I" S "I)I", -1, L(s), I(type), L(host), I(port))
NA(avStartLive)(J) HOOK(avStartLive, "()I", -1)
NA(avAnswer)(J, jint op) HOOK(avAnswer, "(I)I", -1, I(op))
NA(avSetWifi)(J, jint op, jstring ssid, jstring pwd, jstring ssid_old, jstring pwd_old)
    HOOK(avSetWifi, "(I" S S S S ")I", -1, I(op), L(ssid), L(pwd), L(ssid_old), L(pwd_old))
NV(avStartPlayback)(J, jint local, jstring gid, jlong start, jlong end)
    { jvalue a[] = {I(local), L(gid), {.j = start}, {.j = end}}; bridge(e, "avStartPlayback", "(I" S "JJ)V", a, 0); }
NA(avNotificationHistory)(J, jint op, jint start, jint end) HOOK(avNotificationHistory, "(III)I", -1, I(op), I(start), I(end))
NA(creatTcpSocket)(J, jstring host, jint port) HOOK(creatTcpSocket, "(" S "I)I", -1, L(host), I(port))
NA(sendTcpMsg)(J, jstring msg, jint len) HOOK(sendTcpMsg, "(" S "I)I", -1, L(msg), I(len))
NA(closeTcpSockt)(J) HOOK(closeTcpSockt, "()I", 0)
NA(creatUdpSocket)(J, jstring host, jint port) HOOK(creatUdpSocket, "(" S "I)I", -1, L(host), I(port))
NA(startUdpRecv)(J) HOOK(startUdpRecv, "()I", -1)
NV(onSendP2pMsg)(JS, jstring msg) { jvalue a[] = {L(msg)}; bridge(e, "onSendP2pMsg", "(" S ")V", a, 0); }
NA(avAddLocalDevice)(J, jstring gid) HOOK(avAddLocalDevice, "(" S ")I", -1, L(gid))
NA(avSnapshot)(J) HOOK(avSnapshot, "()I", -1)
NA(avGetWifiAndSetTimeZone)(J, jstring s, jstring s1) HOOK(avGetWifiAndSetTimeZone, "(" S S ")I", -1, L(s), L(s1))
NA(avGetPasswdFetch)(J, jstring gid, jlong pw) HOOK(avGetPasswdFetch, "(" S "J)I", -1, L(gid), {.j = pw})
NA(onSnapshot)(J, jstring path) HOOK(onSnapshot, "(" S ")I", -1, L(path))
NA(onStartRecordMP4)(J, jstring path) HOOK(onStartRecordMP4, "(" S ")I", -1, L(path))
NA(avGetPlaybackTimeRange)(J, jint l) HOOK(avGetPlaybackTimeRange, "(I)I", -1, I(l))
NA(onAudioMute)(J, jint m) HOOK(onAudioMute, "(I)I", 0, I(m))
NA(onStartAudio)(J) HOOK(onStartAudio, "()I", -1)
NA(onStopAudio)(J) HOOK(onStopAudio, "()I", 0)
NA(onStopRecordMP4)(J) HOOK(onStopRecordMP4, "()I", 0)
NA(avScanLocalDevice)(J) HOOK(avScanLocalDevice, "()I", -1)
NA(avPlaybackQuick)(J, jint t) HOOK(avPlaybackQuick, "(I)I", -1, I(t))
NA(avPausePlayback)(J) HOOK(avPausePlayback, "()I", -1)
NA(avResumePlayback)(J) HOOK(avResumePlayback, "()I", -1)
NV(avSeekPlayback)(J, jstring gid, jlong t)
    { jvalue a[] = {L(gid), {.j = t}}; bridge(e, "avSeekPlayback", "(" S "J)V", a, 0); }
NA(avStop)(J) HOOK(avStop, "()I", 0)

/* ---- local or teardown: succeed ---- */
NA(avDisConnect)(J) { return 0; }
NA(destroyAllMqtt)(J) { return 0; }
NA(closeUdpSockt)(J) { return 0; }
NA(onStartPlayer)(J, jboolean img, jobject l, jstring cb, jint t) { return 0; }
NA(onStopPlayer)(JS) { return 0; }
NV(setCallBack)(J) {}
NV(initPlayer)(J) {}
NV(init)(J, jint w, jint h, jint t) {}
NV(initGlRender)(J, jstring gid, jint t, jint w, jint h) {}
NV(stepGlRender)(J, jstring gid, jfloat r, jfloat x, jfloat y) {}
NV(step)(J, jfloat r, jfloat x, jfloat y) {}
NV(initNative)(JS) {}

/* ---- MemoryCache: string map, insertion order, guarded by one mutex ---- */
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static char **keys, **vals;
static int n, cap;

static int find(const char *k) { for (int i = 0; i < n; i++) if (!strcmp(keys[i], k)) return i; return -1; }
static void drop(int i) { free(keys[i]); free(vals[i]); n--; memmove(keys + i, keys + i + 1, (n - i) * sizeof *keys); memmove(vals + i, vals + i + 1, (n - i) * sizeof *vals); }

/* copy of the value stored under key, or NULL (caller frees) */
static char *lookup(JNIEnv *e, jstring key) {
    if (!key) return NULL;
    const char *k = (*e)->GetStringUTFChars(e, key, NULL);
    pthread_mutex_lock(&mu);
    int i = find(k);
    char *v = i < 0 ? NULL : strdup(vals[i]);
    pthread_mutex_unlock(&mu);
    (*e)->ReleaseStringUTFChars(e, key, k);
    return v;
}

MC(void, set)(JS, jstring key, jstring val) {
    const char *k = (*e)->GetStringUTFChars(e, key, NULL), *v = (*e)->GetStringUTFChars(e, val, NULL);
    pthread_mutex_lock(&mu);
    int i = find(k);
    if (i >= 0) { free(vals[i]); vals[i] = strdup(v); }
    else {
        if (n == cap) { cap = cap ? cap * 2 : 64; keys = realloc(keys, cap * sizeof *keys); vals = realloc(vals, cap * sizeof *vals); }
        keys[n] = strdup(k); vals[n++] = strdup(v);
    }
    pthread_mutex_unlock(&mu);
    (*e)->ReleaseStringUTFChars(e, key, k); (*e)->ReleaseStringUTFChars(e, val, v);
}

MC(jstring, get)(JS, jstring key) {
    char *v = lookup(e, key);
    jstring r = v ? (*e)->NewStringUTF(e, v) : NULL;
    free(v);
    return r;
}

MC(jobjectArray, get_1keys)(JS) {
    pthread_mutex_lock(&mu);
    int m = n; char **ks = malloc((m ? m : 1) * sizeof *ks);
    for (int i = 0; i < m; i++) ks[i] = strdup(keys[i]);
    pthread_mutex_unlock(&mu);
    jobjectArray r = (*e)->NewObjectArray(e, m, (*e)->FindClass(e, "java/lang/String"), NULL);
    for (int i = 0; i < m; i++) {
        jstring s = (*e)->NewStringUTF(e, ks[i]);
        (*e)->SetObjectArrayElement(e, r, i, s); (*e)->DeleteLocalRef(e, s); free(ks[i]);
    }
    free(ks);
    return r;
}

MC(void, clear)(JS) { pthread_mutex_lock(&mu); while (n) drop(n - 1); pthread_mutex_unlock(&mu); }

MC(void, erase)(JS, jstring key) {
    if (!key) return;
    const char *k = (*e)->GetStringUTFChars(e, key, NULL);
    pthread_mutex_lock(&mu);
    int i = find(k);
    if (i >= 0) drop(i);
    pthread_mutex_unlock(&mu);
    (*e)->ReleaseStringUTFChars(e, key, k);
}

/* "true" (any case) or a non-zero number is true */
MC(jboolean, get_1boolean)(JS, jstring key) {
    char *v = lookup(e, key);
    jboolean r = v && (!strcasecmp(v, "true") || strtol(v, NULL, 10) != 0);
    free(v);
    return r;
}

MC(jint, get_1int)(JS, jstring key) {
    char *v = lookup(e, key);
    jint r = v ? (jint)strtol(v, NULL, 10) : 0;
    free(v);
    return r;
}

/* parsed in the C locale, whatever locale the JVM set */
static locale_t cl;
__attribute__((constructor)) static void init_locale(void) { cl = newlocale(LC_NUMERIC_MASK, "C", (locale_t)0); }
MC(jdouble, get_1double)(JS, jstring key) {
    char *v = lookup(e, key);
    jdouble r = v ? strtod_l(v, NULL, cl) : 0;
    free(v);
    return r;
}
