/*
 * Checks the three AlignTo sub-tools, started by Ctrl+3, Ctrl+2, Ctrl+1 or setActive. Each gathers
 * clicked scene points, which Host.mouse puts in LocationHelper.cursorPosition, through one extra
 * mouse listener on the 3D view. It then sets the camera, turns off and drops that listener.
 * Escape, and points that span no plane, end a run with the view unmoved.
 */
package com.belteza.viewcontrols.align;

import static com.belteza.viewcontrols.Host.assertVec;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belteza.api.data.ToolInterface;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.viewcontrols.Host;
import com.jogamp.opengl.GL2;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.ByteBuffer;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class AlignToTest {

	private ToolInterface threePoint, twoPoint, tangent;
	private int viewListeners;

	@Before
	public void setUp() throws Exception {
		List<ToolInterface> tools = Host.tool(AlignTo.class).getSubTools();
		threePoint = tools.get(0);
		twoPoint = tools.get(1);
		tangent = tools.get(2);
		Host.resetCamera();
		Host.focusView(true);
		// Baseline count, so tests can check that an active tool adds exactly one mouse listener
		// and removes it when done.
		viewListeners = RenderSettings.getRenderingComponent().getMouseListeners().length;
	}

	private static void click(double x, double y, double z) {
		Host.mouse(MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, new Vec4(x, y, z));
	}

	@Test
	public void threeClicksLookAlongThePlaneNormalAtTheCentroid() throws Exception {
		Host.key(KeyEvent.VK_3, InputEvent.CTRL_DOWN_MASK);
		assertTrue(threePoint.getActive());
		assertEquals(viewListeners + 1, RenderSettings.getRenderingComponent().getMouseListeners().length);
		click(0, 0, 0);
		click(3, 3, 0);
		click(0, 0, 3);

		// The normal of the plane through (0,0,0), (3,3,0) and (0,0,3) is (3,3,0) cross (0,0,3) =
		// (9,-9,0), which faces the start eye. So the view looks along (-1,1,0) at the centroid
		// (1,1,1).
		assertVec(new Vec4(1, 1, 1), RenderSettings.camera.center);
		Vec4 forward = RenderSettings.camera.center.subtract3(RenderSettings.camera.eye);
		assertVec(new Vec4(-1, 1, 0).normalize3(), forward.normalize3());
		// The eye keeps its old distance to the centroid: from (0,-10,0) to (1,1,1) is (1,11,1),
		// of length sqrt(123).
		assertEquals(Math.sqrt(123), forward.getLength3(), 1e-9);
		assertEquals(0, RenderSettings.camera.up.dot3(forward), 1e-9);
		assertTrue(RenderSettings.camera.up.getLength3() > 0);
		assertFalse(threePoint.getActive());
		assertEquals(viewListeners, RenderSettings.getRenderingComponent().getMouseListeners().length);
	}

	@Test
	public void escapeCancelsAndTheNextStartCountsFromZero() throws Exception {
		threePoint.setActive(true);
		click(0, 0, 0);
		click(3, 3, 0);
		Host.key(KeyEvent.VK_ESCAPE, 0);
		assertFalse(threePoint.getActive());
		assertEquals(viewListeners, RenderSettings.getRenderingComponent().getMouseListeners().length);

		// Picked the other way round, the plane's normal points away from the view and is turned.
		threePoint.setActive(true);
		// Had the cancelled clicks still counted, this would be a third click; after two clicks
		// the eye is still the start one.
		click(0, 0, 0);
		click(0, 0, 3);
		assertVec(new Vec4(0, -10, 0), RenderSettings.camera.eye);
		click(3, 3, 0);
		assertVec(new Vec4(1, 1, 1), RenderSettings.camera.center);
		assertVec(new Vec4(1, 1, 1).subtract3(new Vec4(-1, 1, 0).normalize3().multiply3(Math.sqrt(123))),
				RenderSettings.camera.eye);
	}

	@Test
	public void picksThatSpanNoPlaneLeaveTheView() {
		for (ToolInterface tool : new ToolInterface[] {threePoint, tangent}) {
			tool.setActive(true);
			// The first two points coincide, so the three span no plane; the tool turns off and
			// leaves the view as it was.
			click(1, 1, 1);
			click(1, 1, 1);
			click(2, 3, 0);
			assertVec(new Vec4(0, -10, 0), RenderSettings.camera.eye);
			assertVec(Vec4.ZERO, RenderSettings.camera.center);
			assertFalse(tool.getActive());
		}
	}

	@Test
	public void twoClicksLookAtTheMidpointFromTheUpAxisThroughTheEye() throws Exception {
		Host.key(KeyEvent.VK_2, InputEvent.CTRL_DOWN_MASK);
		click(2, 0, 0);
		click(4, 0, 4);
		// The eye moves along the world up axis z, from (0,-10,0) to the midpoint's height at
		// (3,0,2), giving (0,-10,2).
		assertVec(new Vec4(0, -10, 2), RenderSettings.camera.eye);
		assertVec(new Vec4(3, 0, 2), RenderSettings.camera.center);
		assertFalse(twoPoint.getActive());
	}

	@Test
	public void tangentLooksAtTheThirdPointFromThePlaneOfTheFirstTwo() throws Exception {
		Host.key(KeyEvent.VK_1, InputEvent.CTRL_DOWN_MASK);
		click(0, 0, 0);
		click(4, 0, 0);
		click(1, 5, 2);
		// The first two points lie on the x axis. The eye (1,0,2) is the third point dropped onto
		// the upright plane y = 0 through them, so it looks along +y at (1,5,2) with z up.
		assertVec(new Vec4(1, 0, 2), RenderSettings.camera.eye);
		assertVec(new Vec4(1, 5, 2), RenderSettings.camera.center);
		assertVec(new Vec4(0, 0, 1), RenderSettings.camera.up.normalize3());
		assertFalse(tangent.getActive());
	}

	@Test
	public void overlayDrawsTheOutlineAndCentroidAndRestoresState() {
		GL2 gl = Host.gl();
		gl.glMatrixMode(GL2.GL_PROJECTION);
		gl.glOrtho(-10, 10, -10, 10, -100, 100);
		// Coordinates relative to the eye are drawn as they are.
		RenderSettings.alignView(Vec4.ZERO, new Vec4(0, 0, -1), new Vec4(0, 1, 0));
		twoPoint.setActive(true);
		click(-8, -8, 0);
		Host.mouse(MouseEvent.MOUSE_MOVED, MouseEvent.NOBUTTON, new Vec4(8, 8, 0));
		gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
		RenderSettings.draw(gl, false);

		// With glOrtho at plus or minus 10 over the 100-pixel target, one unit is 5 pixels. The
		// segment from (-8,-8) to (8,8), whose far end comes from the MOUSE_MOVED position,
		// therefore covers 80 pixel columns, giving about 80 green pixels.
		ByteBuffer pixels = ByteBuffer.allocateDirect(100 * 100 * 3);
		gl.glReadPixels(0, 0, 100, 100, GL2.GL_RGB, GL2.GL_UNSIGNED_BYTE, pixels);
		// The outline runs along the diagonal; the red centroid sits at its middle.
		assertEquals(80, count(pixels, 0, 255, 0), 10);
		assertEquals(25, count(pixels, 255, 0, 0));
		assertTrue(gl.glIsEnabled(GL2.GL_DEPTH_TEST));
		float[] colour = new float[4];
		gl.glGetFloatv(GL2.GL_CURRENT_COLOR, colour, 0);
		assertArrayEquals(new float[] {1, 1, 1, 1}, colour, 0);

		twoPoint.setActive(false);
		gl.glClear(GL2.GL_COLOR_BUFFER_BIT);
		RenderSettings.draw(gl, false);
		gl.glReadPixels(0, 0, 100, 100, GL2.GL_RGB, GL2.GL_UNSIGNED_BYTE, pixels);
		assertEquals(0, count(pixels, 0, 255, 0));
	}

	private static int count(ByteBuffer pixels, int red, int green, int blue) {
		int count = 0;
		for (int i = 0; i < pixels.capacity(); i += 3) {
			// Java bytes are signed, so each is masked to 0 to 255 before comparing.
			if ((pixels.get(i) & 0xff) == red && (pixels.get(i + 1) & 0xff) == green && (pixels.get(i + 2) & 0xff) == blue) {
				count++;
			}
		}
		return count;
	}
}
