/*
 * Lists the platforms a document can record, each with a fixed integer code that MCMetadata uses
 * when reading and writing its Platform entry.
 */
package com.obvotix.core.mcie2.types;

public enum MCPlatformType {
    MCPlatformUnknown   (0),
    MCPlatformApple_iOS (1),
    MCPlatformApple_OSX (2),
    MCPlatformAndroid   (3),
    MCPlatformWindows   (4);

    private final int mValue;

    private MCPlatformType(int value){
        this.mValue = value;
    }

    public final int getValue(){
        return mValue;
    }

    /**
     * Codes 0 to 4 map to their constants. Any other code returns null rather than throwing, so a
     * caller that stores the result gets null.
     */
    public static MCPlatformType FromInteger(int value) {
        switch (value) {
            case 0:
                return MCPlatformUnknown;
            case 1:
                return MCPlatformApple_iOS;
            case 2:
                return MCPlatformApple_OSX;
            case 3:
                return MCPlatformAndroid;
            case 4:
                return MCPlatformWindows;
            default:
                return null;
        }
    }

}
