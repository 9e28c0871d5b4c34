package com.obvotix.test;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Public external storage as a device has it: asking for a path creates nothing (the host's own
 * shadow makes a folder of every path asked for, files too), and the storage root is the root of
 * the public folders (the host puts them in two different places).
 */
@Implements(Environment.class)
public class ShadowPublicStorage extends ShadowEnvironment {
    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        File root = ShadowEnvironment.getExternalStoragePublicDirectory(null);
        return root == null || type == null ? root : new File(root, type);
    }

    @Implementation
    protected static File getExternalStorageDirectory() {
        return ShadowEnvironment.getExternalStoragePublicDirectory(null);
    }
}
