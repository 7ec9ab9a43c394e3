// Stand-in for the host program's colour picking: each pickable thing is drawn in its own colour.
package com.belteza.api.rendering;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class BeltezaPickUtil {

	/** The colour that the host read under the mouse at the last press; set by the host side. */
	public static int pickedColour = 0;

	private static final Map<Integer, Object> pickList = new HashMap<Integer, Object>();
	private static int lastColour = 0;

	/**
	 * A colour not yet given in this picking pass.
	 */
	public static Color getPickColour() {
		return new Color(++lastColour);
	}

	public static void addToPickList(int rgb, Object object) {
		pickList.put(rgb, object);
	}

	public static Object getPickedObject() {
		return pickList.get(pickedColour);
	}

	static void clearPickList() {
		pickList.clear();
		lastColour = 0;
	}
}
