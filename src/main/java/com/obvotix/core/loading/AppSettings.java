/*
 * Keeps the app's user settings in one private SharedPreferences file and exposes them as static
 * getter and setter pairs. getInstance stores the Context that every accessor uses, so it has to
 * be called before any getter or setter; until then appContext is null and any access throws a
 * NullPointerException. Each setter opens a new editor and commits at once, and each getter falls
 * back to a default when the key was never written. Enum settings are stored as their int value or
 * their string form and turned back into the enum when read.
 */
package com.obvotix.core.loading;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvotix.core.export.VideoExportQuality;
import com.obvotix.core.export.VideoExportResolution;
import com.obvotix.core.opengl.GLSupportState;
import com.obvotix.core.tools.laser.LaserPointerType;
import com.obvotix.core.tools.shape.ToolShapeType;
import com.obvotix.explaineverything.R;

import java.util.Set;

/**
 * The constructor is private and every accessor is static, so the object returned by getInstance
 * holds no state; its only effect is to record the context.
 */
public final class AppSettings {
 
    /**
     * These strings are the names under which values are saved on the device, so renaming one
     * leaves the old value unread and its getter returns the default again.
     */
    private static final String FIRST_RUN_KEY = "SpFirstRun";
    private static final String SHAPE_TYPE_KEY = "STShapeType";
    private static final String SHADOW_PRESENCE_KEY = "STShadowPresence";
    private static final String BORDER_WIDTH_KEY = "STBorderWidth";
    private static final String LICENSE_INFORMATION_KEY = "MCLicenseInformation";
    private static final String LAST_UTC_VALUE_KEY = "MCLastUTCValue";
    private static final String VALID_TO_DATE_KEY = "MCValidToDate";
    private static final String EMPTY_SLIDE_COMPRESSION_TIME_KEY = "EmptySlideCompressionTime";
    private static final String TWO_FINGER_SCROLL_KEY = "TwoFingerScroll";
    private static final String SPEN_WRIST_GUARD_KEY = "SPENWristGuard";
    private static final String PDF_SHADOW_KEY = "PDFShadowOnOff";
    private static final String PROJECT_CONVERTER_KEY = "ProjectConverterOnOff";
    private static final String PDF_IMPORT_TO_PAGE_WIDTH_KEY = "PDFImportToPageWidth";
    private static final String FUTURE_CLASSROOM_AUTH_DATA_KEY = "FutureClassroomAuthenticationData";
    private static final String FUTURE_CLASSROOM_LAST_PATH_KEY= "FutureClassroomLastVisitedPath";
    private static final String FUTURE_CLASSROOM_LOGIN_KEY= "FutureClassroomLogin";
    private static final String OPENGL_CONVERTER_KEY = "OpenGLConverterOnOff";
    private static final String OPENGL_DRAWING_SUPPORT_KEY = "OpenGLDrawingSupport";
    private static final String OPENGL_DRAWING_INFO_KEY = "OpenGLDrawingInfo";
    private static final String CAMERA_FRONT_RES_KEY = "CameraFrontRes";
    private static final String CAMERA_BACK_RES_KEY = "CameraBackRes";
    private static final String CAMERA_FRONT_CURR_RES_KEY = "CameraFrontCurrRes";
    private static final String CAMERA_BACK_CURR_RES_KEY = "CameraBackCurrRes";

    /**
     * Both getEditor and getPreferences open the file by this name, so changing it points every
     * accessor at a new, empty file.
     */
    private static final String PREFERENCES_NAME = "AppPreferences";
    private static final String EXPORT_VIDEO_RESOLUTION_KEY = "ExportVideoResolution";
    private static final String EXPORT_VID_RESOLUTION_VALUE_KEY = "ExportVidResolutionValue";
    private static final String EXPORT_VID_QUALITY_KEY = "ExportVidQuality";
    private static final String EXPORT_VIDEO_SWITCH_KEY = "ExportVideoSwitch";
    private static final String EXPORT_AUDIO_KEY = "ExportAudio";
    private static final String SAVE_TO_GALLERY_KEY = "SaveToGallery";
    private static final String YOUTUBE_LOGIN_KEY = "AccountstYoutubeLogin";
    private static final String GOOGLE_DRIVE_LOGIN_KEY = "AccountstGoogleDriveLogin";
    private static final String DROPBOX_LOGIN_KEY = "AccountstDropBoxLogin";
    private static final String DRAW_TOOL_PEN_WIDTH_KEY = "DrawToolPenWidth";
    private static final String LASER_POINTER_TOOL_TYPE_KEY = "LaserPointerToolType";
    private static final String ERASE_TOOL_PEN_WIDTH_KEY = "EraseToolPenWidth";
    private static final String YOUTUBE_REFRESH_TOKEN_KEY = "YoutubeRefreshToken";
    private static final String TEXT_TOOL_FONT_COLOR_KEY = "TextToolFontColor";
    /**
     * Stored colours are plain int values, and this constant is the fallback for the text tool's
     * font colour.
     */
    private static final int BLACK_COLOR = 0xFF000000;
    private static final String DRAWING_TOOL_COLOR_KEY = "DrawingToolColor";
    /**
     * The drawing tool colour falls back to the same value as the text font colour.
     */
    private static final int DEFAULT_COLOR = BLACK_COLOR;
    private static final String GOOGLE_DRIVE_ACCOUNT_NAME_KEY = "GoogleDriveAccountName";
    private static final String GDRIVE_LAST_VIS_PATH_KEY = "GDriveLastVisPath";
    private static final String GDRIVE_LAST_VIS_PATH_ID_KEY = "GDriveLastVisPathID";
    private static final String DROPBOX_LAST_VIS_PATH_KEY = "DropboxLastVisPath";

    /**
     * Kept as a boxed Float so callers can reuse it; it is unboxed when passed as the getFloat
     * default.
     */
    public static final Float DEFAULT_DRAW_PEN_WIDTH = 4.0f;
    /**
     * The laser type is saved as this enum string, and getLaserPointerToolType reads it back with
     * LaserPointerType.parse, so toString and parse must agree.
     */
    public static final String DEFAULT_LASER_POINTER_TOOL_TYPE = LaserPointerType.eLaserPointerType_Large.toString();
    public static final Float DEFAULT_ERASE_PEN_WIDTH = 14.0f;
    /**
     * A null default means the getter returns null until a value has been saved.
     */
    private static final String DEFAULT_YOUTUBE_REFRESH_TOKEN = null;
    private static final String DEFAULT_GOOGLE_DRIVE_ACCOUNT_NAME = null;
    
    // instance
    private static AppSettings instance = null;

    /** Application context */
	private static Context appContext = null;

	////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Get Instance
	 * @param context Application context, used for the preferences and resources
	 * @return the shared instance
	 */
	public static AppSettings getInstance( Context context ) {
		// Created on the first call; later calls return the same object.
		if (instance == null) {
			instance = new AppSettings();
		}
		// The context is replaced on every call, even when the instance already exists, so the
		// most recent caller's context serves all static accessors.
		appContext = context;
		return instance;
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructor
	 */
	private AppSettings() {
	}


	////////////////////////////////////////////////////////////////////////////////////////////
	/** Get editor instance for app preferences */
	private static SharedPreferences.Editor getEditor() {
		// A new Editor is made for each call, so each setter writes and commits its own single
		// change.
		return appContext.getSharedPreferences( AppSettings.PREFERENCES_NAME, Context.MODE_PRIVATE ).edit();
	}
	
	/** Get preferences */
	private static SharedPreferences getPreferences() {
		return appContext.getSharedPreferences(AppSettings.PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	// Export video resolution
	public static void setExportVideoResolution( VideoExportResolution resolution ) {
		// commit writes to disk before returning; its boolean result is ignored here, so a failed
		// write goes unnoticed.
		getEditor().putInt( EXPORT_VIDEO_RESOLUTION_KEY, resolution.getValue() ).commit();
	}
	public static VideoExportResolution getExportVideoResolution() {
		// The enum is stored as its int value; with no saved value the 1024x768 resolution is
		// returned, and fromValue maps the int back to an enum.
		return VideoExportResolution.fromValue( getPreferences().getInt( EXPORT_VIDEO_RESOLUTION_KEY, VideoExportResolution.VideoExportResolution1024x768.getValue() ) );
	}

	// User chosen video resolution
	public static void setExportVidResolutionValue(String value) {
		// This free-form string is saved under its own key, apart from the enum under
		// EXPORT_VIDEO_RESOLUTION_KEY; the two are never updated together.
		getEditor().putString(EXPORT_VID_RESOLUTION_VALUE_KEY, value).commit();
	}
	public static String getExportVidResolutionValue() {
		return getPreferences().getString(EXPORT_VID_RESOLUTION_VALUE_KEY, "1024/n768");
	}
	
	//Export video quality
	public static void setExportVidQuality(VideoExportQuality value) {
		getEditor().putInt(EXPORT_VID_QUALITY_KEY, value.getValue()).commit();
	}
	public static VideoExportQuality getExportVidQuality() {
		// Quality falls back to the High value when nothing has been saved.
		return VideoExportQuality.fromValue(getPreferences().getInt(EXPORT_VID_QUALITY_KEY, VideoExportQuality.VideoExportQualityHigh.getValue()));
	}	
	
	/**
	 * All four account login flags default to false, so on a fresh install every service reads as
	 * logged out.
	 */
	public static boolean isYoutubeLoggedIn() {
		return getPreferences().getBoolean(YOUTUBE_LOGIN_KEY, false);
	}
	public static void setYoutubeLoggedIn(boolean youtubeLoggedIn) {
		getEditor().putBoolean(YOUTUBE_LOGIN_KEY, youtubeLoggedIn ).commit();
	}

	public static boolean isGoogleDriveLoggedIn() {
		return getPreferences().getBoolean(GOOGLE_DRIVE_LOGIN_KEY, false);
	}
	public static void setGoogleDriveLoggedIn(boolean googleDriveLoggedIn) {
		getEditor().putBoolean(GOOGLE_DRIVE_LOGIN_KEY, googleDriveLoggedIn).commit();
	}
	
	public static boolean isDropboxLoggedIn() {
		return getPreferences().getBoolean(DROPBOX_LOGIN_KEY, false);
	}
	public static void setDropboxLoggedIn(boolean dropboxLoggedIn) {
		getEditor().putBoolean(DROPBOX_LOGIN_KEY, dropboxLoggedIn).commit();
	}

	public static boolean isFutureClassroomLoggedIn() {
		return getPreferences().getBoolean(FUTURE_CLASSROOM_LOGIN_KEY, false);
	}
	public static void setFutureClassroomLoggedIn(boolean futureClassroomLoggedIn) {
		getEditor().putBoolean(FUTURE_CLASSROOM_LOGIN_KEY, futureClassroomLoggedIn).commit();
	}

	public static boolean isExportAudio() {
		// Audio export and saving to the gallery both default to true until turned off.
		return getPreferences().getBoolean( EXPORT_AUDIO_KEY, true );
	}
	public static void setExportAudio( boolean exportAudio) {
		getEditor().putBoolean( EXPORT_AUDIO_KEY, exportAudio).commit();
	}

	public static boolean isSaveToGallery() {
		return getPreferences().getBoolean( SAVE_TO_GALLERY_KEY, true );
	}
	public static void setSaveToGallery( boolean saveToGallery) {
		getEditor().putBoolean( SAVE_TO_GALLERY_KEY, saveToGallery).commit();
	}
	
	public static float getDrawToolPenWidth() {
		// With nothing saved the pen width is DEFAULT_DRAW_PEN_WIDTH (4.0); the eraser uses
		// DEFAULT_ERASE_PEN_WIDTH (14.0).
		return getPreferences().getFloat(DRAW_TOOL_PEN_WIDTH_KEY, DEFAULT_DRAW_PEN_WIDTH);
	}
	public static void setDrawToolPenWidth(float drawToolPenWidth) {
		getEditor().putFloat(DRAW_TOOL_PEN_WIDTH_KEY, drawToolPenWidth).commit();
	}
	

    public static LaserPointerType getLaserPointerToolType() {
        return LaserPointerType.parse(getPreferences().getString(LASER_POINTER_TOOL_TYPE_KEY, DEFAULT_LASER_POINTER_TOOL_TYPE));
    }
    public static void setLaserPointerToolType(LaserPointerType laserPointerToolType) {
        getEditor().putString(LASER_POINTER_TOOL_TYPE_KEY, laserPointerToolType.toString()).commit();
    }
	
	public static float getEraseToolPenWidth() {
		return getPreferences().getFloat(ERASE_TOOL_PEN_WIDTH_KEY, DEFAULT_ERASE_PEN_WIDTH);
	}
	public static void setEraseToolPenWidth(float eraseToolPenWidth) {
		getEditor().putFloat(ERASE_TOOL_PEN_WIDTH_KEY, eraseToolPenWidth).commit();
	}

    public static String getYoutubeRefreshToken() {
        // The token is kept as plain text in the preferences file and reads as null until it is
        // first set.
        return getPreferences().getString(YOUTUBE_REFRESH_TOKEN_KEY, DEFAULT_YOUTUBE_REFRESH_TOKEN);
    }
    public static void setYoutubeRefreshToken(String youtubeRefreshToken) {
        // Passing null to putString removes the key, after which the getter returns its null
        // default again.
        getEditor().putString(YOUTUBE_REFRESH_TOKEN_KEY, youtubeRefreshToken).commit();
    }
    
    public static int getTextToolFontColor() {
        return getPreferences().getInt(TEXT_TOOL_FONT_COLOR_KEY, BLACK_COLOR);
    }
    public static void setTextToolFontColor(int fontColor) {
        getEditor().putInt(TEXT_TOOL_FONT_COLOR_KEY, fontColor).commit();
    }
    
    public static int getDrawingToolColor() {
        return getPreferences().getInt(DRAWING_TOOL_COLOR_KEY, DEFAULT_COLOR);
    }
    public static void setDrawingToolColor(int drawingToolColor) {
        getEditor().putInt(DRAWING_TOOL_COLOR_KEY, drawingToolColor).commit();
    }
    
    public static String getGoogleDriveAccountName() {
        return getPreferences().getString(GOOGLE_DRIVE_ACCOUNT_NAME_KEY,DEFAULT_GOOGLE_DRIVE_ACCOUNT_NAME);
    }
    public static void setGoogleDriveAccountName(String googleDriveAccountName) {
        getEditor().putString(GOOGLE_DRIVE_ACCOUNT_NAME_KEY, googleDriveAccountName).commit();
    }

    /**
     * Where the Drive client sends its calls; a run or test on this machine points it at the
     * replacement server (stubs/java/stubs/servers/DriveServer.java).
     */
    public static String getGoogleDriveRootUrl() {
        // The key is written inline here rather than as a constant; the default is returned
        // whenever no value is saved under it.
        return getPreferences().getString("GoogleDriveRootUrl", "https://www.googleapis.com/");
    }

    public static String getGDriveLastVisPath() {
        // The Drive folder path and its id are kept under separate keys and are set one at a time,
        // so they can get out of step.
        return getPreferences().getString(GDRIVE_LAST_VIS_PATH_KEY, null);
    }
    public static void setGDriveLastVisPath(String path) {
        getEditor().putString(GDRIVE_LAST_VIS_PATH_KEY, path).commit();
    }

    public static String getGDriveLastVisPathId() {
        return getPreferences().getString(GDRIVE_LAST_VIS_PATH_ID_KEY, null);
    }
    public static void setGDriveLastVisPathId(String id) {
        getEditor().putString(GDRIVE_LAST_VIS_PATH_ID_KEY, id).commit();
    }

    public static String getFutureClassroomLastVisitedPath() {
        return getPreferences().getString(FUTURE_CLASSROOM_LAST_PATH_KEY, null);
    }
    public static void setFutureClassroomLastVisitedPath(String classroomId) {
        getEditor().putString(FUTURE_CLASSROOM_LAST_PATH_KEY, classroomId).commit();
    }

    public static void setShapeType( ToolShapeType shapeType )
    {
        // Saves the enum's int value; getShapeType turns that int back into an enum.
        getEditor().putInt(SHAPE_TYPE_KEY, shapeType.getValue()).commit();
    }
 
    public static String getDropboxLastVisPath() {
        return getPreferences().getString(DROPBOX_LAST_VIS_PATH_KEY, null);
    }
    public static void setDropboxLastVisPath(String path) {
        getEditor().putString(DROPBOX_LAST_VIS_PATH_KEY, path).commit();
    }

    /**
     * Works out the shape by comparing the saved int with four known shapes in turn.
     */
    public static ToolShapeType getShapeType()
    {
        // Arrow is both the default and the fallback: a saved value that matches none of
        // Rectangle, Line, Circle or Star (including one from any other ToolShapeType) comes back
        // as Arrow. For example, a saved value equal to Circle's returns Circle.
        ToolShapeType resultShapeType = ToolShapeType.ShapeTypeArrow;
        
        int shapeTypeValueFromPreference = getPreferences().getInt( SHAPE_TYPE_KEY, ToolShapeType.ShapeTypeArrow.getValue() );
        if ( ToolShapeType.ShapeTypeRectangle.getValue() == shapeTypeValueFromPreference )
            resultShapeType = ToolShapeType.ShapeTypeRectangle;            
        else
            if ( ToolShapeType.ShapeTypeLine.getValue() == shapeTypeValueFromPreference )
                resultShapeType = ToolShapeType.ShapeTypeLine;    
            else
                if ( ToolShapeType.ShapeTypeCircle.getValue() == shapeTypeValueFromPreference )
                    resultShapeType = ToolShapeType.ShapeTypeCircle;   
                else
                    if ( ToolShapeType.ShapeTypeStar.getValue() == shapeTypeValueFromPreference )
                        resultShapeType = ToolShapeType.ShapeTypeStar;       

        return resultShapeType;            
    }
    
    public static void setShadowPresence( boolean isPresence)
    {
        getEditor().putBoolean(SHADOW_PRESENCE_KEY, isPresence).commit();
    }

    public static boolean isShadowPresent() {
        // The shape shadow is on by default.
        return getPreferences().getBoolean(SHADOW_PRESENCE_KEY, true);
    }

    public static void setBorderWidth(int width)
    {
        getEditor().putInt(BORDER_WIDTH_KEY, width).commit();
    }

    public static int getBorderWidth() {
        // The default border width comes from an integer resource, read again on every call, so
        // this also depends on appContext being set.
        return getPreferences().getInt(BORDER_WIDTH_KEY, appContext.getResources().getInteger(R.integer.shapetool_borderwidth_defaultvalue) );
    }
    
    public static void setLicenseInformation(String licenseInformation)
    {
        getEditor().putString( LICENSE_INFORMATION_KEY, licenseInformation).commit();
    }

    public static String getLicenseInformation() {
        // The license string, the last UTC value and the valid-to date are each stored as strings
        // and read as null until set.
        return getPreferences().getString(LICENSE_INFORMATION_KEY, null);
    }
    
    public static void setLastUtcValue( String utc )
    {
        getEditor().putString( LAST_UTC_VALUE_KEY, utc).commit();
    }

    public static String getLastUtcValue() {
        return getPreferences().getString(LAST_UTC_VALUE_KEY, null);
    }
    
    public static void setEmptySlideCompressionTime(int emptySlideCompressionTime)
    {
    	getEditor().putInt( EMPTY_SLIDE_COMPRESSION_TIME_KEY, emptySlideCompressionTime ).commit();
    }
    public static int getEmptySlideCompressionTime() {
        // Falls back to 5 when no value has been saved.
        return getPreferences().getInt(EMPTY_SLIDE_COMPRESSION_TIME_KEY, 5);
    }
    
    public static void setValidToDate( String date)
    {
        getEditor().putString( VALID_TO_DATE_KEY, date ).commit();
    }
    public static String getValidToDate()
    {
        return getPreferences().getString( VALID_TO_DATE_KEY, null );
    }
    
    /**
     * SPEN wrist guard
     */
    public static boolean isSpenWristGuard() {
        // The wrist guard, two-finger scroll and PDF shadow options all default to off.
        return getPreferences().getBoolean( SPEN_WRIST_GUARD_KEY, false);
    }
    public static void setSpenWristGuard( boolean spenWristGuard ) {
        getEditor().putBoolean( SPEN_WRIST_GUARD_KEY, spenWristGuard ).commit();
    }

    /**
     * Two finger scroll
     */
    public static boolean isTwoFingerScroll() {
        return getPreferences().getBoolean( TWO_FINGER_SCROLL_KEY, false);
    }
    public static void setTwoFingerScroll( boolean twoFingerScroll ) {
        getEditor().putBoolean( TWO_FINGER_SCROLL_KEY, twoFingerScroll ).commit();
    }

    /**
     * PDF shadow : on/off
     */
    public static boolean isPdfShadowOn() {
        return getPreferences().getBoolean( PDF_SHADOW_KEY, false);
    }
    public static void setPdfShadowOn( boolean shadowOnOff ) {
        getEditor().putBoolean( PDF_SHADOW_KEY, shadowOnOff ).commit();
    }

    /**
     * Project converter : on/off
     */
    public static boolean isProjectConverterOn() {
        // The project converter, PDF import to page width and OpenGL converter options all default
        // to on.
        return getPreferences().getBoolean( PROJECT_CONVERTER_KEY, true);
    }
    public static void setProjectConverterOn( boolean projectConverterOnOff ) {
        getEditor().putBoolean( PROJECT_CONVERTER_KEY, projectConverterOnOff ).commit();
    }
    
    /**
     * PDF import to page width
     */
    public static boolean isPdfImportToPageWidth() {
        return getPreferences().getBoolean( PDF_IMPORT_TO_PAGE_WIDTH_KEY, true);
    }
    public static void setPdfImportToPageWidth( boolean importToPageWidth ) {
        getEditor().putBoolean( PDF_IMPORT_TO_PAGE_WIDTH_KEY, importToPageWidth ).commit();
    }
        
    /** 
     * Set whether app is running for first time
     */
    public static void setSpFirstRun( boolean spFirstRun ) {
    	getEditor().putBoolean( FIRST_RUN_KEY, spFirstRun).commit();
    }
    public static boolean isSpFirstRun() {
        // Reads true until setSpFirstRun(false) has been committed, so the default means a first
        // run.
        return getPreferences().getBoolean( FIRST_RUN_KEY, true);
    }

    public static Set<String> getCameraFrontRes() {
        // Returns null when nothing is saved; a set returned by getStringSet must not be changed
        // in place, so callers should copy it before editing.
        return getPreferences().getStringSet( CAMERA_FRONT_RES_KEY, null);
    }
    public static void setCameraFrontRes(Set<String>  value) {
        // The whole set replaces any stored set under this key.
        getEditor().putStringSet(CAMERA_FRONT_RES_KEY, value ).commit();
    }
    public static Set<String> getCameraBackRes() {
        return getPreferences().getStringSet( CAMERA_BACK_RES_KEY, null);
    }
    public static void setCameraBackRes(Set<String>  value) {
        getEditor().putStringSet(CAMERA_BACK_RES_KEY, value ).commit();
    }

    public static String getCameraBackCurrRes() {
        // The chosen current resolution for each camera is a single string saved apart from the
        // set of offered resolutions, so nothing here checks that it belongs to that set.
        return getPreferences().getString(CAMERA_BACK_CURR_RES_KEY, null);
    }
    public static void setCameraBackCurrRes(String value) {
        getEditor().putString(CAMERA_BACK_CURR_RES_KEY, value).commit();
    }
    public static String getCameraFrontCurrRes() {
        return getPreferences().getString(CAMERA_FRONT_CURR_RES_KEY, null);
    }
    public static void setCameraFrontCurrRes(String value) {
        getEditor().putString(CAMERA_FRONT_CURR_RES_KEY, value).commit();
    }



    public static void setFutureClassroomAuthenticationData(String data){
        getEditor().putString(FUTURE_CLASSROOM_AUTH_DATA_KEY, data).commit();
    }
    public static  String getFutureClassroomAuthenticationData(){
        return getPreferences().getString(FUTURE_CLASSROOM_AUTH_DATA_KEY,null);
    }

    public static GLSupportState getOpenGlDrawingSupport() {
        // The state is Unchecked until a value has been saved; fromValue turns the stored int back
        // into the enum.
        return GLSupportState.fromValue(getPreferences().getInt(OPENGL_DRAWING_SUPPORT_KEY, GLSupportState.Unchecked.getValue()));
    }
    public static void setOpenGlDrawingSupport(GLSupportState openGLDrawing) {
        getEditor().putInt(OPENGL_DRAWING_SUPPORT_KEY, openGLDrawing.getValue()).commit();
    }

    /**
     * OpenGL converter : on/off
     */
    public static boolean isOpenGlConverterOn() {
        return getPreferences().getBoolean(OPENGL_CONVERTER_KEY, true);
    }
    public static void setOpenGlConverterOn(boolean openGlOnOff) {
        getEditor().putBoolean(OPENGL_CONVERTER_KEY, openGlOnOff).commit();
    }

    public static String getOpenGlDrawingInfo() {
        // Holds a free-form info string, kept apart from the support state, and null until set.
        return getPreferences().getString(OPENGL_DRAWING_INFO_KEY, null);
    }
    public static void setOpenGlDrawingInfo(String openGLDrawing) {
        getEditor().putString( OPENGL_DRAWING_INFO_KEY, openGLDrawing).commit();
    }
}
