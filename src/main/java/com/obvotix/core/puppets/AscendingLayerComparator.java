package com.obvotix.core.puppets;

import java.util.Comparator;

/**
 * The comparator to use for sorting puppets in ascending order by layer.
 * 
 */
public final class AscendingLayerComparator implements Comparator {

    /**
     * Comparator that will be used for sorting Puppets by their layer in
     * ascending order.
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
        // Comparing instead of subtracting avoids int overflow. Equal layers give 0, so a stable
        // sort keeps their current order.
        Integer result = 0;
        if (d1.getZPosition() < d2.getZPosition()) {
            result = -1;
        } else if (d1.getZPosition() > d2.getZPosition()) {
            result = 1;
        }
        return result;
    }
}
