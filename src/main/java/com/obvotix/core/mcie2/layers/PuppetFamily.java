/*
 * Base node of a serializable puppet tree. Each family keeps child families and a list of member
 * maps; layers also keep a weak reference to the shared puppet list. getMap turns the children
 * into a list of maps under Members, which subclasses may replace with their own members.
 */
package com.obvotix.core.mcie2.layers;

import com.obvotix.core.MCBaseObject;
import com.obvotix.core.puppets.Puppet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PuppetFamily extends MCBaseObject {

    public static final String TYPE_NAME = "MCPuppetFamily";
    public static final String MEMBERS_KEY = "Members";

    ArrayList<Map<Object, Object>> members = null;
    /**
     * Weak, so families do not own the puppet list; PuppetLayer sets it in its constructor.
     */
    protected WeakReference<List<Puppet>> puppetsRef = null;
    ArrayList<PuppetFamily> children = null;

    public PuppetFamily() {
        super( null );
        setType( TYPE_NAME );
        members = new ArrayList<Map<Object, Object>>();
        children = new ArrayList<PuppetFamily>();
    }

    @Override
    public Map<Object, Object> getMap() {

        Map<Object, Object> theMap = super.getMap();

        ArrayList<Map<Object, Object>> childMaps = new ArrayList<Map<Object, Object>>();
        // Recurses into each child in insertion order, so the Members list follows the child
        // order.
        for( PuppetFamily family : children ) {
            Map<Object, Object> childMap = family.getMap();
            childMaps.add( childMap );
        }
        theMap.put( PuppetFamily.MEMBERS_KEY, childMaps );

        return theMap;
    }

    public final void addChild( PuppetFamily family ) {
        if( children != null ) {
            children.add( family );
        }
    }

    public List<Puppet> getPuppets() {
        return puppetsRef.get();
    }

    private ArrayList<PuppetFamily> getChildren() {
        return children;
    }

    public final void clearMembers() {
        if( children != null ) {
            children.clear();
        }
        if( members != null ) {
            members.clear();
        }
    }
}
