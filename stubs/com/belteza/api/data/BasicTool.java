// Stand-in for the host program's base class of toolbar tools.
package com.belteza.api.data;

import javax.swing.ImageIcon;

public class BasicTool implements ToolInterface {

	private final String name;
	private boolean active = false;

	public BasicTool(String name, ImageIcon icon, boolean option1, boolean option2) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public boolean getActive() {
		return active;
	}

	@Override
	public boolean isExclusive() {
		return true;
	}
}
