/* Stand-in for the native library trackstorage: the track file functions of MCTrack.
 * writeNativeTrack/readNativeTrack really write and read a track's binary file: the track header
 * (unique id, frame and settings types, version), its initial frame, and every subtrack with its
 * range and frames, read from and written back into MCTrack's fields through JNI.
 * File layout (little-endian as the machine has it): "MCTK", int format, then the track; each frame
 * is written with a tag (the MCFrameType value of its class, 0 for none) before its values.
 * It also holds the TimeLineNativeWrapper functions (MainActivity loads this library): the AAC
 * waveform decoder is a codec's work and gets a plain stand-in (see the block at the end). */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define PKG "com/obvotix/core/recording/mcie2/tracktypes/"
#define TRACK_FORMAT 1

enum { T_NONE = 0, T_INDEX = 1, T_FLOAT = 100, T_SIZE = 102, T_TRANSFORM = 104, T_DRAWING = 200,
       T_TEXT = 201, T_MULTIMEDIA = 202, T_HIERARCHY = 203 };

static int failed;

static void put(FILE *f, const void *p, size_t n) { if (fwrite(p, 1, n, f) != n) failed = 1; }
static void put_i(FILE *f, int32_t v) { put(f, &v, 4); }
static void put_l(FILE *f, int64_t v) { put(f, &v, 8); }
static void put_f(FILE *f, float v) { put(f, &v, 4); }
static void get(FILE *f, void *p, size_t n) { if (fread(p, 1, n, f) != n) { failed = 1; memset(p, 0, n); } }
static int32_t get_i(FILE *f) { int32_t v; get(f, &v, 4); return v; }
static int64_t get_l(FILE *f) { int64_t v; get(f, &v, 8); return v; }
static float get_f(FILE *f) { float v; get(f, &v, 4); return v; }

static jobject obj(JNIEnv *env, jobject o, const char *name, const char *sig) {
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig);
    return (*env)->GetObjectField(env, o, id);
}
static jint int_field(JNIEnv *env, jobject o, const char *name) {
    return (*env)->GetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"));
}
static jfloat float_field(JNIEnv *env, jobject o, const char *name) {
    return (*env)->GetFloatField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "F"));
}
static void set_obj(JNIEnv *env, jobject o, const char *name, const char *sig, jobject v) {
    (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig), v);
}
static jint call_int(JNIEnv *env, jobject o, const char *name) {
    return (*env)->CallIntMethod(env, o, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, "()I"));
}
static jlong call_long(JNIEnv *env, jobject o, const char *name) {
    return (*env)->CallLongMethod(env, o, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, "()J"));
}
static jint list_size(JNIEnv *env, jobject list) { return list ? call_int(env, list, "size") : 0; }
static jobject list_get(JNIEnv *env, jobject list, jint i) {
    jclass c = (*env)->FindClass(env, "java/util/List");
    return (*env)->CallObjectMethod(env, list, (*env)->GetMethodID(env, c, "get", "(I)Ljava/lang/Object;"), i);
}
static void list_add(JNIEnv *env, jobject list, jobject v) {
    jclass c = (*env)->FindClass(env, "java/util/List");
    (*env)->CallBooleanMethod(env, list, (*env)->GetMethodID(env, c, "add", "(Ljava/lang/Object;)Z"), v);
}
static jobject new_obj(JNIEnv *env, const char *cls, const char *sig, ...) {
    va_list args;
    jclass c = (*env)->FindClass(env, cls);
    jobject o;
    va_start(args, sig);
    o = (*env)->NewObjectV(env, c, (*env)->GetMethodID(env, c, "<init>", sig), args);
    va_end(args);
    return o;
}
static int is(JNIEnv *env, jobject o, const char *cls) {
    return (*env)->IsInstanceOf(env, o, (*env)->FindClass(env, cls));
}

/* An enum field (MCFrameType, MCSettingsType, MCMultimediaState) as its getValue(), -1 for null. */
static jint enum_value(JNIEnv *env, jobject o, const char *name, const char *sig) {
    jobject e = obj(env, o, name, sig);
    return e ? call_int(env, e, "getValue") : -1;
}
static jobject enum_from(JNIEnv *env, const char *cls, const char *sig, jint v) {
    jclass c = (*env)->FindClass(env, cls);
    return (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "FromInteger", sig), v);
}

static void put_uuid(FILE *f, JNIEnv *env, jobject uuid) {
    put_i(f, uuid != NULL);
    if (uuid) { put_l(f, call_long(env, uuid, "getMostSignificantBits")); put_l(f, call_long(env, uuid, "getLeastSignificantBits")); }
}
static jobject get_uuid(FILE *f, JNIEnv *env) {
    jlong msb, lsb;
    if (!get_i(f)) return NULL;
    msb = get_l(f); lsb = get_l(f);
    return new_obj(env, "java/util/UUID", "(JJ)V", msb, lsb);
}

static void put_version(FILE *f, JNIEnv *env, jobject v) {
    put_i(f, v != NULL);
    if (v) { put_i(f, int_field(env, v, "mMajor")); put_i(f, int_field(env, v, "mMinor")); put_i(f, int_field(env, v, "mPatch")); }
}
static jobject get_version(FILE *f, JNIEnv *env) {
    jint major, minor, patch;
    if (!get_i(f)) return NULL;
    major = get_i(f); minor = get_i(f); patch = get_i(f);
    return new_obj(env, "com/obvotix/core/mcie2/types/MCVersion", "(III)V", major, minor, patch);
}

static void put_range(FILE *f, JNIEnv *env, jobject r) {
    put_i(f, r ? int_field(env, r, "mLocation") : 0);
    put_i(f, r ? int_field(env, r, "mLength") : 0);
}

static void put_frame(FILE *f, JNIEnv *env, jobject fr) {
    if (fr == NULL) { put_i(f, T_NONE); return; }
    if (is(env, fr, PKG "MCIndexFrame")) {
        put_i(f, T_INDEX); put_i(f, int_field(env, fr, "mIndex"));
    } else if (is(env, fr, PKG "MCFloatFrame")) {
        put_i(f, T_FLOAT); put_f(f, float_field(env, fr, "mValue"));
    } else if (is(env, fr, PKG "MCSizeFrame")) {
        jobject s = obj(env, fr, "mSize", "Lcom/obvotix/core/mcie2/types/MCSize;");
        put_i(f, T_SIZE);
        put_f(f, s ? float_field(env, s, "mWidth") : 0); put_f(f, s ? float_field(env, s, "mHeight") : 0);
    } else if (is(env, fr, PKG "MCTransformFrame")) {
        static const char *names[] = { "mM11", "mM12", "mM21", "mM22", "mTx", "mTy" };
        jobject t = obj(env, fr, "mTransform", "L" PKG "MCAffineTransform;");
        int i;
        put_i(f, T_TRANSFORM);
        for (i = 0; i < 6; i++) put_f(f, t ? float_field(env, t, names[i]) : (i == 0 || i == 3));
    } else if (is(env, fr, PKG "MCDrawingFrame")) {
        put_i(f, T_DRAWING);
        put_range(f, env, obj(env, fr, "mVisibleLinesRange", "L" PKG "MCRange;"));
        put_range(f, env, obj(env, fr, "mVisiblePointsRange", "L" PKG "MCRange;"));
    } else if (is(env, fr, PKG "MCTextDeltaFrame")) {
        /* the text is taken from mText (the byte-array constructor used on reading fills mText, not mByteArray) */
        jstring text = (jstring) obj(env, fr, "mText", "Ljava/lang/String;");
        jbyteArray bytes = NULL;
        jint n = 0;
        jbyte *b;
        if (text) {
            jmethodID getBytes = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, text), "getBytes", "(Ljava/lang/String;)[B");
            bytes = (jbyteArray) (*env)->CallObjectMethod(env, text, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
            n = bytes ? (*env)->GetArrayLength(env, bytes) : 0;
        }
        put_i(f, T_TEXT);
        put_range(f, env, obj(env, fr, "mRange", "L" PKG "MCRange;"));
        put_i(f, n);
        if (n) {
            b = (*env)->GetByteArrayElements(env, bytes, NULL);
            put(f, b, n);
            (*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
        }
    } else if (is(env, fr, PKG "MCMultimediaFrame")) {
        put_i(f, T_MULTIMEDIA);
        put_f(f, float_field(env, fr, "mCurrentTime"));
        put_i(f, enum_value(env, fr, "mState", "L" PKG "MCMultimediaState;"));
    } else if (is(env, fr, PKG "MCHierarchyFrame")) {
        jobject layers = obj(env, fr, "mLayers", "Ljava/util/ArrayList;");
        jint n = list_size(env, layers), i, j;
        put_i(f, T_HIERARCHY);
        put_i(f, n);
        for (i = 0; i < n; i++) {
            jobject layer = list_get(env, layers, i);
            jobject puppets = obj(env, layer, "mPuppets", "Ljava/util/ArrayList;");
            jint m = list_size(env, puppets);
            put_uuid(f, env, obj(env, layer, "mLayerUniqueID", "Ljava/util/UUID;"));
            put_i(f, m);
            for (j = 0; j < m; j++) put_uuid(f, env, list_get(env, puppets, j));
        }
    } else {
        put_i(f, T_NONE);
    }
}

static jobject get_frame(FILE *f, JNIEnv *env) {
    jint tag = get_i(f);
    switch (tag) {
    case T_INDEX: { jint v = get_i(f); return new_obj(env, PKG "MCIndexFrame", "(I)V", v); }
    case T_FLOAT: { jfloat v = get_f(f); return new_obj(env, PKG "MCFloatFrame", "(F)V", (jdouble) v); }
    case T_SIZE: {
        jdouble w = get_f(f), h = get_f(f);
        return new_obj(env, PKG "MCSizeFrame", "(FF)V", w, h);
    }
    case T_TRANSFORM: {
        jdouble m[6]; int i;
        for (i = 0; i < 6; i++) m[i] = get_f(f);
        return new_obj(env, PKG "MCTransformFrame", "(FFFFFF)V", m[0], m[1], m[2], m[3], m[4], m[5]);
    }
    case T_DRAWING: {
        jint a = get_i(f), b = get_i(f), c = get_i(f), d = get_i(f);
        return new_obj(env, PKG "MCDrawingFrame", "(IIII)V", a, b, c, d);
    }
    case T_TEXT: {
        jint loc = get_i(f), len = get_i(f), n = get_i(f);
        jbyteArray bytes;
        char *b;
        if (failed || n < 0) { failed = 1; return NULL; }
        b = malloc(n ? n : 1);
        get(f, b, n);
        bytes = (*env)->NewByteArray(env, n);
        (*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *) b);
        free(b);
        return new_obj(env, PKG "MCTextDeltaFrame", "(II[B)V", loc, len, bytes);
    }
    case T_MULTIMEDIA: {
        jdouble t = get_f(f); jint state = get_i(f);
        return new_obj(env, PKG "MCMultimediaFrame", "(FI)V", t, state);
    }
    case T_HIERARCHY: {
        jobject frame = new_obj(env, PKG "MCHierarchyFrame", "()V");
        jclass fc = (*env)->GetObjectClass(env, frame);
        jmethodID addLayer = (*env)->GetMethodID(env, fc, "addLayer", "(L" PKG "MCHierarchyFrameLayer;)V");
        jint n = get_i(f), i, j;
        for (i = 0; i < n && !failed; i++) {
            jobject id = get_uuid(f, env);
            jobject layer = new_obj(env, PKG "MCHierarchyFrameLayer", "(JJ)V", (jlong) 0, (jlong) 0);
            jint m = get_i(f);
            set_obj(env, layer, "mLayerUniqueID", "Ljava/util/UUID;", id);
            for (j = 0; j < m && !failed; j++) {
                jobject puppet = get_uuid(f, env);
                jclass lc = (*env)->GetObjectClass(env, layer);
                (*env)->CallVoidMethod(env, layer, (*env)->GetMethodID(env, lc, "addPuppetUUIDAtTheEnd", "(Ljava/util/UUID;)V"), puppet);
                (*env)->DeleteLocalRef(env, puppet);
            }
            (*env)->CallVoidMethod(env, frame, addLayer, layer);
            (*env)->DeleteLocalRef(env, layer);
        }
        return frame;
    }
    case T_NONE:
        return NULL;
    }
    failed = 1;
    return NULL;
}

static void throw_io(JNIEnv *env, const char *what, const char *path) {
    char msg[1024];
    snprintf(msg, sizeof msg, "%s %s", what, path);
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), msg);
}

JNIEXPORT void JNICALL
Java_com_obvotix_core_recording_mcie2_tracktypes_MCTrack_writeNativeTrack(JNIEnv *env, jobject track, jstring jpath)
{
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    FILE *f = fopen(path, "wb");
    jobject subtracks;
    jint n, i, j;
    if (f == NULL) { throw_io(env, "cannot write track file", path); (*env)->ReleaseStringUTFChars(env, jpath, path); return; }
    failed = 0;
    put(f, "MCTK", 4);
    put_i(f, TRACK_FORMAT);
    put_uuid(f, env, obj(env, track, "mUniqueID", "Ljava/util/UUID;"));
    put_i(f, enum_value(env, track, "mFrameType", "L" PKG "MCFrameType;"));
    put_i(f, enum_value(env, track, "mSettings", "L" PKG "MCSettingsType;"));
    put_version(f, env, obj(env, track, "mVersion", "Lcom/obvotix/core/mcie2/types/MCVersion;"));
    put_frame(f, env, obj(env, track, "mInitialFrame", "L" PKG "MCIFrame;"));
    subtracks = obj(env, track, "mSubtracks", "Ljava/util/ArrayList;");
    n = list_size(env, subtracks);
    put_i(f, n);
    for (i = 0; i < n; i++) {
        jobject s = list_get(env, subtracks, i);
        jobject frames = obj(env, s, "mFrames", "Ljava/util/List;");
        jint m = list_size(env, frames);
        put_i(f, enum_value(env, s, "mFrameType", "L" PKG "MCFrameType;"));
        put_i(f, enum_value(env, s, "mSettings", "L" PKG "MCSettingsType;"));
        put_version(f, env, obj(env, s, "mVersion", "Lcom/obvotix/core/mcie2/types/MCVersion;"));
        put_range(f, env, obj(env, s, "mRange", "L" PKG "MCRange;"));
        put_i(f, m);
        for (j = 0; j < m; j++) {
            (*env)->PushLocalFrame(env, 32);
            put_frame(f, env, list_get(env, frames, j));
            (*env)->PopLocalFrame(env, NULL);
        }
        (*env)->DeleteLocalRef(env, frames);
        (*env)->DeleteLocalRef(env, s);
    }
    if (fclose(f) != 0) failed = 1;
    if (failed) throw_io(env, "cannot write track file", path);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
}

JNIEXPORT void JNICALL
Java_com_obvotix_core_recording_mcie2_tracktypes_MCTrack_readNativeTrack(JNIEnv *env, jobject track, jstring jpath)
{
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    FILE *f = fopen(path, "rb");
    char magic[4];
    jobject subtracks, v, uuid, type, settings, initial;
    jint n, i, j;
    if (f == NULL) { throw_io(env, "cannot read track file", path); (*env)->ReleaseStringUTFChars(env, jpath, path); return; }
    failed = 0;
    get(f, magic, 4);
    if (failed || memcmp(magic, "MCTK", 4) != 0 || get_i(f) != TRACK_FORMAT) {
        fclose(f);
        throw_io(env, "not a track file:", path);
        (*env)->ReleaseStringUTFChars(env, jpath, path);
        return;
    }
    /* everything is read first, so a cut or damaged file leaves the track as it was */
    uuid = get_uuid(f, env);
    type = enum_from(env, PKG "MCFrameType", "(I)L" PKG "MCFrameType;", get_i(f));
    settings = enum_from(env, PKG "MCSettingsType", "(I)L" PKG "MCSettingsType;", get_i(f));
    v = get_version(f, env);
    initial = get_frame(f, env);
    subtracks = new_obj(env, "java/util/ArrayList", "()V");
    n = get_i(f);
    for (i = 0; i < n && !failed; i++) {
        jint stype = get_i(f), ssettings = get_i(f);
        jobject version = get_version(f, env);
        jint loc = get_i(f), len = get_i(f), m = get_i(f);
        jobject s = new_obj(env, PKG "MCSubtrack", "(IIIIII)V", stype, ssettings, 0, 0, loc, len);
        jobject frames = obj(env, s, "mFrames", "Ljava/util/List;");
        set_obj(env, s, "mVersion", "Lcom/obvotix/core/mcie2/types/MCVersion;", version);
        for (j = 0; j < m && !failed; j++) {
            jobject fr;
            (*env)->PushLocalFrame(env, 32);
            fr = (*env)->PopLocalFrame(env, get_frame(f, env));
            list_add(env, frames, fr);
            if (fr) (*env)->DeleteLocalRef(env, fr);
        }
        list_add(env, subtracks, s);
        (*env)->DeleteLocalRef(env, frames);
        (*env)->DeleteLocalRef(env, s);
        if (version) (*env)->DeleteLocalRef(env, version);
    }
    fclose(f);
    if (failed) {
        throw_io(env, "truncated track file", path);
    } else {
        if (uuid) set_obj(env, track, "mUniqueID", "Ljava/util/UUID;", uuid);
        set_obj(env, track, "mFrameType", "L" PKG "MCFrameType;", type);
        set_obj(env, track, "mSettings", "L" PKG "MCSettingsType;", settings);
        set_obj(env, track, "mVersion", "Lcom/obvotix/core/mcie2/types/MCVersion;", v);
        set_obj(env, track, "mInitialFrame", "L" PKG "MCIFrame;", initial);
        set_obj(env, track, "mSubtracks", "Ljava/util/ArrayList;", subtracks);
        (*env)->SetIntField(env, track, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, track), "mSubtracksCount", "I"), n);
    }
    (*env)->ReleaseStringUTFChars(env, jpath, path);
}

/* ---- TimeLineNativeWrapper (com.obvotix.core.nativewrappers): plain stand-in for the AAC decoder.
 * It does not decode AAC; it gives one level a block of the file's bytes (mean distance of the bytes
 * from 128, scaled to 0..1), so a voice file gets a waveform as long as its size. ---- */
#define NW(name) Java_com_obvotix_core_nativewrappers_TimeLineNativeWrapper_##name
#define SAMPLE_BLOCK 1024

static volatile jint decodingCanceled, decodingInProgress;

JNIEXPORT jfloatArray JNICALL NW(getSamplesFromAACFile)(JNIEnv *env, jclass cls, jstring jpath)
{
    const char *path;
    FILE *f;
    unsigned char block[SAMPLE_BLOCK];
    float *levels = NULL;
    size_t count = 0, cap = 0, got, k;
    jfloatArray result = NULL;
    if (jpath == NULL) return NULL;
    path = (*env)->GetStringUTFChars(env, jpath, NULL);
    f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (f == NULL) return NULL;
    decodingInProgress = 1;
    while (!decodingCanceled && (got = fread(block, 1, sizeof block, f)) > 0) {
        long sum = 0;
        for (k = 0; k < got; k++) sum += abs((int) block[k] - 128);
        if (count == cap) { cap = cap ? cap * 2 : 256; levels = realloc(levels, cap * sizeof *levels); }
        levels[count++] = (float) sum / (float) got / 128.0f;
    }
    fclose(f);
    if (!decodingCanceled) {
        result = (*env)->NewFloatArray(env, (jsize) count);
        if (count) (*env)->SetFloatArrayRegion(env, result, 0, (jsize) count, levels);
    }
    free(levels);
    decodingInProgress = 0;
    return result;
}

JNIEXPORT void JNICALL NW(setDecodingCanceled)(JNIEnv *env, jclass cls, jint value) { decodingCanceled = value; }
JNIEXPORT jint JNICALL NW(getDecodingCanceled)(JNIEnv *env, jclass cls) { return decodingCanceled; }
JNIEXPORT jint JNICALL NW(getDecodingInProgress)(JNIEnv *env, jclass cls) { return decodingInProgress; }
