/*
 * Base for layers that serialize part of the shared puppet list. getMap keeps the puppets that
 * pass the subclass's matchesPuppet and writes their maps under Members, together with the layer's
 * name. Puppets with no parent and no children go in directly; puppets with children go in as a
 * LockedPuppetFamily group.
 */
package com.obvotix.core.mcie2.layers;

import com.obvotix.core.puppets.Puppet;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public abstract class PuppetLayer extends PuppetFamily {

	private static final String LAYER_TYPE_NAME = "MCLayer";

	public static final String NAME_KEY = "Name";

	private String name = null;

	public PuppetLayer( List<Puppet> puppets, String name ) {
		super();
		setType( LAYER_TYPE_NAME );
		// The caller must keep the list alive while the layer is used; once it is collected, get
		// returns null and getMap cannot iterate it.
		puppetsRef = new WeakReference<List<Puppet>>( puppets );
		this.name = name;
	}

	//==========================================================================================
	// implementation of MCBaseObject interface

	@Override
	public Map<Object, Object> getMap() {

		members.clear();  // start from an empty member list on every call

        Map<Object, Object> theMap = super.getMap();
		theMap.put( PuppetFamily.MEMBERS_KEY, members );

        for ( Puppet puppet : puppetsRef.get() ) {
            if ( matchesPuppet( puppet ) ) {
                addPuppetMap( puppet );
            }
        }
        theMap.put( NAME_KEY, name );

        return theMap;
	}

	//==========================================================================================
	// impementation specific helper methods

	protected void addPuppetMap( Puppet puppet ) {
		if ( !puppet.hasChildren() && !puppet.hasParent() ) {
			Map<Object, Object> mapObject = puppet.getMap();
			if ( mapObject.size() > 0 ) {
				members.add( mapObject );
			}
		} else if(puppet.hasChildren()){
			Map<Object, Object> lockedMap = (new LockedPuppetFamily( puppet ) ).getMap();
			if( lockedMap.size() > 0 ) {
				members.add( lockedMap );
			}
		}
	}

    abstract protected boolean matchesPuppet( Puppet puppet );
}
