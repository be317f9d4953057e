/*
 * Message that a module's license was lost, with the reason; deactivation is the only reason
 * defined.
 */
package com.welvitro.ready.license.events;

public class LicenseLostMessage extends LicenseMessage {
	public enum Reason {
		LICENSE_DEACTIVATED
	}

	private final Reason reason;

	public LicenseLostMessage(String licensedModuleName, Reason reason) {
		super(licensedModuleName);
		this.reason = reason;
	}
}
