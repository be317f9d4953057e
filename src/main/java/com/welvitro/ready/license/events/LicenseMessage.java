/*
 * Base of the license event messages, carrying the affected module's name as the sender gave it.
 */
package com.welvitro.ready.license.events;

public abstract class LicenseMessage {
	private final String licensedModuleName;

	protected LicenseMessage(String licensedModuleName) {
		this.licensedModuleName = licensedModuleName;
	}

	public String getLicensedModuleName() {
		return licensedModuleName;
	}
}
