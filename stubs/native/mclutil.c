/* Stand-in for the native library mclutil (NWrapper's licence tokens and device check): gives no key and refuses.
 * L1/L2/L3 (the activation token and the two passphrases of the stored licence) return null, so no
 * activation is sent and nothing stored can be read; isValidDevice accepts no device (0). */
#include <jni.h>

#define NW(name) Java_com_obvotix_core_nativewrappers_NWrapper_##name

JNIEXPORT jstring JNICALL NW(L1)(JNIEnv *env, jclass cls) { return NULL; }
JNIEXPORT jstring JNICALL NW(L2)(JNIEnv *env, jclass cls) { return NULL; }
JNIEXPORT jstring JNICALL NW(L3)(JNIEnv *env, jclass cls) { return NULL; }

JNIEXPORT jint JNICALL NW(isValidDevice)(JNIEnv *env, jclass cls, jstring token, jint appSign) { return 0; }
