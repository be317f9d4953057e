/*
 * Message that the named module received a new license.
 */
package com.welvitro.ready.license.events;

public class LicenseUpdatedMessage extends LicenseMessage {
	public LicenseUpdatedMessage(String licensedModuleName) {
		super(licensedModuleName);
	}
}
