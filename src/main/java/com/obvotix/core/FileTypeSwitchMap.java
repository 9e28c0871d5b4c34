package com.obvotix.core;

import com.obvotix.core.utility.FileType;

// Maps FileType ordinals to the case numbers of a switch over the file type
final class FileTypeSwitchMap 
{
    /**
     * Types not listed keep 0, the default case. For example, eFileType_Image maps to 1 and
     * eFileType_Pdf to 3.
     */
    static final int[] $SwitchMap$com$obvotix$core$utility$FileType = new int[FileType.values().length];

    static {
        // Each entry is guarded separately, so a constant absent from FileType at runtime leaves
        // only its own slot at 0.
        try {
            $SwitchMap$com$obvotix$core$utility$FileType[FileType.eFileType_Image.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obvotix$core$utility$FileType[FileType.eFileType_Video.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obvotix$core$utility$FileType[FileType.eFileType_Pdf.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }

}
