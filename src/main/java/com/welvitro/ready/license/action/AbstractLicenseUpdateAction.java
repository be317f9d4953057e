/*
 * Base class for workspace actions that install license files for chosen modules. A shared license
 * server URL is fixed when the class loads. Installation first lets a utility validate and install
 * licenses from the file. Each module that the utility reports as newly licensed is then
 * initialised again through its own manager service, taken from the injected factory. Modules are
 * kept only if they end up valid. The backup is then reverted for every other module, even when an
 * exception escapes. Both injected setters must have run before installation.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.BackupLicense;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.InstallationResult;
import com.welvitro.ready.license.util.LicenseFileUtil;
import com.welvitro.ready.license.validation.LicenseInstallationValidator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractLicenseUpdateAction extends AbstractSoapUIAction<Workspace> {
	/**
	 * Public, static and reassignable, so all subclasses share one value; the static block
	 * replaces it when the licenseServerUrl system property has content.
	 */
	public static String LICENSE_SERVER_URL = "https://license-server.example/";
	private final static String LICENSE_SERVER_URL_PROPERTY = "licenseServerUrl";

	static {
		String propertyValue = System.getProperty(LICENSE_SERVER_URL_PROPERTY, null);
		if (StringUtils.hasContent(propertyValue)) {
			LICENSE_SERVER_URL = propertyValue;
		}
	}

	private Logger logger = LoggerFactory.getLogger(AbstractLicenseUpdateAction.class);
	protected Set<LicenseInstallationValidator> licenseInstallationValidators;
	protected LicenseManagerServiceFactory licenseManagerServiceFactory;

	public AbstractLicenseUpdateAction(String name, String description) {
		super(name, description);
	}

	@Inject
	public void setLicenseInstallationValidators(Set<LicenseInstallationValidator> licenseInstallationValidators) {
		this.licenseInstallationValidators = licenseInstallationValidators;
	}

	/**
	 * Subclasses read the URL through this method rather than the static field.
	 */
	protected String getLicenseServerUrl() {
		return LICENSE_SERVER_URL;
	}

	public InstallationResult installLicensesFromFile(BackupLicense backupLicense, File installationFile,
													  LicensedModule... desiredModules) throws IOException, InvalidLicenseException {
		// Declared outside the try so the finally block sees what was collected so far; if the
		// utility throws, the list is empty and every module is reverted.
		List<LicensedModule> modulesWithNewLicenses = new ArrayList<>();
		try {
			InstallationResult installationResult = LicenseFileUtil.validateAndInstallLicensesFromFile(backupLicense,
					installationFile, licenseInstallationValidators, desiredModules);

			// Each module is handled in its own try, so one module failing to install does not
			// stop the rest.
			for (LicensedModule licensedModule : installationResult.getModulesWithNewLicenses()) {
				try {
					LicenseManagerService licenseManagerService = licenseManagerServiceFactory
							.getLicenseManagerServiceForModule(licensedModule);
					// The service is prepared for this module and its license support is
					// initialised before the trial and installation-type data is saved; validity
					// is checked only after these steps.
					licenseManagerService.beforeInstallation(licensedModule);
					licenseManagerService.initLicenseSupport(false, true);
					licenseManagerService.saveTrialVersionAndInstallationType();
					// A module that initialises without an exception but is not valid is left out,
					// so the finally block reverts its backup.
					if (licenseManagerService.isLicenseValid()) {
						modulesWithNewLicenses.add(licensedModule);
					}
				} catch (IOException e) {
					logger.error("Failed to install license for " + licensedModule, e);
				} catch (InvalidLicenseException e) {
					// The license error dialog is shown only when the exception carries a message;
					// the failure is logged either way.
					if (StringUtils.hasContent(e.getMessage())) {
						UISupport.showLicenseError(e.getMessage());
					}
					logger.error("Failed to install license for " + licensedModule, e);
				}
			}
			// The reserve-license list is passed through unchanged from the utility's result.
			return new InstallationResult(modulesWithNewLicenses, installationResult.getModulesWithReserveLicense());
		} finally {
			backupLicense.revertAllModulesExcept(modulesWithNewLicenses);
		}
	}

	@Inject
	public void setLicenseManagerServiceFactory(LicenseManagerServiceFactory licenseManagerServiceFactory) {
		this.licenseManagerServiceFactory = licenseManagerServiceFactory;
	}
}
