/* Stand-in for the native library linerendering: the GL line renderer (LineRendererNativeWrapper).
 * A plain stand-in: it draws nothing (the drawing objects keep their strokes in their own tracks and
 * views); it keeps the size, colour, width and erase flags it is given, and the cancel flag that
 * getCancelRendering reads back. No frame is ever in progress, so waiters never block. */
#include <jni.h>

#define LR(name) Java_com_obvotix_core_nativewrappers_LineRendererNativeWrapper_##name

static struct {
    jint width, height, lineCap;
    jfloat lineWidth, red, green, blue, alpha, x, y;
    jboolean erase, cancel;
} state;

JNIEXPORT void JNICALL LR(initialize)(JNIEnv *env, jclass cls, jint width, jint height, jfloat lineWidth, jint lineCap)
{
    state.width = width; state.height = height; state.lineWidth = lineWidth; state.lineCap = lineCap;
}

JNIEXPORT void JNICALL LR(drawLine)(JNIEnv *env, jclass cls, jfloatArray points) { }
JNIEXPORT void JNICALL LR(drawFrame)(JNIEnv *env, jclass cls) { }
JNIEXPORT void JNICALL LR(clearTexture)(JNIEnv *env, jclass cls) { }
JNIEXPORT void JNICALL LR(clearView)(JNIEnv *env, jclass cls) { }

JNIEXPORT void JNICALL LR(lineStarted)(JNIEnv *env, jclass cls, jfloat x, jfloat y) { state.x = x; state.y = y; }
JNIEXPORT void JNICALL LR(lineMoved)(JNIEnv *env, jclass cls, jfloat x, jfloat y) { state.x = x; state.y = y; }
JNIEXPORT void JNICALL LR(lineEnded)(JNIEnv *env, jclass cls, jfloat x, jfloat y) { state.x = x; state.y = y; }

JNIEXPORT void JNICALL LR(setColor)(JNIEnv *env, jclass cls, jfloat r, jfloat g, jfloat b, jfloat a)
{
    state.red = r; state.green = g; state.blue = b; state.alpha = a;
}

JNIEXPORT void JNICALL LR(setDrawingProperties)(JNIEnv *env, jclass cls, jboolean isErase, jfloat width)
{
    state.erase = isErase; state.lineWidth = width;
}

JNIEXPORT void JNICALL LR(setDrawingType)(JNIEnv *env, jclass cls, jboolean isErase) { state.erase = isErase; }
JNIEXPORT void JNICALL LR(setLineWidth)(JNIEnv *env, jclass cls, jfloat width) { state.lineWidth = width; }

JNIEXPORT jboolean JNICALL LR(getCancelRendering)(JNIEnv *env, jclass cls) { return state.cancel; }
JNIEXPORT void JNICALL LR(cancelRendering)(JNIEnv *env, jclass cls, jboolean cancel) { state.cancel = cancel; }
JNIEXPORT jboolean JNICALL LR(getRenderFrameInProgress)(JNIEnv *env, jclass cls) { return JNI_FALSE; }

JNIEXPORT void JNICALL LR(cleanAndReinitialize)(JNIEnv *env, jclass cls)
{
    state.cancel = JNI_FALSE; state.x = state.y = 0;
}
