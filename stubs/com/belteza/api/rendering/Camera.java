// Stand-in for the host program's camera of the 3D view.
package com.belteza.api.rendering;

import gov.nasa.worldwind.geom.Vec4;

public class Camera {

	public Vec4 eye = new Vec4(0, -10, 0);
	public Vec4 center = new Vec4(0, 0, 0);
	public Vec4 up = new Vec4(0, 0, 1);

	/**
	 * The host's fixed world-up axis.
	 */
	public Vec4 getRotateUpVector() {
		return Vec4.UNIT_Z;
	}
}
