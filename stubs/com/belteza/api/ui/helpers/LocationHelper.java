// Stand-in for the host program's scene locations; it has no scene, so the host side sets the cursor point.
package com.belteza.api.ui.helpers;

import com.belteza.api.rendering.RenderSettings;

import gov.nasa.worldwind.geom.Vec4;

public class LocationHelper {

	/** The scene point under the mouse; set by the host side before a click. */
	public static Vec4 cursorPosition = Vec4.ZERO;

	public static Vec4 getCursorPositionAsVector() {
		return cursorPosition;
	}

	public static Vec4 getCenterPositionAsVector() {
		return RenderSettings.camera.center;
	}

	public static void resetSearchMode() {
	}
}
