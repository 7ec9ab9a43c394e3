/*
 * Checks the RotateViews sub-tools and the arrow and numpad-zero keys, starting from the default
 * camera: eye (0,-10,0), looking at the origin, with z up. Each step turns the eye a quarter or
 * half turn about the view centre at distance 10. The camera is static state shared through Host,
 * so setUp resets it before each test.
 */
package com.belteza.viewcontrols;

import static com.belteza.viewcontrols.Host.assertVec;

import com.belteza.api.data.ToolInterface;
import com.belteza.api.rendering.RenderSettings;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class RotateViewsTest {

	private ToolInterface up, down, flip;

	@Before
	public void setUp() throws Exception {
		// Relies on the order of getSubTools: 0 is up, 1 down and 4 the flip.
		List<ToolInterface> tools = Host.tool(RotateViews.class).getSubTools();
		up = tools.get(0);
		down = tools.get(1);
		flip = tools.get(4);
		Host.resetCamera();
		// A click makes the next press read the reset camera.
		Host.mouse(MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, Vec4.ZERO);
	}

	@Test
	public void toolbarButtonsTurnTheEyeAboutTheViewCentre() {
		up.setActive(true);
		// Up swings the eye over the top and tilts the up vector from +z to +y.
		assertVec(new Vec4(0, 0, 10), RenderSettings.camera.eye);
		assertVec(new Vec4(0, 1, 0), RenderSettings.camera.up);
		up.setActive(true);
		assertVec(new Vec4(0, 10, 0), RenderSettings.camera.eye);
		down.setActive(true);
		down.setActive(true);
		down.setActive(true);
		// From (0,10,0), three downs pass (0,0,10) and (0,-10,0) and end at (0,0,-10).
		assertVec(new Vec4(0, 0, -10), RenderSettings.camera.eye);
		assertVec(Vec4.ZERO, RenderSettings.camera.center);
	}

	@Test
	public void arrowKeysAndNumpadZeroTurnTheFocusedView() throws Exception {
		Host.focusView(true);
		Host.key(KeyEvent.VK_LEFT, 0);
		assertVec(new Vec4(-10, 0, 0), RenderSettings.camera.eye);
		Host.key(KeyEvent.VK_RIGHT, 0);
		Host.key(KeyEvent.VK_RIGHT, 0);
		assertVec(new Vec4(10, 0, 0), RenderSettings.camera.eye);
		assertVec(new Vec4(0, 0, 1), RenderSettings.camera.up);
		Host.key(KeyEvent.VK_NUMPAD0, 0);
		assertVec(new Vec4(-10, 0, 0), RenderSettings.camera.eye);
		Host.key(KeyEvent.VK_UP, 0);
		Host.key(KeyEvent.VK_DOWN, 0);
		assertVec(new Vec4(-10, 0, 0), RenderSettings.camera.eye);
	}

	@Test
	public void upAfterAFlipStillTurnsTheEyeUp() {
		flip.setActive(true);
		up.setActive(true);
		// After the flip the right axis is reversed, so up still lifts the eye, and the up vector
		// ends at -y.
		assertVec(new Vec4(0, 0, 10), RenderSettings.camera.eye);
		assertVec(new Vec4(0, -1, 0), RenderSettings.camera.up);
	}

	@Test
	public void keysDoNothingWithoutTheViewsFocus() throws Exception {
		Host.focusView(false);
		Host.key(KeyEvent.VK_UP, 0);
		Host.key(KeyEvent.VK_NUMPAD0, 0);
		assertVec(new Vec4(0, -10, 0), RenderSettings.camera.eye);
	}

	@Test
	public void pressesInARowKeepTheirCentreUntilTheMouseMovesTheView() {
		flip.setActive(true);
		assertVec(new Vec4(0, 10, 0), RenderSettings.camera.eye);
		RenderSettings.alignView(new Vec4(5, -10, 0), new Vec4(5, 0, 0), new Vec4(0, 0, 1));
		flip.setActive(true);
		// The turn went about the origin, the centre held from the last press, not about (5,0,0):
		// a half turn takes (5,-10,0) to (-5,10,0).
		assertVec(new Vec4(-5, 10, 0), RenderSettings.camera.eye);
		assertVec(Vec4.ZERO, RenderSettings.camera.center);

		RenderSettings.alignView(new Vec4(5, -10, 0), new Vec4(5, 0, 0), new Vec4(0, 0, 1));
		Host.mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, Vec4.ZERO);
		flip.setActive(true);
		// After the drag the centre is read again, so the turn is about (5,0,0).
		assertVec(new Vec4(5, 10, 0), RenderSettings.camera.eye);
	}
}
