/*
 * Public enum of selection tool choices: CROP, LASSO, and NONE.
 */
package com.obvotix.core.activities;

public enum SelectionTool {
    CROP,
    
    LASSO,
    
    NONE
}
