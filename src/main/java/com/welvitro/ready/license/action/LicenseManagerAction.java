/*
 * Opens the License Manager dialog. It first collects license data for every Ready API module, and
 * nothing is shown if that collection fails. The dialog content is built by the injected view
 * factory for the module passed in, with SoapUING as the default. A static flag is set while
 * setVisible runs and is exposed through isLicenseManagerOpen. After setVisible returns, the
 * action records analytics. If no module then has a valid license, it calls the bootstrap's
 * prompt, and an I/O or license error exits the application with status 9.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.swing.SwingUtils;
import com.google.inject.Inject;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.license.BasicModuleLicenseInfo;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.ui.LicenseViewFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionConfiguration(targetType = Workspace.class)
@ReadyApiEventHandler
public class LicenseManagerAction extends AbstractSoapUIAction<Workspace> {
	private static Logger logger = LoggerFactory.getLogger(LicenseManagerAction.class);
	private LicenseManagerServiceFactory licenseManagerServiceFactory;
	/**
	 * Holds the per-module info gathered by the latest perform call.
	 */
	private List<ModuleLicenseInfo> moduleLicenseInfos;
	@Inject
	private LicenseViewFactory licenseViewFactory;
	@Inject
	private LicenseBootstrap licenseBootstrap;
	/**
	 * Static, so it is shared by every instance of this action rather than tracked per dialog.
	 */
	private static boolean managerOpen = false;

	public LicenseManagerAction() {
		super("License Manager", "Opens a dialog for managing licenses");
	}

	@Inject
	public void setLicenseManagerServiceFactory(LicenseManagerServiceFactory licenseManagerServiceFactory) {
		this.licenseManagerServiceFactory = licenseManagerServiceFactory;
	}

	@Override
	public void perform(Workspace unused, final Object module) {
		// Collection failures are already logged, so the action simply returns.
		if (!loadLicenseData()) {
			return;
		}
		SimpleDialog dialog = new SimpleDialog("License Manager", "Manage your Ready! API licenses.", null, false) {

			@Override
			protected Component buildContent() {
				// SimpleDialog calls buildContent to get the panel; the module argument is mapped
				// through toLicensedModule.
				return licenseViewFactory.createLicenseManagerView(this, licenseViewFactory,
						licenseManagerServiceFactory, toLicensedModule(module));

			}

			@Override
			protected boolean handleOk() {
				// The OK button is relabelled "Close" below, so pressing it just disposes the
				// dialog.
				dispose();
				return true;
			}
		};
		dialog.setOkButtonLabel("Close");
		dialog.setMinimumSize(new Dimension(700, 600));
		UISupport.centerDialog(dialog);
		// The finally block resets the flag even if showing the dialog throws.
		try {
			setManagerOpen(true);
			dialog.setVisible(true);
		} finally {
			setManagerOpen(false);
		}
		Analytics.trackAction(ReadyApiActions.SHOW_LICENSES);
		try {
			// Checked again after the dialog closes, since licenses may have been changed while it
			// was open.
			if (!licenseBootstrap.isValidLicenseAvailableForAtLeastOneModule()) {
				licenseBootstrap.promptForLicenseAndExitIfNoLicenseProvided();
			}
		} catch (IOException | InvalidLicenseException e) {
			logger.error("Error checking for license", e);
			// Both exception types lead to exit status 9.
			SwingUtils.exit(9);
		}
	}

	private LicensedModule toLicensedModule(Object candidate) {
		// Any other value, including null, falls back to SoapUING.
		if (candidate instanceof LicensedModule) {
			return (LicensedModule) candidate;
		}
		return LicensedModule.SoapUING;
	}

	private boolean loadLicenseData() {
		try {
			moduleLicenseInfos = collectLicenseData();
			return true;
		} catch (IOException e) {
			logger.error("Failed to collect license data.", e);
			return false;
		}
	}

	private List<ModuleLicenseInfo> collectLicenseData() throws IOException {
		List<ModuleLicenseInfo> result = new ArrayList<>();
		for (LicensedModule licensedModule : LicensedModule.getReadyApiLicensedModules()) {
			LicenseManagerService service = licenseManagerServiceFactory
					.getLicenseManagerServiceForModule(licensedModule);
			// Valid modules contribute their license info, cast to LicenseData and tagged with the
			// module; others get a BasicModuleLicenseInfo placeholder. The result has one entry
			// per module, in the order the modules are listed.
			if (service.isLicenseValid()) {
				LicenseData licenseInfo = (LicenseData) service.getLicenseInfo();
				licenseInfo.setLicensedModule(licensedModule);
				result.add(licenseInfo);
			} else {
				result.add(new BasicModuleLicenseInfo(licensedModule));
			}
		}
		return result;
	}

	private static void setManagerOpen(boolean open) {
		// Only perform changes the flag, around its call to setVisible.
		managerOpen = open;
	}

	public static boolean isLicenseManagerOpen() {
		return managerOpen;
	}
}
