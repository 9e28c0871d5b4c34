package com.obvotix.core;

import android.graphics.Color;

import org.simpleframework.xml.Element;

/**
 * 
 * A class that contains information about the user's configuration settings in this project.
 *
 */
public class ProjectConfigurationData {
    
    // User choice of color slot
    public UserColorNumber colorNumber = UserColorNumber.eUserColorNumber_Color1;
    
    // Support for 3 custom user colors
    @Element(name="mUserFillColor1", required=false)
    public int userFillColor1 = Color.WHITE;
    
    @Element(name="mUserFillColor2", required=false)
    public int userFillColor2 = Color.WHITE;
    
    @Element(name="mUserFillColor3", required=false)
    public int userFillColor3 = Color.WHITE;
    
    /**
     * Unlike the fill colors, these three line color elements are required, so reading XML that
     * lacks any of them fails instead of falling back to white.
     */
    @Element(name="mUserLineColor1")
    public int userLineColor1 = Color.WHITE;
    
    @Element(name="mUserLineColor2")
    public int userLineColor2 = Color.WHITE;
    
    @Element(name="mUserLineColor3")
    public int userLineColor3 = Color.WHITE;
	
}
