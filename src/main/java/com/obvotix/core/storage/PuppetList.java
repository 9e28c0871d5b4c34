package com.obvotix.core.storage;

import java.util.ArrayList;

/**
 * The list of a slide's puppets as simple-xml stores it (the slide's element list).
 */
public class PuppetList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;
}
