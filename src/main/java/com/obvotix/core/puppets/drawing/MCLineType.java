/*
 * Maps the integer line-type codes 0 to 3 onto constants and back, so stroke data stored as
 * numbers can be read and written.
 */
package com.obvotix.core.puppets.drawing;

public enum MCLineType {
    MCLineTypeInvalid(0),
    MCLineTypeEraser(1),
    MCLineTypePen(2),
    MCLineTypeHighlighter(3);
    
    private int value;
    
    MCLineType(int value) {
        this.value = value;
    }
    
    public final Integer getValue() {
        return this.value;
    }
    
    /**
     * Any code outside 0 to 3 leaves result null, so callers must allow a null type.
     */
    public static MCLineType fromValue(int projectType) {
        
        MCLineType result = null;
        
        switch (projectType) {
            case 0:
                result = MCLineTypeInvalid;
                break;
                
            case 1:
                result = MCLineTypeEraser;
                break;
               
            case 2:
                result = MCLineTypePen;    
                break;

            case 3:
                result = MCLineTypeHighlighter;
                break;
                
        }
        
        return result;
    }
}
