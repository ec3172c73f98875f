package com.samsung.gwd.updater;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.prefs.Preferences;

/**
 * Windows only: reads and writes string values of the program's key under HKEY_LOCAL_MACHINE
 * (the installer's entry: "" holds the program's exe, DisplayIcon its icon) through the registry
 * calls that java.util.prefs has on Windows. The jar must be started with java.util.prefs open to
 * it (manifest: Add-Opens: java.prefs/java.util.prefs).
 */
public class UpdaterWindowRegistry {
	public static final String PROGRAM_KEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\GalaxyWatchDesigner";

	private static final int HKEY_LOCAL_MACHINE = 0x80000002;
	private static final int KEY_READ = 0x20019;
	private static final int KEY_ALL_ACCESS = 0xf003f;
	private static final int ERROR_SUCCESS = 0;

	/**
	 * Records the version now installed in the program's entry.
	 */
	public void run(String version) {
		try {
			writeString(Preferences.systemRoot(), HKEY_LOCAL_MACHINE, PROGRAM_KEY, "DisplayVersion", version);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the value, or null when the key or the value does not exist.
	 */
	public static String readString(Preferences root, int hkey, String key, String valueName) throws ReflectiveOperationException {
		Object handle = openKey(root, hkey, key, KEY_READ);
		if (handle == null) {
			return null;
		}
		try {
			byte[] value = (byte[]) invoke(root, "WindowsRegQueryValueEx", handle, toCString(valueName));
			// The value ends with the C string's terminating zero.
			return value == null ? null : new String(value, Charset.defaultCharset()).trim();
		} finally {
			invoke(root, "WindowsRegCloseKey", handle);
		}
	}

	public static void writeString(Preferences root, int hkey, String key, String valueName, String value) throws ReflectiveOperationException {
		Object handle = openKey(root, hkey, key, KEY_ALL_ACCESS);
		if (handle == null) {
			throw new ReflectiveOperationException("cannot open " + key);
		}
		try {
			invoke(root, "WindowsRegSetValueEx", handle, toCString(valueName), toCString(value));
		} finally {
			invoke(root, "WindowsRegCloseKey", handle);
		}
	}

	/** Returns the handle of the open key, or null when it cannot be opened. */
	private static Object openKey(Preferences root, int hkey, String key, int mask) throws ReflectiveOperationException {
		// Older Java versions pass handles as int, newer ones as long (the key's low 32 bits).
		Object predefined = handleType(root) == int.class ? (Object) hkey : (Object) (hkey & 0xFFFFFFFFL);
		Object result = invoke(root, "WindowsRegOpenKey", predefined, toCString(key), mask);
		if (result instanceof int[]) {
			int[] r = (int[]) result;
			return r[1] == ERROR_SUCCESS ? (Object) r[0] : null;
		}
		long[] r = (long[]) result;
		return r[1] == ERROR_SUCCESS ? (Object) r[0] : null;
	}

	private static Class<?> handleType(Preferences root) throws NoSuchMethodException {
		return findMethod(root, "WindowsRegCloseKey").getParameterTypes()[0];
	}

	private static Method findMethod(Preferences root, String name) throws NoSuchMethodException {
		for (Method method : root.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				return method;
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Object invoke(Preferences root, String name, Object... args) throws ReflectiveOperationException {
		return findMethod(root, name).invoke(root, args);
	}

	private static byte[] toCString(String str) {
		byte[] bytes = str.getBytes(Charset.defaultCharset());
		byte[] result = new byte[bytes.length + 1];
		System.arraycopy(bytes, 0, result, 0, bytes.length);
		return result;
	}
}
