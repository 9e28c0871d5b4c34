/* Stand-in for the native library ffmpegutils: the video codec, frame reader and audio mixer. */
#include <jni.h>
