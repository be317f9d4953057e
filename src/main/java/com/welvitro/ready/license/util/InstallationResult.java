/*
 * Outcome of an install: the modules that received a main license file and those that received a
 * reserve file, in the order they were asked for. A module can be in both lists, and the lists are
 * kept as passed.
 */
package com.welvitro.ready.license.util;

import com.welvitro.ready.license.protection.LicensedModule;

import java.util.List;

public class InstallationResult {
	private final List<LicensedModule> modulesWithNewLicenses;
	private final List<LicensedModule> modulesWithReserveLicense;

	public InstallationResult(List<LicensedModule> modulesWithNewLicenses,
							  List<LicensedModule> modulesWithReserveLicense) {
		this.modulesWithNewLicenses = modulesWithNewLicenses;
		this.modulesWithReserveLicense = modulesWithReserveLicense;
	}

	public List<LicensedModule> getModulesWithNewLicenses() {
		return modulesWithNewLicenses;
	}

	public List<LicensedModule> getModulesWithReserveLicense() {
		return modulesWithReserveLicense;
	}
}
