// Stand-in for the host program's keeper of shortcut bindings.
package com.belteza.api.input.keyboard;

import java.util.HashMap;
import java.util.Map;

public class KeyboardShortcutManager {

	private static final KeyboardShortcutManager instance = new KeyboardShortcutManager();
	private final Map<String, Shortcut> shortcuts = new HashMap<String, Shortcut>();

	public static KeyboardShortcutManager getInstance() {
		return instance;
	}

	/**
	 * The binding kept under the shortcut's id; the shortcut itself the first time its id is met.
	 */
	public synchronized Shortcut syncShortcut(Shortcut shortcut) {
		return shortcuts.computeIfAbsent(shortcut.getId(), id -> shortcut);
	}
}
