/* Stand-in for the native library ffmpegutils: the video codec, frame reader and audio mixer.
 * No real codec: the movie export writes the frames and sound it is given into a simple frame file
 * at the path it is given, and the readers (video objects, thumbnails, the mixers) read width,
 * height, duration, frames and audio back from such files. It holds the functions of
 * VideoRecorderNativeWrapper, VideoUtilsNativeWrapper, BitmapUtilsNativeWrapper,
 * AudioMixerNativeWrapper, ConcatFramesNativeWrapper and AudioUtilsNativeWrapper.
 *
 * Frame file (numbers little-endian, as the machine has them):
 *   offset  0  "EEFV"
 *           4  int32  width
 *           8  int32  height
 *          12  float  frames per second
 *          16  int32  frame count
 *          20  int32  audio byte count
 *          24  the frames: frame count x width x height int32 pixels (ARGB, as Bitmap.getPixels gives
 *              them), row by row
 *          then the audio bytes.
 * Audio is kept as given: the bytes of each sound file handed over (the audio part of a frame file),
 * silence as zero bytes. For durations, positions, volume and mixing the stand-in reads audio as
 * 16-bit signed mono PCM at 44100 Hz, 88.2 bytes a millisecond. A file that is not a frame file is
 * audio only. Paths may carry the "file:" prefix the recorder adds. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define HEADER_SIZE 24
#define SAMPLE_RATE 44100
#define BYTES_PER_MS 88.2
#define MAX_SILENCE_MS 3600000 /* silence asked for at once is kept under an hour */
#define MAX_FILES 32

typedef struct { int32_t width, height; float fps; int32_t frames, audioBytes; } Header;

static char *path_of(JNIEnv *env, jstring jpath)
{
    const char *p;
    char *copy;
    if (jpath == NULL) return NULL;
    p = (*env)->GetStringUTFChars(env, jpath, NULL);
    copy = strdup(strncmp(p, "file:", 5) == 0 ? p + 5 : p);
    (*env)->ReleaseStringUTFChars(env, jpath, p);
    return copy;
}

static int read_header(FILE *f, Header *h)
{
    char magic[4];
    if (fseek(f, 0, SEEK_SET) != 0 || fread(magic, 1, 4, f) != 4 || memcmp(magic, "EEFV", 4) != 0) return 0;
    return fread(&h->width, 4, 1, f) == 1 && fread(&h->height, 4, 1, f) == 1 && fread(&h->fps, 4, 1, f) == 1
        && fread(&h->frames, 4, 1, f) == 1 && fread(&h->audioBytes, 4, 1, f) == 1;
}

static int header_of(JNIEnv *env, jstring jpath, Header *h)
{
    char *path = path_of(env, jpath);
    FILE *f = path ? fopen(path, "rb") : NULL;
    int ok = f != NULL && read_header(f, h);
    if (f) fclose(f);
    free(path);
    return ok;
}

static size_t ms_to_bytes(double ms) { return ((size_t) (ms * BYTES_PER_MS)) & ~(size_t) 1; }

/* The audio of a file: the audio part of a frame file, or the whole of any other file. */
static unsigned char *read_audio(const char *path, size_t *length)
{
    FILE *f = path ? fopen(path, "rb") : NULL;
    Header h;
    unsigned char *data = NULL;
    long start = 0, size;
    *length = 0;
    if (f == NULL) return NULL;
    if (read_header(f, &h)) {
        start = HEADER_SIZE + (long) h.frames * h.width * h.height * 4;
        size = h.audioBytes;
    } else {
        fseek(f, 0, SEEK_END);
        size = ftell(f);
    }
    if (size > 0 && fseek(f, start, SEEK_SET) == 0 && (data = malloc((size_t) size)) != NULL)
        *length = fread(data, 1, (size_t) size, f);
    fclose(f);
    return data;
}

/* ---- VideoRecorderNativeWrapper: the encoder ---- */
#define VR(name) Java_com_obvotix_core_nativewrappers_VideoRecorderNativeWrapper_##name

static struct {
    FILE *out;
    Header h;
    int32_t *last;
    unsigned char *audio;
    size_t audioLength, audioCapacity;
    char *soundPath;
} enc;

static void audio_append(const unsigned char *data, size_t n)
{
    if (enc.audioLength + n > enc.audioCapacity) {
        enc.audioCapacity = (enc.audioLength + n) * 2;
        enc.audio = realloc(enc.audio, enc.audioCapacity);
    }
    if (data) memcpy(enc.audio + enc.audioLength, data, n); else memset(enc.audio + enc.audioLength, 0, n);
    enc.audioLength += n;
}

static void enc_clear(void)
{
    if (enc.out) fclose(enc.out);
    free(enc.last); free(enc.audio); free(enc.soundPath);
    memset(&enc, 0, sizeof enc);
}

/* The third argument is 300 for 30 frames a second, 303 otherwise: the file's rate is it over 10. */
JNIEXPORT void JNICALL VR(initWithFramesNumber)(JNIEnv *env, jclass cls, jlong frameCount, jlong bitrate, jint rateCode)
{
    enc_clear();
    enc.h.fps = rateCode / 10.0f;
}

JNIEXPORT void JNICALL VR(encodeVideoStart)(JNIEnv *env, jclass cls, jstring jpath, jint width, jint height)
{
    char *path = path_of(env, jpath);
    float fps = enc.h.fps > 0 ? enc.h.fps : 30.0f;
    int32_t i;
    if (enc.out) fclose(enc.out);
    enc.out = path ? fopen(path, "wb") : NULL;
    free(path);
    enc.h.width = width; enc.h.height = height; enc.h.fps = fps; enc.h.frames = 0;
    free(enc.last);
    enc.last = malloc((size_t) width * height * 4);
    for (i = 0; i < width * height; i++) enc.last[i] = (int32_t) 0xFF000000; /* black until a frame comes */
    if (enc.out) {
        fwrite("EEFV", 1, 4, enc.out);
        fwrite(&enc.h, 4, 5, enc.out);
    }
}

JNIEXPORT void JNICALL VR(encodeVideoNextFrame)(JNIEnv *env, jclass cls)
{
    if (enc.out == NULL) return;
    fwrite(enc.last, 4, (size_t) enc.h.width * enc.h.height, enc.out);
    enc.h.frames++;
}

/* The bitmap's pixels are read through Bitmap.getPixels; its top-left part of the video's size is kept. */
JNIEXPORT void JNICALL VR(encodeVideoNextFrameWithBitmapConvertion)(JNIEnv *env, jclass cls, jobject bitmap)
{
    jclass bc;
    jint bw, bh, w, h, y;
    jintArray pixels;
    if (enc.out == NULL) return;
    if (bitmap != NULL) {
        bc = (*env)->GetObjectClass(env, bitmap);
        bw = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getWidth", "()I"));
        bh = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getHeight", "()I"));
        w = bw < enc.h.width ? bw : enc.h.width;
        h = bh < enc.h.height ? bh : enc.h.height;
        pixels = (*env)->NewIntArray(env, bw * bh);
        (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getPixels", "([IIIIIII)V"),
                               pixels, 0, bw, 0, 0, bw, bh);
        if (!(*env)->ExceptionCheck(env))
            for (y = 0; y < h; y++)
                (*env)->GetIntArrayRegion(env, pixels, y * bw, w, (jint *) enc.last + (size_t) y * enc.h.width);
        (*env)->DeleteLocalRef(env, pixels);
    }
    VR(encodeVideoNextFrame)(env, cls);
}

/* Remembers the sound file of the slide; encodeSoundNext adds its audio. */
JNIEXPORT void JNICALL VR(encodeSoundStart)(JNIEnv *env, jclass cls, jstring jpath, jint length)
{
    free(enc.soundPath);
    enc.soundPath = path_of(env, jpath);
}

JNIEXPORT void JNICALL VR(encodeSoundNext)(JNIEnv *env, jclass cls)
{
    size_t n;
    unsigned char *data = read_audio(enc.soundPath, &n);
    if (data) audio_append(data, n);
    free(data);
    free(enc.soundPath);
    enc.soundPath = NULL;
}

/* Silence of the given milliseconds. */
JNIEXPORT void JNICALL VR(calculateEmptySoundFramesCount)(JNIEnv *env, jclass cls, jint ms)
{
    if (ms > 0) audio_append(NULL, ms_to_bytes(ms < MAX_SILENCE_MS ? ms : MAX_SILENCE_MS));
}

/* Appends the audio, writes the frame and audio counts into the header and closes the file. */
JNIEXPORT void JNICALL VR(encodeVideoEnd)(JNIEnv *env, jclass cls, jstring jpath)
{
    if (enc.out) {
        if (enc.audioLength) fwrite(enc.audio, 1, enc.audioLength, enc.out);
        enc.h.audioBytes = (int32_t) enc.audioLength;
        fseek(enc.out, 16, SEEK_SET);
        fwrite(&enc.h.frames, 4, 1, enc.out);
        fwrite(&enc.h.audioBytes, 4, 1, enc.out);
    }
    enc_clear();
}

/* ---- VideoUtilsNativeWrapper and AudioUtilsNativeWrapper: probing ---- */
#define VU(name) Java_com_obvotix_core_nativewrappers_VideoUtilsNativeWrapper_##name

/* Milliseconds. */
JNIEXPORT jint JNICALL VU(getVideoDuration)(JNIEnv *env, jclass cls, jstring jpath)
{
    Header h;
    return header_of(env, jpath, &h) && h.fps > 0 ? (jint) (h.frames * 1000.0 / h.fps) : 0;
}

/* Milliseconds of audio. */
JNIEXPORT jint JNICALL VU(getAudioFileDuration)(JNIEnv *env, jclass cls, jstring jpath)
{
    char *path = path_of(env, jpath);
    size_t n;
    unsigned char *data = read_audio(path, &n);
    free(data);
    free(path);
    return (jint) (n / BYTES_PER_MS);
}

JNIEXPORT jfloat JNICALL VU(getVideoFPS)(JNIEnv *env, jclass cls, jstring jpath)
{
    Header h;
    return header_of(env, jpath, &h) ? h.fps : 0;
}

JNIEXPORT jint JNICALL VU(getVideoFileWidth)(JNIEnv *env, jclass cls, jstring jpath)
{
    Header h;
    return header_of(env, jpath, &h) ? h.width : 0;
}

JNIEXPORT jint JNICALL VU(getVideoFileHeight)(JNIEnv *env, jclass cls, jstring jpath)
{
    Header h;
    return header_of(env, jpath, &h) ? h.height : 0;
}

JNIEXPORT jint JNICALL VU(hasAudioStream)(JNIEnv *env, jclass cls, jstring jpath)
{
    Header h;
    return header_of(env, jpath, &h) && h.audioBytes > 0 ? 1 : 0;
}

/* The stand-in's audio rate for a file that is there, 0 (unknown) otherwise. */
JNIEXPORT jint JNICALL Java_com_obvotix_core_nativewrappers_AudioUtilsNativeWrapper_getAudioFileSamplingRate(JNIEnv *env, jclass cls, jstring jpath)
{
    char *path = path_of(env, jpath);
    FILE *f = path ? fopen(path, "rb") : NULL;
    free(path);
    if (f == NULL) return 0;
    fclose(f);
    return SAMPLE_RATE;
}

/* ---- BitmapUtilsNativeWrapper: frame reader, files open under the caller's id ---- */
#define BU(name) Java_com_obvotix_core_nativewrappers_BitmapUtilsNativeWrapper_##name

static struct { char *id, *path; FILE *f; Header h; int32_t next; } files[MAX_FILES];

static int find_file(JNIEnv *env, jstring jid)
{
    const char *id;
    int i, found = -1;
    if (jid == NULL) return -1;
    id = (*env)->GetStringUTFChars(env, jid, NULL);
    for (i = 0; i < MAX_FILES && found < 0; i++)
        if (files[i].id && strcmp(files[i].id, id) == 0) found = i;
    (*env)->ReleaseStringUTFChars(env, jid, id);
    return found;
}

static void close_file(int i)
{
    if (i < 0) return;
    if (files[i].f) fclose(files[i].f);
    free(files[i].id); free(files[i].path);
    memset(&files[i], 0, sizeof files[i]);
}

static int32_t frame_at_ms(int i, jint ms) { return (int32_t) (ms * (double) files[i].h.fps / 1000.0); }

/* Reads frame index (kept within the file) into the bitmap through Bitmap.setPixels. */
static void read_frame(JNIEnv *env, int i, int32_t index, jobject bitmap)
{
    Header *h = &files[i].h;
    size_t count = (size_t) h->width * h->height;
    jint *pixels;
    jintArray array;
    jclass bc;
    jint bw, bh;
    if (h->frames <= 0 || bitmap == NULL) return;
    if (index >= h->frames) index = h->frames - 1;
    if (index < 0) index = 0;
    pixels = malloc(count * 4);
    fseek(files[i].f, HEADER_SIZE + (long) index * (long) count * 4, SEEK_SET);
    if (fread(pixels, 4, count, files[i].f) == count) {
        bc = (*env)->GetObjectClass(env, bitmap);
        bw = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getWidth", "()I"));
        bh = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getHeight", "()I"));
        array = (*env)->NewIntArray(env, (jsize) count);
        (*env)->SetIntArrayRegion(env, array, 0, (jsize) count, pixels);
        (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V"), array, 0,
                               h->width, 0, 0, bw < h->width ? bw : h->width, bh < h->height ? bh : h->height);
        (*env)->DeleteLocalRef(env, array);
    }
    free(pixels);
    files[i].next = index + 1;
}

/* The file table needs no set-up. */
JNIEXPORT void JNICALL BU(bitmaputilsConfig)(JNIEnv *env, jclass cls) { }

/* 1 when the file is a frame file; an id already open on the same file stays where it is. */
JNIEXPORT jint JNICALL BU(bitmaputilsPrepareFile)(JNIEnv *env, jclass cls, jstring jpath, jstring jid)
{
    char *path = path_of(env, jpath);
    int i = find_file(env, jid);
    const char *id;
    if (path == NULL || jid == NULL) { free(path); return 0; }
    if (i >= 0 && strcmp(files[i].path, path) == 0) { free(path); return 1; }
    close_file(i);
    for (i = 0; i < MAX_FILES && files[i].id; i++) { }
    if (i == MAX_FILES || (files[i].f = fopen(path, "rb")) == NULL || !read_header(files[i].f, &files[i].h)) {
        if (i < MAX_FILES) close_file(i);
        free(path);
        return 0;
    }
    id = (*env)->GetStringUTFChars(env, jid, NULL);
    files[i].id = strdup(id);
    (*env)->ReleaseStringUTFChars(env, jid, id);
    files[i].path = path;
    return 1;
}

JNIEXPORT jint JNICALL BU(bitmaputilsGetWidth)(JNIEnv *env, jclass cls, jstring jid)
{
    int i = find_file(env, jid);
    return i < 0 ? 0 : files[i].h.width;
}

JNIEXPORT jint JNICALL BU(bitmaputilsGetHeight)(JNIEnv *env, jclass cls, jstring jid)
{
    int i = find_file(env, jid);
    return i < 0 ? 0 : files[i].h.height;
}

/* The frame shown at the given millisecond. */
JNIEXPORT void JNICALL BU(bitmaputilsGetBitmapAt)(JNIEnv *env, jclass cls, jobject bitmap, jint ms, jstring jid)
{
    int i = find_file(env, jid);
    if (i >= 0) read_frame(env, i, frame_at_ms(i, ms), bitmap);
}

JNIEXPORT void JNICALL BU(bitmaputilsGetNextBitmap)(JNIEnv *env, jclass cls, jobject bitmap, jstring jid)
{
    int i = find_file(env, jid);
    if (i >= 0) read_frame(env, i, files[i].next, bitmap);
}

/* The next frame read is the one at the given millisecond. */
JNIEXPORT void JNICALL BU(bitmaputilsSeekFrame)(JNIEnv *env, jclass cls, jstring jid, jint ms)
{
    int i = find_file(env, jid);
    if (i >= 0) files[i].next = frame_at_ms(i, ms);
}

JNIEXPORT void JNICALL BU(skipVideoFrames)(JNIEnv *env, jclass cls, jint count, jstring jid)
{
    int i = find_file(env, jid);
    if (i >= 0) files[i].next += count;
}

JNIEXPORT void JNICALL BU(bitmaputilsCloseFile)(JNIEnv *env, jclass cls, jstring jid)
{
    close_file(find_file(env, jid));
}

/* ---- AudioMixerNativeWrapper: mixes its inputs' audio into one output ---- */
#define AM(name) Java_com_obvotix_core_nativewrappers_AudioMixerNativeWrapper_##name

static struct { char *inputs[MAX_FILES]; int count; char *output; volatile int canceled; } mixer;

static void mixer_clear(void)
{
    int i;
    for (i = 0; i < mixer.count; i++) free(mixer.inputs[i]);
    free(mixer.output);
    mixer.count = 0;
    mixer.output = NULL;
}

JNIEXPORT void JNICALL AM(audioMixerConfig)(JNIEnv *env, jclass cls)
{
    mixer_clear();
    mixer.canceled = 0;
}

JNIEXPORT jint JNICALL AM(openInputFile)(JNIEnv *env, jclass cls, jstring jpath, jstring jid)
{
    char *path = path_of(env, jpath);
    FILE *f = path ? fopen(path, "rb") : NULL;
    if (f == NULL || mixer.count == MAX_FILES) { if (f) fclose(f); free(path); return 0; }
    fclose(f);
    mixer.inputs[mixer.count++] = path;
    return 1;
}

JNIEXPORT jint JNICALL AM(openOutputFile)(JNIEnv *env, jclass cls, jstring jpath)
{
    free(mixer.output);
    mixer.output = path_of(env, jpath);
    return mixer.output != NULL;
}

JNIEXPORT void JNICALL AM(createFilterGraph)(JNIEnv *env, jclass cls) { }

/* Sums the inputs' samples, clipped to 16 bits, as long as the longest input; 0 on failure or cancel. */
JNIEXPORT jint JNICALL AM(mixFiles)(JNIEnv *env, jclass cls)
{
    unsigned char *data[MAX_FILES];
    size_t lengths[MAX_FILES], longest = 0, s;
    int16_t *mix;
    FILE *out;
    int i;
    if (mixer.canceled || mixer.output == NULL || mixer.count == 0) return 0;
    for (i = 0; i < mixer.count; i++) {
        data[i] = read_audio(mixer.inputs[i], &lengths[i]);
        if (lengths[i] > longest) longest = lengths[i];
    }
    mix = malloc(longest + 2);
    for (s = 0; s < longest / 2; s++) {
        int32_t sum = 0;
        for (i = 0; i < mixer.count; i++)
            if (2 * s + 1 < lengths[i]) sum += (int16_t) (data[i][2 * s] | (data[i][2 * s + 1] << 8));
        mix[s] = (int16_t) (sum > 32767 ? 32767 : sum < -32768 ? -32768 : sum);
    }
    for (i = 0; i < mixer.count; i++) free(data[i]);
    out = mixer.canceled ? NULL : fopen(mixer.output, "wb");
    if (out) { fwrite(mix, 2, longest / 2, out); fclose(out); }
    free(mix);
    return out != NULL;
}

JNIEXPORT void JNICALL AM(freeGraph)(JNIEnv *env, jclass cls) { }
JNIEXPORT void JNICALL AM(finishMixing)(JNIEnv *env, jclass cls) { }
JNIEXPORT void JNICALL AM(cleanUp)(JNIEnv *env, jclass cls) { mixer_clear(); }
JNIEXPORT void JNICALL AM(cancel)(JNIEnv *env, jclass cls) { mixer.canceled = 1; }

/* ---- ConcatFramesNativeWrapper: copies parts of one input's audio into one output ---- */
#define CF(name) Java_com_obvotix_core_nativewrappers_ConcatFramesNativeWrapper_##name
#define CHUNK_MS 1000

static struct { unsigned char *input; size_t length, position, sinceSeek; FILE *out; volatile int canceled; } concat;

static void concat_clear(void)
{
    free(concat.input);
    if (concat.out) fclose(concat.out);
    memset((void *) &concat, 0, sizeof concat);
}

JNIEXPORT void JNICALL CF(registerCodecs)(JNIEnv *env, jclass cls) { concat_clear(); }

JNIEXPORT jint JNICALL CF(openInputFile)(JNIEnv *env, jclass cls, jstring jpath)
{
    char *path = path_of(env, jpath);
    free(concat.input);
    concat.input = read_audio(path, &concat.length);
    concat.position = concat.sinceSeek = 0;
    free(path);
    return concat.input != NULL;
}

JNIEXPORT jint JNICALL CF(openOutputFile)(JNIEnv *env, jclass cls, jstring jpath)
{
    char *path = path_of(env, jpath);
    if (concat.out) fclose(concat.out);
    concat.out = path ? fopen(path, "wb") : NULL;
    free(path);
    return concat.out != NULL;
}

/* The output is bare audio: there is no header to write. */
JNIEXPORT void JNICALL CF(writeHeader)(JNIEnv *env, jclass cls) { }

JNIEXPORT jint JNICALL CF(getInputFileLocationMillis)(JNIEnv *env, jclass cls)
{
    return (jint) (concat.position / BYTES_PER_MS);
}

/* Silence of the given milliseconds. */
JNIEXPORT void JNICALL CF(appendEmptyFrames)(JNIEnv *env, jclass cls, jint ms)
{
    size_t n = ms > 0 ? ms_to_bytes(ms < MAX_SILENCE_MS ? ms : MAX_SILENCE_MS) : 0;
    unsigned char *zeros;
    if (concat.out == NULL || n == 0) return;
    zeros = calloc(n, 1);
    fwrite(zeros, 1, n, concat.out);
    free(zeros);
}

/* Copies up to a second of the input at the volume given, until lengthMs since the last seek are
 * copied or the input ends: 2 to go on, 1 when done, 0 on error or cancel. */
JNIEXPORT jint JNICALL CF(appendFramesFromInput)(JNIEnv *env, jclass cls, jint unused, jint lengthMs, jfloat volume)
{
    size_t wanted = ms_to_bytes(lengthMs), n = ms_to_bytes(CHUNK_MS), k;
    if (concat.canceled || concat.out == NULL || concat.input == NULL) return 0;
    if (n > wanted - concat.sinceSeek) n = wanted > concat.sinceSeek ? wanted - concat.sinceSeek : 0;
    if (n > concat.length - concat.position) n = (concat.length - concat.position) & ~(size_t) 1;
    for (k = 0; k < n; k += 2) {
        unsigned char *p = concat.input + concat.position + k;
        float v = (int16_t) (p[0] | (p[1] << 8)) * volume;
        int16_t sample = (int16_t) (v > 32767 ? 32767 : v < -32768 ? -32768 : v);
        fwrite(&sample, 2, 1, concat.out);
    }
    concat.position += n;
    concat.sinceSeek += n;
    return concat.sinceSeek >= wanted || concat.position + 1 >= concat.length || n == 0 ? 1 : 2;
}

JNIEXPORT void JNICALL CF(seekInputFile)(JNIEnv *env, jclass cls, jint ms)
{
    size_t p = ms > 0 ? ms_to_bytes(ms) : 0;
    concat.position = p < concat.length ? p : concat.length;
    concat.sinceSeek = 0;
}

JNIEXPORT void JNICALL CF(finilizeFile)(JNIEnv *env, jclass cls)
{
    if (concat.out) fclose(concat.out);
    concat.out = NULL;
}

JNIEXPORT void JNICALL CF(cancel)(JNIEnv *env, jclass cls) { concat.canceled = 1; }
JNIEXPORT void JNICALL CF(cleanUp)(JNIEnv *env, jclass cls) { concat_clear(); }
