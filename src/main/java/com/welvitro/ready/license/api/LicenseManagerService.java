package com.welvitro.ready.license.api;

import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;

import java.awt.Component;
import java.io.IOException;

/** The license of one module, as the license server judges it. */
public interface LicenseManagerService {
	/** Results of deactivateLicense: the first two leave the license active. */
	int DEACTIVATION_REFUSED = 0;
	int DEACTIVATION_FAILED = 1;
	int DEACTIVATED = 2;

	LicensedModule getLicensedModule();

	void beforeInstallation(LicensedModule licensedModule);

	/** useLastCheck skips the server while the file is unchanged; failIfInvalid throws for an invalid license. */
	void initLicenseSupport(boolean useLastCheck, boolean failIfInvalid) throws IOException, InvalidLicenseException;

	void saveTrialVersionAndInstallationType() throws IOException;

	boolean isLicenseValid();

	ModuleLicenseInfo getLicenseInfo();

	boolean isFloatingLicense();

	int deactivateLicense(Component parent);

	void invalidateLicense();

	void deleteExistingLicense();

	boolean isLicensePresent();

	String getLicenseFilePath();

	boolean reserveLicenseExists();
}
