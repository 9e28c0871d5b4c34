/*
 * Holds laser pointer puppets from the shared puppet list. matchesPuppet accepts any laser pointer
 * for serializing, background or not, while getPuppets, which CanvasFamily reads for its third
 * child, also leaves out background pointers.
 */
package com.obvotix.core.mcie2.layers;

import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.Puppet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class LaserPointerLayer extends PuppetLayer {

	static final String LASER_POINTER_NAME = "LaserPointer";

	public LaserPointerLayer( List<Puppet> puppets ) {
		super( puppets, LASER_POINTER_NAME );
	}

	private ArrayList<Puppet> collectPuppets() {
		ArrayList<Puppet> returnArray = new ArrayList<Puppet>();
		for ( Puppet p : puppetsRef.get() ) {
			if ( !p.isBackground() && p instanceof LaserPointerPuppet ) {
				returnArray.add( p );
			}
		}
		return returnArray;
	}

	@Override
	protected final boolean matchesPuppet( Puppet puppet ) {
		return puppet instanceof LaserPointerPuppet;
	}

	public final List getPuppets() {
		ArrayList<Puppet> result = new ArrayList<Puppet>();
		// Get all of the puppets that pass our filter
		for ( Puppet puppet : puppetsRef.get() ) {
			if ( !puppet.isBackground() && puppet instanceof LaserPointerPuppet ) {
				result.add( puppet );
			}
		}
		return result;
	}

	/**
	 * Unlike PuppetLayer's default, this adds the map of every matched pointer as it is, whether
	 * or not the pointer has a parent or children and even when the map is empty.
	 */
	@Override
	protected final void addPuppetMap( Puppet puppet ) {
		Map<Object, Object> mapObject = puppet.getMap();
		members.add( mapObject );
	}
}
