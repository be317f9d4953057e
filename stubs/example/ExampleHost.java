// Example host: stands in for the program that loads the module's actions into its main window.
package example;

import com.eviware.soapui.support.UISupport;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.action.ExportLicenseAction;
import com.welvitro.ready.license.action.LicenseManagerAction;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class ExampleHost {
	public static JMenuBar createMenuBar(Injector injector) {
		JMenu menu = new JMenu("Licenses");
		JMenuItem licenseManager = new JMenuItem("License Manager");
		licenseManager.addActionListener(event -> injector.getInstance(LicenseManagerAction.class).perform(null, null));
		menu.add(licenseManager);
		menu.add(injector.getInstance(ExportLicenseAction.class));
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(menu);
		return menuBar;
	}

	public static void main(String[] args) {
		Injector injector = Guice.createInjector(new ReadyApiCoreModule());
		SwingUtilities.invokeLater(() -> {
			JFrame frame = UISupport.getMainFrame();
			frame.setJMenuBar(createMenuBar(injector));
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setSize(800, 600);
			frame.setVisible(true);
		});
	}
}
