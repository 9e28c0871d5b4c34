package com.obvotix.core.mcie2.types;

/**
 * Type of Inspiration Engine project
 */
public enum MCProjectType {

    MCProjectTypeUnknown    (      0   ), // unknown project type
    MCProjectTypeBase       (      1   ), // just very basic abstract project

    /**
     * Linear project @note EE
     */
    MCProjectTypeLinear               (       2), // linear structure

    /**
     * Project for Mindmaps @note FA
     */
    MCProjectTypeMindmap    (       3),

    /**
     * Project for puzzles @note SA
     */
    MCProjectTypePuzzles    (       4),

    /**
     * Aliases that share the values 2, 3 and 4 with Linear, Mindmap and Puzzles. They are still
     * distinct constants for == and switch.
     */
    MCProjectTypeExplainEverything   (MCProjectTypeLinear),
    MCProjectTypeFinalArgument(MCProjectTypeMindmap),
    MCProjectTypeStickAround   (MCProjectTypePuzzles);


    private final int mValue;

    private MCProjectType(int value){
        this.mValue = value;
    }

    // alias of another project type, sharing its value
    private MCProjectType(MCProjectType value){
        // The referenced constant must be declared earlier in the list, because a forward
        // reference to it will not compile.
        this.mValue = value.mValue;
    }

    public final int getValue(){
        return mValue;
    }

    /**
     * Shared values return the alias, so a Linear type written out reads back as
     * MCProjectTypeExplainEverything, not MCProjectTypeLinear.
     */
    public static MCProjectType FromInteger(int value) {
        switch (value) {
            case 0:
                return MCProjectTypeUnknown;
            case 1:
                return MCProjectTypeBase;
            case 2:
                return MCProjectTypeExplainEverything;
            case 3:
                return MCProjectTypeFinalArgument;
            case 4:
                return MCProjectTypeStickAround;
            default:
                return null;
        }
    }
}
