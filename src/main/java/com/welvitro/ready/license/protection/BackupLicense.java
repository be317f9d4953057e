package com.welvitro.ready.license.protection;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/** Sets each module's license and reserve files aside, so that a failed update can be undone. */
public class BackupLicense {
	private final Map<LicensedModule, byte[][]> savedFiles = new EnumMap<>(LicensedModule.class);

	public synchronized void backup() {
		savedFiles.clear();
		for (LicensedModule module : LicensedModule.getReadyApiLicensedModules()) {
			savedFiles.put(module, new byte[][] { read(module.getLicenseFilePath()),
					read(module.getReserveLicenseFilePath()) });
		}
	}

	/** Puts back the saved state of every module not listed; a file that was not there is removed. */
	public synchronized void revertAllModulesExcept(Collection<LicensedModule> keptModules) {
		savedFiles.forEach((module, files) -> {
			if (!keptModules.contains(module)) {
				write(module.getLicenseFilePath(), files[0]);
				write(module.getReserveLicenseFilePath(), files[1]);
			}
		});
	}

	public synchronized void clearBackUp() {
		savedFiles.clear();
	}

	private static byte[] read(String path) {
		File file = new File(path);
		try {
			return file.exists() ? FileUtils.readFileToByteArray(file) : null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void write(String path, byte[] content) {
		File file = new File(path);
		try {
			if (content == null) {
				Files.deleteIfExists(file.toPath());
			} else {
				FileUtils.writeByteArrayToFile(file, content);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
