/*
 * Checks at start-up whether any licensed module has a license the server accepts. If none does,
 * it asks the user for a license file and ends the program when there is still no valid license.
 */
package com.welvitro.ready.license;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.SwingUtils;
import com.google.inject.Inject;
import com.welvitro.ready.license.action.InstallLicenseAction;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;

import java.io.IOException;

public class LicenseBootstrap {
	private final LicenseManagerServiceFactory licenseManagerServiceFactory;
	private final InstallLicenseAction installLicenseAction;

	@Inject
	public LicenseBootstrap(LicenseManagerServiceFactory licenseManagerServiceFactory,
							InstallLicenseAction installLicenseAction) {
		this.licenseManagerServiceFactory = licenseManagerServiceFactory;
		this.installLicenseAction = installLicenseAction;
	}

	public boolean isValidLicenseAvailableForAtLeastOneModule() throws IOException, InvalidLicenseException {
		for (LicensedModule licensedModule : LicensedModule.getReadyApiLicensedModules()) {
			LicenseManagerService service = licenseManagerServiceFactory.getLicenseManagerServiceForModule(licensedModule);
			// Reuses the cached check while the file is unchanged and does not throw for an
			// invalid license; IOException comes only from an unreadable file.
			service.initLicenseSupport(true, false);
			// Stops at the first valid module, so later modules are not checked.
			if (service.isLicenseValid()) {
				return true;
			}
		}
		return false;
	}

	/** Asks for a license file; exits when no module has a valid license afterwards. */
	public void promptForLicenseAndExitIfNoLicenseProvided() throws IOException, InvalidLicenseException {
		UISupport.showInfoMessage("No valid license is installed. Select a license file, or the program will exit.");
		// perform handles a cancelled dialog and install errors itself, so only the check below
		// decides whether the program exits.
		installLicenseAction.perform(null, null);
		if (!isValidLicenseAvailableForAtLeastOneModule()) {
			SwingUtils.exit(1);
		}
	}
}
