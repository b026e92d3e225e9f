/* Stand-in for the live SDK's native stream decoder and renderer (libTaldelorLivePlayer).
 * It keeps each player's state and decodes and renders nothing: no media flows. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define FN(name) JNICALL Java_com_taldelor_live_player_nativelib_TaldelorLivePlayerSDK_##name

typedef struct {
    int video_enabled;
    int muted;
    int playing;
    int rendering;
    char *url;
    long long source_set_ms;
    long long loading_ms;
} Player;

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

static jfieldID field(JNIEnv *env, jobject obj) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), "mNativePlayer", "J");
}

static Player *get(JNIEnv *env, jobject obj) {
    return (Player *) (intptr_t) (*env)->GetLongField(env, obj, field(env, obj));
}

JNIEXPORT jint FN(initTaldelorLiveNative)(JNIEnv *env, jobject obj, jint videoEnabled) {
    Player *p = get(env, obj);
    if (!p) {
        p = calloc(1, sizeof(Player));
        (*env)->SetLongField(env, obj, field(env, obj), (jlong) (intptr_t) p);
    }
    p->video_enabled = videoEnabled;
    return 0;
}

JNIEXPORT jint FN(setTaldelorLiveDataNative)(JNIEnv *env, jobject obj, jstring url, jobject headers,
                                              jint start, jint stop) {
    Player *p = get(env, obj);
    if (!p || !url || (*env)->GetStringUTFLength(env, url) == 0) return -1;
    const char *chars = (*env)->GetStringUTFChars(env, url, NULL);
    free(p->url);
    p->url = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, url, chars);
    p->source_set_ms = now_ms();
    return 0;
}

JNIEXPORT void FN(resumeTaldelorLiveNative)(JNIEnv *env, jobject obj) {
    Player *p = get(env, obj);
    if (!p || !p->url) {
        (*env)->ThrowNew(env, (*env)->FindClass(env,
                "com/taldelor/live/player/nativelib/TaldelorNotLivePlayingException"), "no live stream set");
        return;
    }
    p->loading_ms = now_ms() - p->source_set_ms;
    p->playing = 1;
}

JNIEXPORT void FN(stopTaldelorLiveNative)(JNIEnv *env, jobject obj) {
    Player *p = get(env, obj);
    if (p) p->playing = 0;
}

JNIEXPORT void FN(releaseTaldelorLiveNative)(JNIEnv *env, jobject obj) {
    Player *p = get(env, obj);
    if (!p) return;
    free(p->url);
    free(p);
    (*env)->SetLongField(env, obj, field(env, obj), 0);
}

JNIEXPORT jint FN(muteTaldelorLiveNative)(JNIEnv *env, jobject obj, jint flag) {
    Player *p = get(env, obj);
    if (p) p->muted = flag;
    return 0;
}

JNIEXPORT void FN(attachTaldelorLiveSurface)(JNIEnv *env, jobject obj, jobject surface) {
    Player *p = get(env, obj);
    if (p) p->rendering = 1;
}

JNIEXPORT void FN(stopTaldelorLiveRenderFrame)(JNIEnv *env, jobject obj) {
    Player *p = get(env, obj);
    if (p) p->rendering = 0;
}

JNIEXPORT jlong FN(getStreamLoadingTimeInfoNative)(JNIEnv *env, jobject obj) {
    Player *p = get(env, obj);
    return p ? p->loading_ms : 0;
}

JNIEXPORT jlong FN(getStreamDelayTimeInfoNative)(JNIEnv *env, jobject obj) { return 0; }

JNIEXPORT jlong FN(getVideoBufferCountNative)(JNIEnv *env, jobject obj) { return 0; }

JNIEXPORT jlong FN(getAudioBufferCountNative)(JNIEnv *env, jobject obj) { return 0; }

JNIEXPORT jlong FN(getStreamBitrateNative)(JNIEnv *env, jobject obj) { return 0; }
