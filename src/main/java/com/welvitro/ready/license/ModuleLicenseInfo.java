/*
 * Read-only view of one module's license, valid or not.
 */
package com.welvitro.ready.license;

import com.welvitro.ready.license.protection.LicensedModule;

public interface ModuleLicenseInfo {
	LicensedModule getLicensedModule();

	boolean isTrial();
}
