/*
 * Drives the License Manager end to end from the example host's menu. The dialog opens on the
 * SoapUING tab with no valid license, the Export/Deactivate view opens, and Cancel returns to the
 * status panel. Closing the dialog without a license asks for one, and the recorded exit status is
 * 1.
 */
package com.welvitro.ready.license.action

import com.welvitro.ready.license.LicenseTestSupport
import com.welvitro.ready.license.ui.views.ExportAndDeactivateLicenseView
import example.ExampleHost
import org.junit.Test

import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JTabbedPane
import javax.swing.SwingUtilities

class LicenseManagerActionTest extends LicenseTestSupport {
    @Test
    void managerFromMenuClosesThenAsksForLicenseAndExits() {
        def menuItem = ExampleHost.createMenuBar(injector).getMenu(0).getItem(0)
        // The menu action does not return while the dialog is open, so it runs on its own thread
        // while the test waits for the dialog.
        def opener = Thread.start { menuItem.doClick() }
        def dialog = waitForDialog('License Manager')
        assert find(dialog) { it instanceof JLabel && it.text == 'Manage your Ready! API licenses.' }
        JTabbedPane tabs = find(dialog) { it instanceof JTabbedPane }
        assert tabs.getTitleAt(tabs.selectedIndex) == 'SoapUING'
        assert find(tabs) { it instanceof JLabel && it.text == 'No valid license is installed.' }

        // The click runs on the event thread, and invokeAndWait returns only after the tab swap it
        // triggers.
        SwingUtilities.invokeAndWait { find(tabs) { it instanceof JButton && it.text == 'Export/Deactivate License' }.doClick() }
        assert tabs.selectedComponent instanceof ExportAndDeactivateLicenseView
        SwingUtilities.invokeAndWait { find(tabs) { it instanceof JButton && it.text == 'Cancel' }.doClick() }
        assert find(tabs.selectedComponent) { it instanceof JLabel && it.text == 'No valid license is installed.' }

        SwingUtilities.invokeAndWait { find(dialog) { it instanceof JButton && it.text == 'Close' }.doClick() }
        // Waits up to ten seconds for the menu action to finish once the dialog has closed.
        opener.join(10000)

        assert !dialog.showing
        assert messages == ['No valid license is installed. Select a license file, or the program will exit.']
        assert exits == [1]
    }
}
