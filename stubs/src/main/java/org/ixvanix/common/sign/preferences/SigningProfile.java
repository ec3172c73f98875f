/*
 * Stand-in for the signing library's SigningProfile (the library is not available): a named set of
 * signing keys, one item per signer: ordinal 0 is the author, 1 and up the distributors.
 */
package org.ixvanix.common.sign.preferences;

import java.util.Map;
import java.util.TreeMap;

public class SigningProfile {
	/** One signer: its PKCS#12 key store, password, and optional CA and root CA certificates. */
	public static class ProfileItem {
		public final int ordinal;
		public final String keyPath;
		public final String password;
		public final String caPath;
		public final String rootCaPath;

		ProfileItem(int ordinal, String keyPath, String password, String caPath, String rootCaPath) {
			this.ordinal = ordinal;
			this.keyPath = keyPath;
			this.password = password;
			this.caPath = caPath;
			this.rootCaPath = rootCaPath;
		}
	}

	private final String name;
	private final Map<Integer, ProfileItem> items = new TreeMap<>();

	public SigningProfile(String name) {
		this.name = name;
	}

	public ProfileItem createProfileItem(int ordinal, String keyPath, String password, String caPath, String rootCaPath) {
		ProfileItem item = new ProfileItem(ordinal, keyPath, password, caPath, rootCaPath);
		items.put(ordinal, item);
		return item;
	}

	public String getName() {
		return name;
	}

	/** The items by ordinal, author first. */
	public Iterable<ProfileItem> getItems() {
		return items.values();
	}
}
