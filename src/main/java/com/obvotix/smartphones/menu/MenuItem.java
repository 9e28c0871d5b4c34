package com.obvotix.smartphones.menu;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One entry of the help page's section list, read from an anchor line of the page such as
 * {@code <a name="drawing" class="main">Drawing</a>}: the name is the anchor's name, the text
 * what it shows, and class "main" makes it a section heading, anything else an entry under one.
 */
public final class MenuItem {
	private static final Pattern ANCHOR = Pattern.compile("<a [^>]*name=\"([^\"]*)\"[^>]*>([^<]*)</a>");

	private final String name;
	private String text;
	private final MenuType type;

	public MenuItem(String name, String text, MenuType type) {
		this.name = name;
		this.text = text;
		this.type = type;
	}

	/**
	 * The item of the first named anchor in the line, or null when it has none.
	 */
	public static MenuItem parseAnchor(String line) {
		Matcher m = ANCHOR.matcher(line);
		if (!m.find()) {
			return null;
		}
		MenuType type = m.group(0).contains("class=\"main\"") ? MenuType.MENU_MAIN : MenuType.MENU;
		return new MenuItem(m.group(1), m.group(2).trim(), type);
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public MenuType getType() {
		return type;
	}
}
