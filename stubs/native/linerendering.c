/* Stand-in for the native library linerendering: the GL line renderer. */
#include <jni.h>
