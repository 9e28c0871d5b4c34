/* Stand-in for the native library mclutil (NWrapper's licence tokens and device check): gives no key and refuses. */
#include <jni.h>
