/*
 * Picks background puppets out of the shared puppet list. matchesPuppet decides which puppets
 * PuppetLayer serializes and also leaves out laser pointers, while getPuppets, which CanvasFamily
 * reads for its first child, keeps every puppet flagged as background.
 */
package com.obvotix.core.mcie2.layers;

import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.Puppet;

import java.util.ArrayList;
import java.util.List;

public final class BackgroundLayer extends PuppetLayer {

	static final String BACKGROUND_NAME = "Background";

	public BackgroundLayer( List<Puppet> puppets ) {
		super( puppets, BACKGROUND_NAME );
	}

	private ArrayList<Puppet> collectPuppets() {
		ArrayList<Puppet> returnArray = new ArrayList<Puppet>();
		for ( Puppet p : puppetsRef.get() ) {
			if ( p.isBackground() ) {
				returnArray.add( p );
			}
		}
		return returnArray;
	}

	@Override
	protected final boolean matchesPuppet( Puppet puppet ) {
		return !( puppet instanceof LaserPointerPuppet ) && puppet.isBackground();
	}

	/**
	 * Builds a new list on each call, so callers can change it without touching the shared puppet
	 * list.
	 */
	public final List getPuppets() {
		ArrayList<Puppet> result = new ArrayList<Puppet>();
		// Get all of the puppets that pass our filter
		for ( Puppet puppet : puppetsRef.get() ) {
			if ( puppet.isBackground() ) {
				result.add( puppet );
			}
		}
		return result;
	}
}
