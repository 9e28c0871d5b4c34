/*
 * Orders resource items by name, ignoring case, for ResourceHelper.sortByName; compare casts both
 * arguments to ResourceItem, so other objects throw ClassCastException, and null names throw
 * NullPointerException.
 */
package com.obvotix.core.resources;

import java.util.Comparator;

final class ResourceNameComparator implements Comparator {

	@Override
	public final int compare(Object object1, Object object2) {
		ResourceItem item1 = null, item2 = null;
		
		item1 = (ResourceItem) object1;
		item2 = (ResourceItem) object2;
		
		return ResourceNameComparator.compareByName(item1, item2);
	}
	
	private static int compareByName(ResourceItem item1, ResourceItem item2) {
		return item1.name.compareToIgnoreCase(item2.name);
	}
}
