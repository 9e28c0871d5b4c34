package com.obvotix.core.puppets;

import java.util.Comparator;

/**
 * The comparator to use for sorting puppets in descending order by layer.
 * 
 */
public final class DescendingLayerComparator implements Comparator {

    /**
     * Comparator that will be used for sorting Puppets by their layer in
     * descending order.
     * 
     * @param p1
     *            The first Puppet.
     * @param p2
     *            The second Puppet.
     * @return The result of comparing the layer values of the two Puppets.
     */
    @Override
    public int compare(Object p1, Object p2) {
        // Because this is a raw Comparator, any argument that is not a Puppet throws
        // ClassCastException.
        return this.compareLayers((Puppet) p1, (Puppet) p2);
    }

    private static int compareLayers(Puppet d1, Puppet d2) {
        // Higher layers sort first. Comparing instead of subtracting avoids int overflow, and
        // equal layers give 0.
        Integer result = 0;
        if (d1.getZPosition() > d2.getZPosition()) {
            result = -1;
        } else if (d1.getZPosition() < d2.getZPosition()) {
            result = 1;
        }
        return result;
    }
}
