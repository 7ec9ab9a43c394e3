// Stand-in for the host program's layout: its toolbars, editor area and redraws of the 3D view.
package com.belteza.api.ui.helpers;

import com.belteza.api.data.ToolInterface;
import com.belteza.api.rendering.RenderSettings;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class LayoutHelper {

	public static final String TOOLBAR_NAVIGATION = "navigation";

	private static final JPanel editorArea = new JPanel(new BorderLayout());

	public static void forceRedraw() {
		RenderSettings.getRenderingComponent().repaint();
	}

	public static void forceRedrawNow() {
		JComponent view = RenderSettings.getRenderingComponent();
		view.paintImmediately(view.getVisibleRect());
	}

	/**
	 * Shows the tool's editor panel in the editor area, or takes it away.
	 */
	public static void setEditor(boolean show, JPanel panel, ToolInterface tool) {
		if (show) {
			editorArea.removeAll();
			editorArea.add(panel, BorderLayout.CENTER);
		} else {
			editorArea.remove(panel);
		}
		editorArea.revalidate();
	}

	public static JPanel getEditorArea() {
		return editorArea;
	}
}
