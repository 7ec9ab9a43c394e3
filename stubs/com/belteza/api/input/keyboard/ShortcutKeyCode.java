// Stand-in for the host program's key of a keyboard shortcut.
package com.belteza.api.input.keyboard;

public class ShortcutKeyCode {

	private final int keyCode;

	public ShortcutKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}

	public int getKeyCode() {
		return keyCode;
	}
}
