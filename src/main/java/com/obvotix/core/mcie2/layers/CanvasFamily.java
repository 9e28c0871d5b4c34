/*
 * Connects a slide's layer families to the hierarchy track manager that records z-order. Child
 * families sit at fixed indices: 0 is background, 1 is foreground and 2 is laser pointer. Every
 * layer callback from the track manager is answered by reading the child at that index. When a
 * z-position observable reports a change during slide recording, the hierarchy is recorded at the
 * current time. getMap writes the layers list, an identity zoom transform, a hierarchy frame newly
 * built by the track manager and the recorded tracks, and replaces the stored frame as it does so.
 */
package com.obvotix.core.mcie2.layers;

import android.graphics.Matrix;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.recording.mcie2.MCZPositionChangeObservable;
import com.obvotix.core.recording.mcie2.trackmanagers.MCHierarchyTrackManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCAffineTransform;
import com.obvotix.core.recording.mcie2.tracktypes.MCHierarchyFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCHierarchyFrameLayer;
import com.obvotix.core.recording.mcie2.tracktypes.MCIFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

/**
 * Children must be added in background, foreground, pointer order, because the listener methods
 * below find each layer by position; a missing index gives empty lists and null UUIDs.
 */
public final class CanvasFamily extends PuppetFamily implements MCHierarchyTrackManager.IOnZPositionManager2CanvasListener, Observer {

	// Canvas

    public static final String TRACKS_KEY = "Tracks";
    public static final String RECORDING_KEY = "Recording";
	public static final String CANVAS_KEY = "MCCanvas";
	public static final String ZOOM_TRANSFORM_KEY = "ZoomTransform";
	public static final String CANVAS_HIERARCHY_KEY = "CanvasHierarchy";

	private static final String LAYERS_KEY = "Layers";

	/**
	 * Serialized under LAYERS_KEY; the layer families the callbacks read live in the inherited
	 * children list instead.
	 */
	private ArrayList<PuppetFamily> layers = null;
	/**
	 * Created in the constructor with this canvas as its listener, so it calls back into the
	 * methods below for layer puppets and UUIDs.
	 */
	private MCHierarchyTrackManager trackManager = null;
	/**
	 * Holds the last frame passed to setFrame or built during getMap; each getMap call replaces
	 * it.
	 */
	private MCHierarchyFrame frame = null;

	public CanvasFamily() {
		super();
		setType( CANVAS_KEY );
		layers = new ArrayList<PuppetFamily>();
		trackManager = new MCHierarchyTrackManager( this );
	}

	//---------------------------------------------------------------------------
	// implementation of Observer interface
	//
	@Override
	public void update( Observable observable, Object data ) {

		// Other observables are ignored.
		if ( observable instanceof MCZPositionChangeObservable ) {

			// Outside slide recording, a z-position change is not recorded.
			if ( trackManager != null  &&
					CoreServices.getInstance().getProjectService().isSlideRecording() ) {
				// Start, record and stop are called back to back with the same current time, so
				// each z-position change is recorded inside its own start and stop pair.
				trackManager.startRecording( CoreServices.getInstance().getProjectService().getCurrentTime() );
				trackManager.record( CoreServices.getInstance().getProjectService().getCurrentTime() );
				trackManager.stopRecording( CoreServices.getInstance().getProjectService().getCurrentTime() );

			}
		}
	}

	//---------------------------------------------------------------------------

    public final PuppetFamily getLayer( int index ) {
        // Returns null both when there are no children and when the index is outside 0 to size
        // minus one; for example, index 2 with two children gives null.
        if ( children != null ) {
            if ( index >= 0 && index < children.size() ) {
                return children.get( index );
            }
            return null;
        } else {
            return null;
        }
    }

	/**
	 * Checks the layers in background, foreground, pointer order and compares by identity, so only
	 * that exact object counts as a member of a layer's filtered list; a puppet found in none of
	 * the layers gives null.
	 */
	private UUID getLayerUUIDFor( Puppet p ) {

        for( Puppet background : collectBackgroundPuppets() ) {
            if( background == p ) {
                return trackManager2CanvasGetBackgroundLayerUUID();
            }
        }

        for( Puppet foreground : collectForegroundPuppets() ) {
            if( foreground == p ) {
                return trackManager2CanvasGetForegroundLayerUUID();
            }
        }

        for( Puppet pointer : collectPointerPuppets() ) {
            if( pointer == p ) {
                return trackManager2CanvasGetPointerLayerUUID();
            }
        }

        return null;
    }

    private ArrayList<Puppet> collectBackgroundPuppets() {

        ArrayList<Puppet> puppets = new ArrayList<Puppet>();
        if( children != null && children.size() > 0 ) {
            // The background layer is found by position, and its puppets are filtered again by the
            // background flag, whatever the layer's own getPuppets already did.
            PuppetFamily background = children.get( 0 );
            List<Puppet> puppetsInfo = background.getPuppets();
            if( puppetsInfo != null && puppetsInfo.size() > 0 ) {
                for( Puppet p : puppetsInfo ) {
                    if( p.isBackground() ) {
                        puppets.add( p );
                    }
                }
            }
        }
        return puppets;
    }

    private ArrayList<Puppet> collectForegroundPuppets() {

        ArrayList<Puppet> puppets = new ArrayList<Puppet>();
        if( children != null && children.size() > 1 ) {
            // Needs at least two children; the size check above ensures that.
            PuppetFamily foreground = children.get( 1 );
            List<Puppet> puppetsInfo = foreground.getPuppets();
            if( puppetsInfo != null && puppetsInfo.size() > 0 ) {
                for( Puppet p : puppetsInfo ) {
                    if( !p.isBackground() && !( p instanceof LaserPointerPuppet ) ) {
                        puppets.add( p );
                    }
                }
            }
        }
        return puppets;
    }

    private ArrayList<Puppet> collectPointerPuppets() {

        ArrayList<Puppet> puppets = new ArrayList<Puppet>();
        if( children != null && children.size() > 2 ) {
            // Needs at least three children; the size check above ensures that.
            PuppetFamily pointer = children.get( 2 );
            List<Puppet> puppetsInfo = pointer.getPuppets();
            if( puppetsInfo != null && puppetsInfo.size() > 0 ) {
                for( Puppet p : puppetsInfo ) {
                    if( !p.isBackground() && p instanceof LaserPointerPuppet ) {
                        puppets.add( p );
                    }
                }
            }
        }
        return puppets;
    }

	/**
	 * Walks the frame's layers in order and numbers z positions from 1 across all of them. For
	 * example, layers listing two and three puppets give z 1 and 2, then 3 to 5.
	 */
	private void applyFrameLayers( MCIFrame framePassed ) {

        // Throws ClassCastException for any other frame type; null passes through and nothing is
        // changed.
        MCHierarchyFrame frame = (MCHierarchyFrame)framePassed;
        if ( frame != null ) {
            if( frame.mLayers != null ) {
                int z = 1;
                for( MCHierarchyFrameLayer layer : frame.mLayers ) {
                    if( layer.mPuppets == null ) {
                        continue;
                    }
                    for( UUID puppetId : layer.mPuppets ) {
                        if( layer.mPuppets != null ) {
                            // Puppet IDs not found on the current slide are skipped and use up no
                            // z value.
                            Puppet puppetInfo = CoreServices.getInstance().getSlideItem().findPuppetByUuid( puppetId );
                            if( puppetInfo != null ) {
                                UUID backgroundLayerId = trackManager2CanvasGetBackgroundLayerUUID();
                                // A puppet is flagged as background exactly when its frame layer
                                // has child 0's UUID; any other layer clears the flag.
                                if( layer.mLayerUniqueID.equals( backgroundLayerId ) ) {
                                    puppetInfo.setBackground( true );
                                } else {
                                    puppetInfo.setBackground( false );
                                }
                                if( puppetInfo != null ) {
                                    puppetInfo.setZPosition( z++ );
                                }
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        }
    }

	public final MCHierarchyFrame getFrame() {
		return frame;  // this will be the hierarchy frame from the track manager
	}

	public final void setFrame( MCIFrame f ) {
        frame = (MCHierarchyFrame)f;
	}

    public final MCHierarchyTrackManager getTrackManager() { return trackManager; }

	// IOnZPositionManager2CanvasListener

	@Override
	public final ArrayList<Puppet> trackManager2CanvasGetBackgroundLayerPuppets() {
		return collectBackgroundPuppets();
	}

    @Override
    public final ArrayList<Puppet> trackManager2CanvasGetForegroundLayerPuppets() {
        return collectForegroundPuppets();
    }

    @Override
    public final ArrayList<Puppet> trackManager2CanvasGetPointerLayerPuppets() {
        return collectPointerPuppets();
    }

	@Override
	public final UUID trackManager2CanvasGetLayerUUID( Puppet p ) { return getLayerUUIDFor( p ); }

	@Override
	public final UUID trackManager2CanvasGetBackgroundLayerUUID() {
		UUID backgroundUUID = null;
		// Stays null until a first child has been added; the foreground and pointer UUIDs below
		// follow the same rule for indices 1 and 2.
		if ( getLayer( 0 ) != null ) {
			backgroundUUID = getLayer( 0 ).getUniqueID();
		}
		return backgroundUUID;
	}

	@Override
	public final UUID trackManager2CanvasGetForegroundLayerUUID() {

		UUID foregroundUUID = null;
		if ( getLayer( 1 ) != null ) {
			foregroundUUID = getLayer( 1 ).getUniqueID();
		}
		return foregroundUUID;
	}

	@Override
	public final UUID trackManager2CanvasGetPointerLayerUUID() {

		UUID pointerUUID = null;
		if ( getLayer( 2 ) != null ) {
			pointerUUID = getLayer( 2 ).getUniqueID();
		}
		return pointerUUID;
	}

	// OVERRIDES

	@Override
	public final Map<Object, Object> getMap() {
		Map<Object, Object> theMap = super.getMap();
        theMap.put( LAYERS_KEY, layers );
        // A new android Matrix is the identity, so the zoom transform is written as identity on
        // every call.
        theMap.put( ZOOM_TRANSFORM_KEY, ( new MCAffineTransform( new Matrix() ) ).getMap() );
        // Builds the frame from the current children and stores it in frame, so getFrame
        // afterwards returns the frame that was just serialized.
        frame = trackManager.createHierarchyFrame();
        theMap.put( CANVAS_HIERARCHY_KEY, frame.getMap() );
        putRecording( theMap );
		return theMap;
	}

	// PRIVATE METHODS
	private void putRecording( Map<Object, Object> theMap ) {
        // Nests the track list under TRACKS_KEY inside a separate map stored at RECORDING_KEY; a
        // null map is left as it is.
        if ( theMap != null ) {
            Map recording = new HashMap<Object, Object>();
            recording.put( TRACKS_KEY, trackManager.getMCTracksList() );
            theMap.put( RECORDING_KEY, recording );
        }
    }

}
