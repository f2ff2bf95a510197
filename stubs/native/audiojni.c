/*
 * Stand-in for libaudiojni, the JNI side of the voice engine (a device: not available here).
 * It gives io.galtalio.voiceengine.AgoraAudio its natives over the state kept by the
 * libHDACEngine stand-in, and reports joining and leaving back through AgoraAudio.onEvent in
 * the layout of MediaNativeReq (little-endian; strings as a 16-bit length and UTF-8).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

int hd_set_parameters(const char *json);
const char *hd_get_parameters(const char *key);
int hd_set_profile(const char *json);
const char *hd_get_profile(void);
int hd_join(const char *channel, int uid);
int hd_leave(void);
const char *hd_call_id(void);

#define FN(name) JNIEXPORT jint JNICALL Java_io_galtalio_voiceengine_AgoraAudio_##name

static int put_int(unsigned char *p, int v) {
    for (int i = 0; i < 4; i++) p[i] = (unsigned char) (v >> (8 * i));
    return 4;
}

static int put_str(unsigned char *p, const char *s) {
    int n = (int) strlen(s);
    p[0] = (unsigned char) n;
    p[1] = (unsigned char) (n >> 8);
    memcpy(p + 2, s, n);
    return n + 2;
}

static void on_event(JNIEnv *env, jobject thiz, int type, const unsigned char *data, int len) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "onEvent", "(I[BLjava/lang/String;)V");
    jbyteArray arr = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) data);
    (*env)->CallVoidMethod(env, thiz, m, type, arr, NULL);
}

FN(nativeInit)(JNIEnv *env, jobject thiz, jobject context, jstring info, jstring apphost, jstring userhost, jboolean video) {
    return 0;
}

JNIEXPORT jbyteArray JNICALL Java_io_galtalio_voiceengine_AgoraAudio_sendRequest(JNIEnv *env, jobject thiz, jint id, jbyteArray req) {
    return NULL;
}

FN(setVideoRotation)(JNIEnv *env, jobject thiz, jint rotation) { return 0; }
FN(nativeSetupVideoLocal)(JNIEnv *env, jobject thiz, jobject view, jfloat t, jfloat l, jfloat r, jfloat b) { return 0; }
FN(nativeSetupVideoRemote)(JNIEnv *env, jobject thiz, jobject view, jfloat t, jfloat l, jfloat r, jfloat b) { return 0; }
FN(nativeEnableNetworkTest)(JNIEnv *env, jobject thiz, jstring vendor) { return 0; }
FN(nativeDisableNetworkTest)(JNIEnv *env, jobject thiz) { return 0; }
FN(nativeLog)(JNIEnv *env, jobject thiz, jint level, jstring content) { return 0; }
FN(nativeStartEchoTest)(JNIEnv *env, jobject thiz, jbyteArray req, jstring appid) { return 0; }
FN(nativeStopEchoTest)(JNIEnv *env, jobject thiz) { return 0; }
FN(nativeRate)(JNIEnv *env, jobject thiz, jstring callId, jint rating) { return 0; }
FN(nativeComplain)(JNIEnv *env, jobject thiz, jstring callId) { return 0; }
FN(destroy)(JNIEnv *env, jobject thiz) { return 0; }
FN(nativeNotifyNetworkChange)(JNIEnv *env, jobject thiz, jint type) { return 0; }

JNIEXPORT jstring JNICALL Java_io_galtalio_voiceengine_AgoraAudio_nativeMakeQualityReportUrl(JNIEnv *env, jobject thiz,
        jstring vendor, jstring channel, jint uid, jint quality, jint complain) {
    const char *v = (*env)->GetStringUTFChars(env, vendor, NULL), *c = (*env)->GetStringUTFChars(env, channel, NULL);
    char out[512];
    snprintf(out, sizeof out, "vendor=%s&channel=%s&uid=%d&quality=%d&complain=%d", v, c, uid, quality, complain);
    (*env)->ReleaseStringUTFChars(env, vendor, v);
    (*env)->ReleaseStringUTFChars(env, channel, c);
    return (*env)->NewStringUTF(env, out);
}

FN(nativeSetProfile)(JNIEnv *env, jobject thiz, jstring key, jboolean enabled) {
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    int r = hd_set_profile(k);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return r;
}

FN(nativeSetParameters)(JNIEnv *env, jobject thiz, jstring json) {
    const char *j = (*env)->GetStringUTFChars(env, json, NULL);
    int r = hd_set_parameters(j);
    (*env)->ReleaseStringUTFChars(env, json, j);
    return r;
}

JNIEXPORT jstring JNICALL Java_io_galtalio_voiceengine_AgoraAudio_nativeGetParameters(JNIEnv *env, jobject thiz, jstring key) {
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    const char *v = hd_get_parameters(k);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return v ? (*env)->NewStringUTF(env, v) : NULL;
}

JNIEXPORT jstring JNICALL Java_io_galtalio_voiceengine_AgoraAudio_nativeGetProfile(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, hd_get_profile());
}

JNIEXPORT jstring JNICALL Java_io_galtalio_voiceengine_AgoraAudio_nativeGetCallId(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, hd_call_id());
}

/* Joined at once: the audio engine is loaded (codec "pcm"), then the join succeeds. */
FN(nativeJoinChannel)(JNIEnv *env, jobject thiz, jbyteArray req, jstring key, jstring channel, jstring info, jint uid) {
    const char *c = (*env)->GetStringUTFChars(env, channel, NULL);
    unsigned char buf[600];
    int first = hd_join(c, uid), n;
    n = put_str(buf, "pcm");
    on_event(env, thiz, 1002, buf, n);
    buf[0] = (unsigned char) first;
    n = 1 + put_str(buf + 1, c);
    n += put_int(buf + n, uid);
    n += put_int(buf + n, 0);
    (*env)->ReleaseStringUTFChars(env, channel, c);
    on_event(env, thiz, 13001, buf, n);
    return 0;
}

/* Left: the session's stats (its duration; nothing was sent) close it. */
FN(nativeLeave)(JNIEnv *env, jobject thiz) {
    int seconds = hd_leave();
    unsigned char buf[40] = {0};
    if (seconds < 0) {
        return -1;
    }
    put_int(buf, seconds);
    on_event(env, thiz, 13006, buf, sizeof buf);
    return 0;
}
