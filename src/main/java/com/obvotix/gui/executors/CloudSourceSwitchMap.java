/*
 * Builds once, at class load, a table indexed by ImportSource ordinal: Google Drive maps to 1,
 * Dropbox to 2, Future Classroom to 3, and any other constant stays 0.
 */
package com.obvotix.gui.executors;

import com.obvotix.smartphones.sharing.ImportSource;

final class CloudSourceSwitchMap {
    static final int[] $SwitchMap$com$obvotix$smartphones$sharing$ImportSource;

    static {
        int[] map = new int[ImportSource.values().length];
        $SwitchMap$com$obvotix$smartphones$sharing$ImportSource = map;
        try {
            // A constant absent from the enum at run time raises NoSuchFieldError; catching it
            // leaves that slot at 0 instead of failing the class load.
            map[ImportSource.GOOGLE_DRIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obvotix$smartphones$sharing$ImportSource[ImportSource.DROPBOX.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obvotix$smartphones$sharing$ImportSource[ImportSource.FUTURE_CLASS_ROOM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
