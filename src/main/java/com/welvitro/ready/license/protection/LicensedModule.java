/*
 * The licensed modules, each with a license and a reserve file named after the constant in
 * .readyapi/licenses under user.home, for example SoapUING.key and SoapUING-reserve.key.
 */
package com.welvitro.ready.license.protection;

import java.io.File;

public enum LicensedModule {
	SoapUING;

	public static LicensedModule[] getReadyApiLicensedModules() {
		return values();
	}

	public String getLicenseFilePath() {
		return licenseFolder() + name() + ".key";
	}

	public String getReserveLicenseFilePath() {
		return licenseFolder() + name() + "-reserve.key";
	}

	private static String licenseFolder() {
		return System.getProperty("user.home") + File.separator + ".readyapi" + File.separator + "licenses"
				+ File.separator;
	}
}
