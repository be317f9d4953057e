/*
 * Deactivates the license of one module so it can be used on another machine. The module comes
 * from the LicenseManagerService passed as the action's second argument. It sets up the protection
 * proxy, backs up the licenses, then asks canDeactivateLicense whether the license qualifies. If
 * deactivation is refused or fails, the backup is reverted and the action stops. On success the
 * license is invalidated and deleted locally, and a LicenseLostMessage is posted asynchronously.
 * The finally block clears the backup and restores the proxy on every path, including the early
 * return.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.protection.BackupLicense;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.proxy.ProtectionProxyHandler;

import java.util.ArrayList;
import java.util.List;

@ActionConfiguration(targetType = Workspace.class)
public class DeactivateLicenseAction extends AbstractSoapUIAction<Workspace> {
	final static String SKIP_DEACTIVATION_MESSAGE =
			": Deactivation is not required for floating/inactive/expired/Trial licenses!. It will be skipped.";
	final static String NO_LICENSE_DEACTIVATED_MESSAGE = "No license was deactivated!";
	private BackupLicense backupLicense;
	private ProtectionProxyHandler protectionProxyHandler;

	public DeactivateLicenseAction() {
		super("Deactivate License", "Deactivate license so it can be used on another machine");
	}

	@Inject
	public void setBackupLicense(BackupLicense backupLicense) {
		this.backupLicense = backupLicense;
	}

	@Inject
	public void setProtectionProxyHandler(ProtectionProxyHandler protectionProxyHandler) {
		this.protectionProxyHandler = protectionProxyHandler;
	}

	@Override
	public void perform(Workspace workspace, Object o) {
		// The second argument must be a LicenseManagerService; a failed cast throws before the
		// proxy or backup are touched.
		LicenseManagerService licenseManagerService = (LicenseManagerService) o;
		LicensedModule licensedModule = licenseManagerService.getLicensedModule();

		try {
			protectionProxyHandler.setUpProxy();
			backupLicense.backup();
			Analytics.trackAction(ReadyApiActions.DEACTIVATE_LICENSE);
			boolean deactivationPerformed = false;
			// Still empty on the failure path, so revertAllModulesExcept restores every module.
			List<LicensedModule> deactivatedModules = new ArrayList<>();
			if (canDeactivateLicense(licenseManagerService)) {
				int result = licenseManagerService.deactivateLicense(UISupport.getMainFrame());
				// Any result code other than these two counts as success.
				if (result == LicenseManagerService.DEACTIVATION_REFUSED
						|| result == LicenseManagerService.DEACTIVATION_FAILED) {
					backupLicense.revertAllModulesExcept(deactivatedModules);
					UISupport.showErrorMessage(
							"Failed to deactivate " + licensedModule.name() + " license. License is still active!");
					return;
				}
				UISupport.showInfoMessage(licensedModule.name() + " license was deactivated successfully!");
				deactivatedModules.add(licensedModule);
				licenseManagerService.invalidateLicense();
				licenseManagerService.deleteExistingLicense();
				ReadyApiCoreModule.getEventBus().postAsync(
						new LicenseLostMessage(licensedModule.name(), LicenseLostMessage.Reason.LICENSE_DEACTIVATED));
				deactivationPerformed = true;
			} else {
				// The skip message appears only when some license is present; in both else cases
				// the "No license was deactivated!" message follows.
				if (licenseManagerService.isLicensePresent()) {
					UISupport.showInfoMessage(licensedModule.name() + SKIP_DEACTIVATION_MESSAGE);
				}
			}
			if (!deactivationPerformed) {
				UISupport.showInfoMessage(NO_LICENSE_DEACTIVATED_MESSAGE);
			}
		} finally {
			backupLicense.clearBackUp();
			protectionProxyHandler.restore();
		}
	}

	/**
	 * True only for a valid, non-trial, non-floating license; for example, a valid trial license
	 * or a floating license gives false.
	 */
	public boolean canDeactivateLicense(LicenseManagerService licenseManagerService) {
		if (licenseManagerService.isLicenseValid() && !licenseManagerService.getLicenseInfo().isTrial()
				&& !licenseManagerService.isFloatingLicense()) {
			return true;
		}
		return false;
	}
}
