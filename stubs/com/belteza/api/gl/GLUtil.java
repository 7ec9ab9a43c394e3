// Stand-in for the host program's GL drawing helpers: the host's renderer, so these draw nothing.
package com.belteza.api.gl;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.texture.Texture;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.Color;

public class GLUtil {

	public static void renderPickedTexture(GL2 gl, Vec4 position, Texture texture, Color colour, float size,
			double option1, double option2, boolean option3) {
	}

	public static void renderUserFacingTexture(GL2 gl, Vec4 position, Texture texture, float size,
			double option1, double option2, boolean option3) {
	}
}
