/*
 * Serializes a puppet that has child puppets as one graphic family group. getMap records the
 * puppet's translation, rotation and scale lock flags. It then fills members with the puppet's own
 * map, followed by one map per child in iterator order. PuppetLayer builds a new instance for each
 * grouped puppet and calls getMap once, so members starts empty each time.
 */
package com.obvotix.core.mcie2.layers;

import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.PuppetInterface;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

public final class LockedPuppetFamily extends PuppetFamily {

    public static final String GRAPHIC_FAMILY_TYPE_NAME = "MCGraphicPuppetFamily";

    public static final String X_TRANSLATION_LOCKED_KEY = "IsXTranslationLocked";
    public static final String Y_TRANSLATION_LOCKED_KEY = "IsYTranslationLocked";
    public static final String SCALE_LOCKED_KEY = "IsScaleLocked";
    public static final String ROTATION_LOCKED_KEY = "IsRotationLocked";
    public static final String LOCKED_KEY = "IsLocked";

    boolean xTranslationLocked = false;
    boolean yTranslationLocked = false;
    boolean scaleLocked = false;
    boolean rotationLocked = false;
    boolean locked = false;

    /**
     * Held weakly, so the family does not keep the puppet alive.
     */
    WeakReference<PuppetInterface> lockedPuppet = null;

    public LockedPuppetFamily( PuppetInterface puppet ) {

        super();

        lockedPuppet = new WeakReference<PuppetInterface>( puppet );
        setType( GRAPHIC_FAMILY_TYPE_NAME );
    }

    // PuppetFamily overrides
    @Override
    public final Map<Object, Object> getMap() {
        Map<Object, Object> theMap = super.getMap();
        if( theMap != null ) {
            // The members list itself is stored, so maps added below still appear in the returned
            // map.
            theMap.put( PuppetFamily.MEMBERS_KEY, members );
            if( lockedPuppet != null ) {
                theMap.put( X_TRANSLATION_LOCKED_KEY, lockedPuppet.get().isTranslationXLocked() );
                theMap.put( Y_TRANSLATION_LOCKED_KEY, lockedPuppet.get().isTranslationYLocked() );
                theMap.put( ROTATION_LOCKED_KEY, lockedPuppet.get().isRotationLocked() );
                theMap.put( SCALE_LOCKED_KEY, lockedPuppet.get().isScaleLocked() );

                // The parent's map goes into members ahead of its children's maps.
                Map<Object, Object> puppetMap = lockedPuppet.get().getMap();
                if( puppetMap != null ) {
                    members.add( puppetMap );
                }
                Iterator<Puppet> pi = lockedPuppet.get().getChildIterator();
                while( pi.hasNext() ) {
                    Puppet p = pi.next();
                    // A null child ends serialization early and makes getMap return null instead
                    // of the map.
                    if( p == null ) {
                        return null;
                    } else {
                        Map<Object, Object> memberMap = p.getMap();
                        if( memberMap != null ) {
                            members.add( memberMap );
                        }
                    }
                }
            }
        }
        return theMap;
    }

}
