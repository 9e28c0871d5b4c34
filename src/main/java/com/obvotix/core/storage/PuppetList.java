package com.obvotix.core.storage;

import java.util.ArrayList;

/**
 * The list of a slide's puppets as simple-xml stores it (the slide's element list). Restoring a
 * loaded slide (ProjectHelper.restoreContextData) reaches its puppets through this list.
 */
public class PuppetList<T> extends ArrayList<T> implements ContextRestorer {

	private static final long serialVersionUID = 1L;

	@Override
	public void restoreContextDataSimpleXML(ActivityContext activityContext) {
		for (T item : this) {
			if (item instanceof ContextRestorer) {
				((ContextRestorer) item).restoreContextDataSimpleXML(activityContext);
			}
		}
	}
}
