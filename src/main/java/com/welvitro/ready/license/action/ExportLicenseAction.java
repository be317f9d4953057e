/*
 * Exports installed license files as a zip archive. Both entry points use createLicenseArchive,
 * which builds the zip in a new randomly named temporary directory. The finished zip is then
 * copied to the destination. actionPerformed asks for a destination with a save dialog and exports
 * every Ready API module. exportToFile exports only the module of the given service. Failures in
 * either path are logged, not rethrown.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.google.inject.Inject;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;

import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionConfiguration(targetType = Workspace.class)
public class ExportLicenseAction extends AbstractAction {
	private static Logger logger = LoggerFactory.getLogger(ExportLicenseAction.class);
	/**
	 * Size of the byte buffer and of the input stream buffer used when copying each file into the
	 * zip.
	 */
	static final int BUFFER_SIZE = 2048;
	private LicenseManagerServiceFactory licenseServiceFactory;

	public ExportLicenseAction() {
		super("Export");
		putValue(Action.SHORT_DESCRIPTION, "Exports installed licenses");
	}

	@Inject
	public void setLicenseServiceFactory(LicenseManagerServiceFactory licenseServiceFactory) {
		this.licenseServiceFactory = licenseServiceFactory;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		File file;
		try {
			file = UISupport.getFileDialogs().saveAs(this, "Export licenses", null, null, new File("licenses.zip"));
			// A cancelled dialog gives null, so nothing is written and no analytics event is sent.
			if (file == null) {
				return;
			}

			FileUtils.copyFile(createLicenseArchive(LicensedModule.getReadyApiLicensedModules()), file);
			Analytics.trackAction(ReadyApiActions.LICENSE_EXPORTED);
		} catch (Exception e) {
			logger.error("Failed to export license.", e);
		}
	}

	public void exportToFile(File file, LicenseManagerService licenseManagerService) {
		try {
			// Null arguments are ignored silently.
			if (file == null || licenseManagerService == null) {
				return;
			}

			FileUtils.copyFile(createLicenseArchive(licenseManagerService.getLicensedModule()), file);
			Analytics.trackAction(ReadyApiActions.LICENSE_EXPORTED);
		} catch (Exception e) {
			logger.error("Failed to export license.", e);
		}
	}

	private File createLicenseArchive(LicensedModule... desiredModules) throws IOException {
		// The random UUID gives each export its own directory; mkdir fails if the directory cannot
		// be created, and that becomes an IOException.
		String licensesDirectoryPath = System.getProperty("java.io.tmpdir") + File.separator
				+ UUID.randomUUID().toString();
		File licensesDir = new File(licensesDirectoryPath);
		if (!licensesDir.mkdir()) {
			throw new IOException("Couldn't create directory " + licensesDir);
		}

		File file = new File(licensesDirectoryPath + File.separator + "licenses.zip");
		// Try-with-resources closes the zip, which finishes the archive before the file is
		// returned and copied.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (LicensedModule licensedModule : desiredModules) {
				LicenseManagerService service = licenseServiceFactory.getLicenseManagerServiceForModule(licensedModule);
				String licenseFilePath = service.getLicenseFilePath();
				// Main and reserve licenses are checked separately, so a module adds zero, one or
				// two entries.
				if (service.isLicensePresent()) {
					addFileToZip(out, licenseFilePath);
				}
				if (service.reserveLicenseExists()) {
					addFileToZip(out, licensedModule.getReserveLicenseFilePath());
				}
			}
		}

		return file;
	}

	private void addFileToZip(ZipOutputStream out, String licenseFilePath) throws IOException {
		File licenseFile = new File(licenseFilePath);
		// Entries are named by file name only; if two added files share a name, ZipOutputStream
		// rejects the second with a ZipException.
		ZipEntry zipEntry = new ZipEntry(licenseFile.getName());
		out.putNextEntry(zipEntry);

		byte[] bytesIn = new byte[BUFFER_SIZE];
		try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(licenseFile), BUFFER_SIZE)) {
			int read;
			// read may return fewer bytes than the buffer holds, so only the bytes actually read
			// are written; the entry is closed by the next putNextEntry or by closing the stream.
			while ((read = bis.read(bytesIn, 0, BUFFER_SIZE)) != -1) {
				out.write(bytesIn, 0, read);
			}
			out.flush();
		}
	}
}
