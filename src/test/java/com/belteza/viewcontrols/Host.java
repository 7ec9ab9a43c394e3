package com.belteza.viewcontrols;

import static org.junit.Assert.assertEquals;

import com.belteza.api.SystemSettings;
import com.belteza.api.data.ToolInterface;
import com.belteza.api.rendering.BeltezaPickUtil;
import com.belteza.api.rendering.Camera;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.ui.helpers.LocationHelper;
import com.belteza.host.StartExample;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.jogamp.opengl.GLProfile;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The host's side in tests: starts the tools through the Activator, with the professional edition
 * switched on by the test, and passes keys, clicks and GL draw passes on to them.
 */
public class Host {

	private static BundleContext context;
	private static JFrame frame;
	private static final JTextField otherComponent = new JTextField();
	private static GL2 gl;

	public static <T> T tool(Class<T> type) throws Exception {
		if (context == null) {
			SystemSettings.setProfessional(true);
			context = StartExample.startFramework().getBundleContext();
			new Activator().start(context);
		}
		for (ServiceReference<ToolInterface> reference : context.getServiceReferences(ToolInterface.class, null)) {
			ToolInterface tool = context.getService(reference);
			if (type.isInstance(tool)) {
				return type.cast(tool);
			}
		}
		throw new AssertionError(type + " not registered");
	}

	public static void assertVec(Vec4 expected, Vec4 actual) {
		assertEquals(expected.toString(), 0, expected.distanceTo3(actual), 1e-9);
	}

	/**
	 * Back to the view that the host starts with.
	 */
	public static void resetCamera() {
		Camera start = new Camera();
		RenderSettings.alignView(start.eye, start.center, start.up);
	}

	/**
	 * Gives the keyboard focus to the 3D view, or to another component of the host's window.
	 */
	public static void focusView(boolean view) throws Exception {
		Component target = view ? RenderSettings.getRenderingComponent() : otherComponent;
		SwingUtilities.invokeAndWait(() -> {
			if (frame == null) {
				frame = new JFrame();
				frame.add(RenderSettings.getRenderingComponent(), BorderLayout.CENTER);
				frame.add(otherComponent, BorderLayout.SOUTH);
				frame.setSize(200, 200);
				frame.setVisible(true);
			}
			target.requestFocus();
		});
		for (int i = 0; i < 100 && !target.hasFocus(); i++) {
			Thread.sleep(50);
		}
		if (!target.hasFocus()) {
			throw new AssertionError("no focus");
		}
	}

	/**
	 * A key pressed and released.
	 */
	public static void key(int keyCode, int modifiers) throws Exception {
		Component view = RenderSettings.getRenderingComponent();
		for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED}) {
			SwingUtilities.invokeAndWait(() -> view.dispatchEvent(new KeyEvent(view, id,
					System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED)));
		}
	}

	/**
	 * A mouse event on the 3D view, with the cursor over the given scene point.
	 */
	public static void mouse(int id, int button, Vec4 cursor) {
		Component view = RenderSettings.getRenderingComponent();
		LocationHelper.cursorPosition = cursor;
		view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), 0, 10, 10, 1, false, button));
	}

	/**
	 * A left press with the host's pick on the colour given out at that call of the last picking
	 * pass; 0 for nothing hit.
	 */
	public static void pressPicked(int pickCall, int button) {
		BeltezaPickUtil.pickedColour = pickCall == 0 ? 0 : new Color(pickCall).getRGB();
		mouse(MouseEvent.MOUSE_PRESSED, button, Vec4.ZERO);
	}

	/**
	 * An offscreen GL context, current on the calling thread.
	 */
	public static GL2 gl() {
		if (gl == null) {
			GLProfile profile = GLProfile.get(GLProfile.GL2);
			GLCapabilities capabilities = new GLCapabilities(profile);
			capabilities.setOnscreen(false);
			GLOffscreenAutoDrawable drawable = GLDrawableFactory.getFactory(profile)
					.createOffscreenAutoDrawable(null, capabilities, null, 100, 100);
			drawable.display();
			drawable.getContext().makeCurrent();
			gl = drawable.getGL().getGL2();
		}
		return gl;
	}

	public static <T extends Component> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			T found = type.isInstance(component) ? type.cast(component)
					: component instanceof Container ? find((Container) component, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
