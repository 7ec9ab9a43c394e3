// Stand-in for the host program's keyboard shortcut: a key with its modifiers.
package com.belteza.api.input.keyboard;

import java.awt.event.KeyEvent;

public class Shortcut {

	private final String id;
	private final ShortcutKeyCode keyCode;
	private final boolean ctrl, shift, alt;

	public Shortcut(String id, String name, ShortcutKeyCode keyCode, boolean ctrl, boolean shift, boolean alt) {
		this.id = id;
		this.keyCode = keyCode;
		this.ctrl = ctrl;
		this.shift = shift;
		this.alt = alt;
	}

	public String getId() {
		return id;
	}

	/**
	 * True only for the press of this key with exactly these modifiers.
	 */
	public boolean isEvent(KeyEvent e) {
		return e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == keyCode.getKeyCode()
				&& e.isControlDown() == ctrl && e.isShiftDown() == shift && e.isAltDown() == alt;
	}
}
