/*
 * Stand-in for the Facebook SDK's AccessToken: the last stand-in login, kept in memory only
 * (no network, nothing stored): the permissions it granted and when it expires.
 */
package com.facebook;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

	private static AccessToken current;

	private final Set<String> permissions;
	private final Date expires;

	public AccessToken(Set<String> permissions, Date expires) {
		this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
		this.expires = expires;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return current;
	}

	public static synchronized void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	public boolean isExpired() {
		return new Date().after(expires);
	}
}
