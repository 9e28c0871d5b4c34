/*
 * Serializable record of one web view track: its start frame, its length in frames, an image
 * number, a URL and a page title, saved as Simple XML elements named after the fields.
 */
package com.obvotix.core.recording.mcie;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class WebViewTrack
{	
	@Element(name = "mStartFrame")
    private long mStartFrame = 0;
	@Element(name = "mNumberOfFrames")
    private long mNumberOfFrames = 0;
	/**
	 * Unannotated, so this started flag is not saved and reads false after loading.
	 */
	private boolean mTrackStarted = false;
	@Element(name = "mImageNumber")
	private int 		mImageNumber = 0;
	@Element(name = "mUrlAddress")
	private String 	mUrlAddress = null;
	@Element(name = "mPageTitle")
	private String 	mPageTitle = null;
	
    /**
     * Leaves the defaults for Simple XML to overwrite from the saved elements.
     */
    public WebViewTrack()
    {
    }

    /**
     * The frame count stays 0 here until setNumberOfFrames sets it.
     */
    public WebViewTrack(long frameNumber, int imageNumber, String urlAddress, String pageTitle)
    {
    	mStartFrame = frameNumber;
    	mUrlAddress = urlAddress;    
    	mImageNumber = imageNumber;
    	mPageTitle = pageTitle;
    }
	

    public void setNumberOfFrames( long numberOfFrames )
    {
        mNumberOfFrames = numberOfFrames;
    }

    public long getStartFrame()
    {
        return mStartFrame;
    }

    public long getNumberOfFrames()
    {
        return mNumberOfFrames;
    }

	public void setTrackStarted( boolean status )
	{
		mTrackStarted = status;
	}
	
	public boolean getTrackStarted()
	{
		return(mTrackStarted);
	}

	public String getUrlText()
	{
		return(mUrlAddress);
	}

	public void setUrlAddress(String urlText)
	{
		mUrlAddress = urlText;
	}

	public String getTitleText()
	{
		return(mPageTitle);
	}

	public void setTitleText(String titleText)
	{
		mPageTitle = titleText;
	}

	public int getImageNumber()
	{
		return(mImageNumber);
	}

}
