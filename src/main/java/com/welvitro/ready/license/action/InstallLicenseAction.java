/*
 * Workspace action that lets the user pick a file and installs licenses from it for every module.
 * It posts an asynchronous LicenseUpdatedMessage for each module that received a new main license,
 * and reports the result in a dialog. A cancelled dialog changes nothing, errors are logged and
 * shown, and the backup is cleared after every attempt.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.google.inject.Inject;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.BackupLicense;
import com.welvitro.ready.license.protection.LicensedModule;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionConfiguration(targetType = Workspace.class)
public class InstallLicenseAction extends AbstractLicenseUpdateAction {
	private static Logger logger = LoggerFactory.getLogger(InstallLicenseAction.class);
	/**
	 * Set by Guice through the setter after construction; perform needs it before it runs.
	 */
	private BackupLicense backupLicense;

	public InstallLicenseAction() {
		super("Install License", "Installs licenses from a license file or an exported license archive");
	}

	@Inject
	public void setBackupLicense(BackupLicense backupLicense) {
		this.backupLicense = backupLicense;
	}

	@Override
	public void perform(Workspace workspace, Object param) {
		File file = UISupport.getFileDialogs().open(this, "Install license");
		if (file == null) {
			return;
		}
		try {
			List<LicensedModule> installedModules = installLicensesFromFile(backupLicense, file,
					LicensedModule.getReadyApiLicensedModules()).getModulesWithNewLicenses();
			for (LicensedModule licensedModule : installedModules) {
				ReadyApiCoreModule.getEventBus().postAsync(new LicenseUpdatedMessage(licensedModule.name()));
			}
			UISupport.showInfoMessage(installedModules.isEmpty() ? "No valid license was installed."
					: "Valid licenses were installed for " + installedModules);
		} catch (IOException | InvalidLicenseException e) {
			logger.error("Failed to install licenses from " + file, e);
			UISupport.showErrorMessage("Failed to install licenses: " + e.getMessage());
		} finally {
			// Runs after a failure too, so saved file contents never outlive the attempt.
			backupLicense.clearBackUp();
		}
	}
}
