/*
 * Terms of a license the server accepted, as read from its file. Trial and floating are fixed at
 * construction; the module stays null until setLicensedModule is called.
 */
package com.welvitro.ready.license;

import com.welvitro.ready.license.protection.LicensedModule;

/** A valid license, with the terms its license file states. */
public class LicenseData implements ModuleLicenseInfo {
	private LicensedModule licensedModule;
	private final boolean trial;
	private final boolean floating;

	public LicenseData(boolean trial, boolean floating) {
		this.trial = trial;
		this.floating = floating;
	}

	@Override
	public LicensedModule getLicensedModule() {
		return licensedModule;
	}

	public void setLicensedModule(LicensedModule licensedModule) {
		this.licensedModule = licensedModule;
	}

	@Override
	public boolean isTrial() {
		return trial;
	}

	public boolean isFloating() {
		return floating;
	}
}
