/*
 * Fallback that DefaultLicenseManagerService.getLicenseInfo returns when a module has no accepted
 * license; it holds only the module and always reports no trial.
 */
package com.welvitro.ready.license;

import com.welvitro.ready.license.protection.LicensedModule;

/** A module without a valid license. */
public class BasicModuleLicenseInfo implements ModuleLicenseInfo {
	private final LicensedModule licensedModule;

	public BasicModuleLicenseInfo(LicensedModule licensedModule) {
		this.licensedModule = licensedModule;
	}

	@Override
	public LicensedModule getLicensedModule() {
		return licensedModule;
	}

	@Override
	public boolean isTrial() {
		return false;
	}
}
