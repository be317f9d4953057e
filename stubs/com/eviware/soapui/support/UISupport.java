// Stand-in for the host program's UI support: real Swing dialogs, which tests replace through dialogs.
package com.eviware.soapui.support;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URI;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class UISupport {
	public interface Dialogs {
		void message(String title, String message, int messageType);

		boolean confirm(String question, String title);

		File chooseFile(String title, boolean save, File defaultFile);
	}

	public static class FileDialogs {
		/**
		 * This stub ignores the owner, extension and description, so no file filter is set, unlike
		 * SoapUI, which filters by the extension.
		 */
		public File saveAs(Object owner, String title, String extension, String description, File defaultFile) {
			return dialogs.chooseFile(title, true, defaultFile);
		}

		public File open(Object owner, String title) {
			return dialogs.chooseFile(title, false, null);
		}
	}

	public static Dialogs dialogs = new Dialogs() {
		@Override
		public void message(String title, String message, int messageType) {
			JOptionPane.showMessageDialog(getMainFrame(), message, title, messageType);
		}

		@Override
		public boolean confirm(String question, String title) {
			return JOptionPane.showConfirmDialog(getMainFrame(), question, title,
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
		}

		@Override
		public File chooseFile(String title, boolean save, File defaultFile) {
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogTitle(title);
			chooser.setSelectedFile(defaultFile);
			int answer = save ? chooser.showSaveDialog(getMainFrame()) : chooser.showOpenDialog(getMainFrame());
			return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
		}
	};

	private static JFrame mainFrame;

	public static synchronized JFrame getMainFrame() {
		if (mainFrame == null) {
			mainFrame = new JFrame("Ready! API");
		}
		return mainFrame;
	}

	public static FileDialogs getFileDialogs() {
		return new FileDialogs();
	}

	public static boolean confirm(String question, String title) {
		return dialogs.confirm(question, title);
	}

	public static void showErrorMessage(String message) {
		dialogs.message("Error", message, JOptionPane.ERROR_MESSAGE);
	}

	public static void showInfoMessage(String message) {
		dialogs.message("Information", message, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showLicenseError(String message) {
		dialogs.message("License Error", message, JOptionPane.ERROR_MESSAGE);
	}

	public static void centerDialog(Window dialog) {
		dialog.setLocationRelativeTo(getMainFrame());
	}

	public static JLabel createLabelLink(String url, String text) {
		JLabel label = new JLabel("<html><a href=\"" + url + "\">" + text + "</a></html>");
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				try {
					Desktop.getDesktop().browse(URI.create(url));
				} catch (Exception e) {
					showErrorMessage("Cannot open " + url);
				}
			}
		});
		return label;
	}
}
