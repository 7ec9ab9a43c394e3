// Stand-in for the host program's API: the full host, placing tools in its toolbars.
package com.belteza.api;

import java.util.Dictionary;
import java.util.Hashtable;

public class Api {

	/** Service property naming the toolbar that a registered tool is placed in. */
	public static final String TOOLBAR_PROPERTY = "toolbar";

	public static boolean isStandAlone() {
		return false;
	}

	/**
	 * The service properties that place a tool registered with them in the given toolbar.
	 */
	public static Dictionary<String, Object> addToolbarComponent(String toolbar, boolean option) {
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put(TOOLBAR_PROPERTY, toolbar);
		return properties;
	}
}
