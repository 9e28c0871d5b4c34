/*
 * Gates view-building steps on explain mode: layer numbering and the thumbnail screen matrix apply
 * in explain mode, while fitting puppets to the view and linking child puppets to parents apply
 * outside it. applyScreenTransform runs on phones only and scales in opposite directions in the
 * two modes. Layer numbering reads the slide item and the transform reads the project service from
 * CoreServices, so those must be set before these methods run.
 */
package com.obvotix.core.mcie2.actions;

import android.graphics.Matrix;
import android.util.SparseArray;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.loading.PuppetLoadController;
import com.obvotix.core.mcie2.layers.CanvasFamily;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.recording.mcie2.tracktypes.MCHierarchyFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCHierarchyFrameLayer;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.smartphones.display.ScreenLayout;

import java.util.List;
import java.util.UUID;

/**
 * View building steps that depend on explain mode.
 */
public final class PrsViewBuilderHandler implements ModePolicy
{
	/**
	 * The initial true is always replaced by the constructor; the field is package-private, so
	 * other classes in this package can read it.
	 */
	boolean legacyEnabled = true;
    public PrsViewBuilderHandler()
    {
    	legacyEnabled = ExplainFiles.isExplainMode();
    }

	public final void finishTask(PuppetLoadController controller) {
		if(!legacyEnabled)
		{
		    controller.fitPuppetsToView();	
		}
	}

	public final void updatePuppetLayers() {
		if (legacyEnabled)
		{
			PuppetManager slide = CoreServices.getInstance().getSlideItem();
			CanvasFamily cf = slide.getCanvasFamily();
			
			MCHierarchyFrame currentFrame = cf.getFrame();
			// A missing frame, or one whose mLayersCount is not 3, is rebuilt from the slide's
			// current frame instead; no z positions are set on that call.
			if (currentFrame == null  || currentFrame.mLayersCount != 3)
			{
				cf.getTrackManager().makePrsCurrentFrame(slide.getCurrentFrame());
			}
			else
			{
				// Number the puppets of every layer in turn and flag those on the background layer.
				int layerIndex = 1;
				// z positions run across layers rather than per layer: layers holding 2 and then 3
				// found puppets get 1, 2 and then 3, 4, 5 in list order. A UUID with no matching
				// puppet is skipped and uses no index.
				MCHierarchyFrame prsFrame = cf.getFrame();
				if (prsFrame != null && prsFrame.mLayers != null)
				{
					for (MCHierarchyFrameLayer lrFrame : prsFrame.mLayers)
					{
						if (lrFrame.mPuppets == null)
						{
							continue;
						}
						for (UUID uuid : lrFrame.mPuppets)
						{
							if (lrFrame.mPuppets != null)
							{
								Puppet puppet = CoreServices.getInstance().getSlideItem().findPuppetByUuid(uuid);
								if (puppet != null)
								{
									// The background layer id is fetched for every puppet; a
									// puppet is marked background only when its layer's id equals
									// it and unmarked otherwise, so earlier flags are overwritten.
									// mLayerUniqueID must not be null.
									UUID backgroundUniqueId = cf.trackManager2CanvasGetBackgroundLayerUUID();
									if (lrFrame.mLayerUniqueID.equals(backgroundUniqueId))
									{
										puppet.setBackground(true);
									}
									else
									{
										puppet.setBackground(false);
									}
								
									if (puppet != null)
									{
										puppet.setZPosition(layerIndex);
										layerIndex++;
									}
								}
							}
							else
							{
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * postConcat applies the screen matrix after m's existing transform; in explain mode the
	 * project service and its thumbnail renderer must exist.
	 */
	public final void applyLayerTransform(Matrix m)
	{
		if (legacyEnabled) {
			m.postConcat(
					CoreServices.getInstance().getProjectService().getThumbnailRenderer().getScreenMatrix());
		}
	}

	/**
	 * Outside explain mode attaches each puppet to the puppet whose key in puppetMap equals its
	 * getRootPuppetId(), where -1 means no parent. Self-links, missing parents and puppets that
	 * already report a parent are skipped.
	 */
	public final void linkParentPuppets(List<Puppet> puppets, SparseArray<Puppet> puppetMap)
    {
    	if(!legacyEnabled)
    	{
	        // Locks the list itself, so other code that synchronizes on the same list cannot
	        // change it during the loop.
	        synchronized(puppets)
	        {
	            for(Puppet puppet : puppets)
	            {
	                int parentIndex = puppet.getRootPuppetId();
	                if(parentIndex != -1) // has a parent?
	                {
	                    Puppet parent = puppetMap.get(parentIndex);
	                    if(parent != null && parent != puppet && !puppet.hasParent())
	                    {
	                        parent.addChild(puppet);
	                    }
	            
	                }
	            }
	        }
    	}
    }
	
	/**
	 * Does nothing on tablets. On phones explain mode post-multiplies the scale matrix in
	 * landscape, and the other mode the inverse scale matrix in portrait; in the remaining
	 * orientation destMatrix is left as is.
	 */
	public final void applyScreenTransform(Matrix destMatrix) {
		if(!DeviceUtils.isTablet())
		{
			if (legacyEnabled)
			{
				if (DeviceUtils.isLandscape()) {
					destMatrix.postConcat(ScreenLayout.getScaleMatrix(false));
				}			
			}
			else
			{
				if (DeviceUtils.isPortrait()) {
		            destMatrix.postConcat(ScreenLayout.getInverseScaleMatrix(false));
		        }
			}
    
		}
	}

}
