package com.obvotix.core.puppets;

import com.obvotix.core.MCBaseObject;

import org.simpleframework.xml.Element;

/**
 * The base class for puppets, holding the minimum object properties.
 *
 */
public abstract class BasePuppet extends MCBaseObject {
    /**
     * The id for no puppet.
     */
    public static final int NO_ID = -1;
    
    /**
     * The element names are the stored XML names; renaming one stops saved files from mapping to
     * the field.
     */
    @Element(name = "mIsLock")
    protected boolean locked = false;
    @Element(name = "mIsBackground")
    protected boolean background = false;
    @Element(name = "mID")
    protected int id = NO_ID;
    /**
     * Files lacking these elements still load, keeping the defaults. With no removal frame,
     * Long.MAX_VALUE sorts after every real frame.
     */
    @Element(name = "mFrameNumberOfPuppetRemoving", required = false)
    protected long removalFrame = Long.MAX_VALUE;
    @Element(name = "mUUID", required = false)
    protected String uuid = null;


	/**
	 * Constructor for BasePuppet.
	 */
	protected BasePuppet() {
		super();
	}

    public final void setId(int id) {
        // Only the first assignment takes effect and later calls are ignored. Passing NO_ID leaves
        // the id open.
        if (this.id == NO_ID) {
            this.id = id;
        }
    }

    public final int getIndex() {
        return id;
    }

	/**
	 * @return the locked
	 */
	public final boolean isLocked() {
		return locked;
	}

	/**
	 * @param locked the locked to set
	 */
	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * @return the background
	 */
	public final boolean isBackground() {
		return background;
	}

	/**
	 * @param background the background to set
	 */
	public final void setBackground(boolean background) {
		this.background = background;
	}

	/**
	 * Gets the removal frame for the puppet.
	 * @return The removal frame.
	 */
	public final long getRemovalFrame() {
		return removalFrame;
	}

	/**
	 * Sets the removalFrame for the puppet.
	 * @param removalFrame The removal frame for the puppet.
	 */
	public void setRemovalFrame(long removalFrame) {
		this.removalFrame = removalFrame;
	}

	/**
	 * @return the uuid
	 */
	public final String getUuid() {
		return uuid;
	}
}
