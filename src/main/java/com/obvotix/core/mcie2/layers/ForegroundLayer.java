/*
 * Selects the foreground puppets from the shared puppet list: those not flagged as background and
 * not laser pointers. matchesPuppet, which PuppetLayer uses when serializing, and getPuppets,
 * which CanvasFamily reads for its second child, apply the same test.
 */
package com.obvotix.core.mcie2.layers;

import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.Puppet;

import java.util.ArrayList;
import java.util.List;

public final class ForegroundLayer extends PuppetLayer {

	static final String FOREGROUND_NAME = "Foreground";

	public ForegroundLayer( List<Puppet> puppets ) {
		super( puppets, FOREGROUND_NAME );
	}

    private ArrayList<Puppet> collectPuppets() {
        ArrayList<Puppet> returnArray = new ArrayList<Puppet>();
        for ( Puppet p : puppetsRef.get() ) {
            if ( !p.isBackground() && !( p instanceof LaserPointerPuppet ) ) {
                returnArray.add( p );
            }
        }
        return returnArray;
    }

	@Override
	protected final boolean matchesPuppet( Puppet puppet ) {
		return !( puppet instanceof LaserPointerPuppet ) && !puppet.isBackground();
	}

	/**
	 * Returns a new list on every call; the shared list it reads is not changed.
	 */
	public final List getPuppets() {
		ArrayList<Puppet> result = new ArrayList<Puppet>();
		// Get all of the puppets that pass our filter
		for ( Puppet puppet : puppetsRef.get() ) {
			if ( !puppet.isBackground() && !( puppet instanceof LaserPointerPuppet ) ) {
				result.add( puppet );
			}
		}
		return result;
	}

}
