/*
 * Installs license files from a file the user chose. It first backs up every module's files, then
 * reads the chosen file as a zip of named entries, or as a single file. For each desired module,
 * it writes the entry whose name matches the module's license or reserve file name to that path,
 * once every validator accepts it. Restoring or clearing the backup is left to the caller.
 */
package com.welvitro.ready.license.util;

import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.BackupLicense;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.validation.LicenseInstallationValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

public class LicenseFileUtil {
	/**
	 * Backs up all modules, then puts in place each license and reserve license file of the desired
	 * modules that the file holds, matched by file name: the file is a zip as the export writes it,
	 * or a single license file.
	 */
	public static InstallationResult validateAndInstallLicensesFromFile(BackupLicense backupLicense, File installationFile,
			Set<LicenseInstallationValidator> validators, LicensedModule... desiredModules)
			throws IOException, InvalidLicenseException {
		backupLicense.backup();
		Map<String, byte[]> licenseFiles = readLicenseFiles(installationFile);
		List<LicensedModule> modulesWithLicense = new ArrayList<>();
		List<LicensedModule> modulesWithReserveLicense = new ArrayList<>();
		for (LicensedModule module : desiredModules) {
			if (install(licenseFiles, module.getLicenseFilePath(), module, validators)) {
				modulesWithLicense.add(module);
			}
			if (install(licenseFiles, module.getReserveLicenseFilePath(), module, validators)) {
				modulesWithReserveLicense.add(module);
			}
		}
		// A file with no matching names fails, even though the backup was taken.
		if (modulesWithLicense.isEmpty() && modulesWithReserveLicense.isEmpty()) {
			throw new InvalidLicenseException(
					installationFile.getName() + " holds no license for " + Arrays.toString(desiredModules));
		}
		return new InstallationResult(modulesWithLicense, modulesWithReserveLicense);
	}

	private static Map<String, byte[]> readLicenseFiles(File installationFile) throws IOException {
		Map<String, byte[]> licenseFiles = new HashMap<>();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(installationFile))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				// Only the base name of each entry is kept, so folders in the zip are ignored and
				// a later entry with the same name replaces an earlier one.
				licenseFiles.put(new File(entry.getName()).getName(), in.readAllBytes());
			}
		}
		// A file that is not a zip yields no entries, so the whole file is used under its own
		// name; for example, a chosen SoapUING.key installs as the SoapUING main license.
		if (licenseFiles.isEmpty()) {
			licenseFiles.put(installationFile.getName(), Files.readAllBytes(installationFile.toPath()));
		}
		return licenseFiles;
	}

	private static boolean install(Map<String, byte[]> licenseFiles, String path, LicensedModule module,
			Set<LicenseInstallationValidator> validators) throws IOException, InvalidLicenseException {
		File target = new File(path);
		byte[] content = licenseFiles.get(target.getName());
		if (content == null) {
			return false;
		}
		for (LicenseInstallationValidator validator : validators) {
			// Any validator can throw to stop the install; files already written for earlier
			// modules stay until the caller reverts them.
			validator.validate(module, content);
		}
		FileUtils.writeByteArrayToFile(target, content);
		return true;
	}
}
