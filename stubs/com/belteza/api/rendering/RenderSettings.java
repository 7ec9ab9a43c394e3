// Stand-in for the host program's 3D view: its camera, component, layers and draw pass.
package com.belteza.api.rendering;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLDrawable;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class RenderSettings {

	public static final Camera camera = new Camera();
	/** x, y, width and height of the view. */
	public static int[] viewport = {0, 0, 0, 0};

	private static final JPanel renderingComponent = new JPanel();
	private static final List<BeltezaRenderLayer> layers = new ArrayList<BeltezaRenderLayer>();

	static {
		renderingComponent.setFocusable(true);
	}

	public static JComponent getRenderingComponent() {
		return renderingComponent;
	}

	public static void alignView(Vec4 eye, Vec4 center, Vec4 up) {
		camera.eye = eye;
		camera.center = center;
		camera.up = up;
	}

	public static void addMouseListener(MouseListener listener) {
		renderingComponent.addMouseListener(listener);
	}

	public static void removeMouseListener(MouseListener listener) {
		renderingComponent.removeMouseListener(listener);
	}

	public static void addMouseMotionListener(MouseMotionListener listener) {
		renderingComponent.addMouseMotionListener(listener);
	}

	public static void addRenderLayer(BeltezaRenderLayer layer) {
		layers.add(layer);
	}

	public static void removeRenderLayer(BeltezaRenderLayer layer) {
		layers.remove(layer);
	}

	/**
	 * The host's draw pass in the current GL context. A picking pass draws only the pickable
	 * layers, after clearing the pick list.
	 */
	public static void draw(GL2 gl, boolean picking) {
		GLDrawable drawable = gl.getContext().getGLDrawable();
		viewport = new int[] {0, 0, drawable.getSurfaceWidth(), drawable.getSurfaceHeight()};
		if (picking) {
			BeltezaPickUtil.clearPickList();
		}
		for (BeltezaRenderLayer layer : new ArrayList<BeltezaRenderLayer>(layers)) {
			if (!picking || layer.isPickable()) {
				layer.render(gl, camera.eye, picking);
			}
		}
	}
}
