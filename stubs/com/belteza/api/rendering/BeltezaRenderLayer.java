// Stand-in for the host program's base class of layers drawn in its 3D view.
package com.belteza.api.rendering;

import com.jogamp.opengl.GL2;

import gov.nasa.worldwind.geom.Vec4;

public abstract class BeltezaRenderLayer {

	private final boolean pickable;
	private boolean enabled = false;

	public BeltezaRenderLayer(int order, boolean option, boolean pickable) {
		this.pickable = pickable;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isPickable() {
		return pickable;
	}

	public abstract void render(GL2 gl, Vec4 eyePoint, boolean picking);
}
