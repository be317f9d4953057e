package com.welvitro.ready.license.validation;

import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;

/** Checks a license or reserve license file before it is installed for the module. */
public interface LicenseInstallationValidator {
	void validate(LicensedModule licensedModule, byte[] licenseContent) throws InvalidLicenseException;
}
