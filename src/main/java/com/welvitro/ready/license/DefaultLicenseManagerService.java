/*
 * Checks one module's license file by posting its bytes to the license server, and caches the
 * verdict in license, which is null when the license is invalid, with the reason in refusal.
 * initLicenseSupport reaches the server only when asked to, or when the file's modification time
 * and length differ from the state recorded at the last check. isLicenseValid, getLicenseInfo and
 * isFloatingLicense all go through that cached check, and saveTrialVersionAndInstallationType
 * writes the accepted terms next to the file. Every method that reads or changes the cached fields
 * is synchronized on the instance.
 */
package com.welvitro.ready.license;

import com.welvitro.ready.license.action.AbstractLicenseUpdateAction;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.proxy.ProtectionProxyHandler;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A license (properties trial, floating) is valid only when the license server accepts it. */
public class DefaultLicenseManagerService implements LicenseManagerService {
	private static final Logger logger = LoggerFactory.getLogger(DefaultLicenseManagerService.class);
	private final LicensedModule licensedModule;
	private final ProtectionProxyHandler protectionProxyHandler;
	/**
	 * The "lastModified:length" of the license file when it was last checked or invalidated; null
	 * makes the next check go to the server. A missing file gives "0:0", so a file that appears
	 * later differs and is checked.
	 */
	private String checkedFileState;
	/**
	 * Accepted terms, or null while the license is missing, refused or invalidated.
	 */
	private LicenseData license;
	/**
	 * Why license is null; used as the InvalidLicenseException message.
	 */
	private String refusal;

	public DefaultLicenseManagerService(LicensedModule licensedModule, ProtectionProxyHandler protectionProxyHandler) {
		this.licensedModule = licensedModule;
		this.protectionProxyHandler = protectionProxyHandler;
	}

	@Override
	public LicensedModule getLicensedModule() {
		return licensedModule;
	}

	@Override
	public synchronized void beforeInstallation(LicensedModule licensedModule) {
		// With the state cleared, the next initLicenseSupport(true, ...) asks the server even if
		// the new file has the same time and length as the old one.
		checkedFileState = null;
	}

	@Override
	public synchronized void initLicenseSupport(boolean useLastCheck, boolean failIfInvalid)
			throws IOException, InvalidLicenseException {
		if (!useLastCheck || !licenseFileState().equals(checkedFileState)) {
			checkLicense();
			checkedFileState = licenseFileState();
		}
		if (failIfInvalid && license == null) {
			throw new InvalidLicenseException(refusal);
		}
	}

	private void checkLicense() throws IOException {
		// Cleared first, so every early return leaves the license invalid.
		license = null;
		File file = new File(getLicenseFilePath());
		if (!file.exists()) {
			refusal = "No " + licensedModule.name() + " license is installed.";
			return;
		}
		byte[] content = Files.readAllBytes(file.toPath());
		try {
			int status = askLicenseServer("validate", content);
			if (status != HttpURLConnection.HTTP_OK) {
				refusal = "The license server refused the " + licensedModule.name() + " license (" + status + ").";
				return;
			}
		} catch (IOException e) {
			refusal = "The license server could not be reached: " + e.getMessage();
			return;
		}
		// Terms are parsed only after the server accepts the bytes; a missing property, or any
		// value other than "true", means false.
		Properties terms = new Properties();
		terms.load(new ByteArrayInputStream(content));
		license = new LicenseData(Boolean.parseBoolean(terms.getProperty("trial")),
				Boolean.parseBoolean(terms.getProperty("floating")));
		license.setLicensedModule(licensedModule);
	}

	private int askLicenseServer(String operation, byte[] license) throws IOException {
		// The operation is resolved relative to the server URL: a base ending in "/api/" gives
		// ".../api/validate", but a base ending in "/api" gives ".../validate".
		URL url = new URL(new URL(AbstractLicenseUpdateAction.LICENSE_SERVER_URL), operation);
		HttpURLConnection connection = (HttpURLConnection) protectionProxyHandler.openConnection(url);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Licensed-Module", licensedModule.name());
		try (OutputStream out = connection.getOutputStream()) {
			out.write(license);
		}
		// Only the status code is used; the response body is not read.
		return connection.getResponseCode();
	}

	private String licenseFileState() {
		File file = new File(getLicenseFilePath());
		return file.lastModified() + ":" + file.length();
	}

	@Override
	public synchronized void saveTrialVersionAndInstallationType() throws IOException {
		// Without an accepted license from an earlier check, nothing is written.
		if (license == null) {
			return;
		}
		Properties installation = new Properties();
		installation.setProperty("trial", String.valueOf(license.isTrial()));
		installation.setProperty("installationType", license.isFloating() ? "floating" : "fixed");
		// Stored beside the license file as trial=true/false and installationType=floating/fixed.
		try (OutputStream out = new FileOutputStream(getLicenseFilePath() + ".installation")) {
			installation.store(out, null);
		}
	}

	@Override
	public synchronized boolean isLicenseValid() {
		try {
			// Reuses the cached verdict while the file is unchanged; failIfInvalid is false, so an
			// invalid license gives false here rather than an exception.
			initLicenseSupport(true, false);
		} catch (IOException | InvalidLicenseException e) {
			logger.error("Failed to check the " + licensedModule.name() + " license", e);
			return false;
		}
		return license != null;
	}

	@Override
	public synchronized ModuleLicenseInfo getLicenseInfo() {
		// isLicenseValid refreshes license first, so a valid result returns the current
		// LicenseData.
		return isLicenseValid() ? license : new BasicModuleLicenseInfo(licensedModule);
	}

	@Override
	public synchronized boolean isFloatingLicense() {
		return isLicenseValid() && license.isFloating();
	}

	@Override
	public int deactivateLicense(Component parent) {
		try {
			byte[] content = Files.readAllBytes(new File(getLicenseFilePath()).toPath());
			return askLicenseServer("deactivate", content) == HttpURLConnection.HTTP_OK ? DEACTIVATED
					: DEACTIVATION_REFUSED;
		} catch (IOException e) {
			logger.error("Failed to deactivate the " + licensedModule.name() + " license", e);
			return DEACTIVATION_FAILED;
		}
	}

	@Override
	public synchronized void invalidateLicense() {
		license = null;
		refusal = "The " + licensedModule.name() + " license was invalidated.";
		// Recording the current file state stops initLicenseSupport(true, ...) from checking
		// again, so the invalidation holds until the file changes or beforeInstallation clears the
		// state.
		checkedFileState = licenseFileState();
	}

	@Override
	public void deleteExistingLicense() {
		new File(getLicenseFilePath()).delete();
	}

	@Override
	public boolean isLicensePresent() {
		return new File(getLicenseFilePath()).exists();
	}

	@Override
	public String getLicenseFilePath() {
		return licensedModule.getLicenseFilePath();
	}

	@Override
	public boolean reserveLicenseExists() {
		return new File(licensedModule.getReserveLicenseFilePath()).exists();
	}
}
