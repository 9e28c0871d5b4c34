/* Stand-in for the native library trackstorage: the track file functions of MCTrack. */
#include <jni.h>
