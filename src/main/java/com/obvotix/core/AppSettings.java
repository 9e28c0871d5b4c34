/*
 * Holds an app's name plus save, load, tablet and save-concept flags in public mutable fields,
 * with string constants naming two of the flags.
 */
package com.obvotix.core;

public final class AppSettings
{
    public static final String KEY_IS_NEW_SAVE_CONCEPT = "IsNewSaveConcept";
    public static final String KEY_IS_TABLET = "IsTablet";
    
    public String	name = "";
    public boolean	saveEnabled = false;
    public boolean	loadEnabled = false;
    public boolean	tablet = false;
    public boolean	newSaveConcept = true;

    /**
     * Save and load are always switched on here, whatever the arguments, unlike the field defaults
     * of false.
     */
    public AppSettings( String name, boolean isTablet, boolean isNewSaveConcept )
    {
    	this.name			= name;
    	this.saveEnabled	= true;
    	this.loadEnabled	= true;
    	this.tablet			= isTablet;
    	this.newSaveConcept = isNewSaveConcept;
    };
}
