/*
 * Checks the NudgeView tool. The N key toggles the tool and its editor, whose spinner and Rotate
 * view check box are stored as SystemSettings attributes that a new instance reads back. Presses
 * on its four buttons, found through the colour pick, move eye and centre by the step, or, with
 * rotate on, turn the view about the eye by the step in degrees.
 */
package com.belteza.viewcontrols.nudge;

import static com.belteza.viewcontrols.Host.assertVec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belteza.api.SystemSettings;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.viewcontrols.Host;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;

import org.junit.Before;
import org.junit.Test;

public class NudgeViewTest {

	/**
	 * Pick-call numbers: the colours handed out in a picking pass count from 1, so these expect
	 * the buttons drawn in the order up, down, left, right.
	 */
	private static final int UP = 1, DOWN = 2, LEFT = 3, RIGHT = 4;

	private NudgeView nudge;

	@Before
	public void setUp() throws Exception {
		nudge = Host.tool(NudgeView.class);
		// The registered tool is shared between tests through Host, so each test starts with it
		// off.
		nudge.setActive(false);
		Host.resetCamera();
	}

	@Test
	public void toggleShowsTheEditorAndStoresItsSettings() throws Exception {
		Host.focusView(true);
		Host.key(KeyEvent.VK_N, 0);
		assertTrue(nudge.getActive());
		assertEquals("Nudge distance (m):", Host.find(LayoutHelper.getEditorArea(), JLabel.class).getText());
		JCheckBox rotate = Host.find(LayoutHelper.getEditorArea(), JCheckBox.class);
		assertEquals("Rotate view", rotate.getText());

		Host.find(LayoutHelper.getEditorArea(), JSpinner.class).setValue(2.5);
		rotate.doClick();
		assertEquals("2.5", SystemSettings.getAttribute(NudgeView.class, "nudgeAmount"));
		assertEquals("" + rotate.isSelected(), SystemSettings.getAttribute(NudgeView.class, "rotate"));

		Host.key(KeyEvent.VK_N, 0);
		assertFalse(nudge.getActive());
		assertNull(Host.find(LayoutHelper.getEditorArea(), JSpinner.class));

		NudgeView later = new NudgeView();
		later.setActive(true);
		assertEquals(2.5, Host.find(LayoutHelper.getEditorArea(), JSpinner.class).getValue());
		assertEquals(rotate.isSelected(), Host.find(LayoutHelper.getEditorArea(), JCheckBox.class).isSelected());
		later.setActive(false);
	}

	@Test
	public void buttonsMoveOrTurnTheViewByTheStep() {
		nudge.setActive(true);
		JCheckBox rotate = Host.find(LayoutHelper.getEditorArea(), JCheckBox.class);
		// The stored rotate setting may still be on from an earlier test, so it is cleared first.
		if (rotate.isSelected()) {
			rotate.doClick();
		}
		Host.find(LayoutHelper.getEditorArea(), JSpinner.class).setValue(2.0);
		RenderSettings.draw(Host.gl(), false);
		// The picking pass clears the pick list, so the buttons take colours from 1 in draw order,
		// and call 0 matches none of them.
		RenderSettings.draw(Host.gl(), true);

		Host.pressPicked(UP, MouseEvent.BUTTON1);
		// A step of 2 moves eye and centre by 2 along the up axis z.
		assertVec(new Vec4(0, -10, 2), RenderSettings.camera.eye);
		assertVec(new Vec4(0, 0, 2), RenderSettings.camera.center);
		Host.pressPicked(RIGHT, MouseEvent.BUTTON1);
		assertVec(new Vec4(2, 0, 2), RenderSettings.camera.center);
		Host.pressPicked(DOWN, MouseEvent.BUTTON1);
		Host.pressPicked(LEFT, MouseEvent.BUTTON1);
		assertVec(new Vec4(0, -10, 0), RenderSettings.camera.eye);
		assertVec(Vec4.ZERO, RenderSettings.camera.center);

		// Missed, right-button and disabled presses leave the view as it was.
		Host.pressPicked(0, MouseEvent.BUTTON1);
		Host.pressPicked(UP, MouseEvent.BUTTON3);
		nudge.setActive(false);
		Host.pressPicked(UP, MouseEvent.BUTTON1);
		assertVec(new Vec4(0, -10, 0), RenderSettings.camera.eye);
		assertVec(Vec4.ZERO, RenderSettings.camera.center);

		nudge.setActive(true);
		Host.find(LayoutHelper.getEditorArea(), JSpinner.class).setValue(90.0);
		rotate.doClick();
		Host.pressPicked(UP, MouseEvent.BUTTON1);
		assertVec(new Vec4(0, -10, 0), RenderSettings.camera.eye);
		// With rotate on, 90 is an angle: the eye stays put, the view direction turns from +y to
		// +z at distance 10, and the up vector tilts to -y.
		assertVec(new Vec4(0, -10, 10), RenderSettings.camera.center);
		assertVec(new Vec4(0, -1, 0), RenderSettings.camera.up);
		Host.pressPicked(DOWN, MouseEvent.BUTTON1);
		Host.pressPicked(LEFT, MouseEvent.BUTTON1);
		// Down undoes up; left then turns the view direction to -x.
		assertVec(new Vec4(-10, -10, 0), RenderSettings.camera.center);
		assertVec(new Vec4(0, 0, 1), RenderSettings.camera.up);
		Host.pressPicked(RIGHT, MouseEvent.BUTTON1);
		assertVec(Vec4.ZERO, RenderSettings.camera.center);
	}
}
