package com.obvotix.core.storage.apps;

/**
 * Names of home-list rows that can't be dragged onto others: the row leading back out of a folder.
 */
public final class AppMap {
	private static final String RETURN_TO_PROJECTS = "RETURN_TO_PROJECTS";

	private AppMap() {
	}

	public static boolean isProtected(String name) {
		return RETURN_TO_PROJECTS.equals(name);
	}
}
