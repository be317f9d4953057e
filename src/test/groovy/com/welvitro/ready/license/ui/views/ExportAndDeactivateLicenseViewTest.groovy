/*
 * Tests the export and deactivate view on its own, with a SoapUING license installed and a
 * callback that counts returns to the current license. It covers the hint text in the path field,
 * when Next is enabled, the move to the Yes/No confirmation, and export followed by attempted
 * deactivation. It also covers choosing a file through Browse, and the buttons and bus events that
 * trigger the callback.
 */
package com.welvitro.ready.license.ui.views

import com.welvitro.ready.core.ReadyApiCoreModule
import com.welvitro.ready.license.LicenseTestSupport
import com.welvitro.ready.license.action.DeactivateLicenseAction
import com.welvitro.ready.license.events.LicenseLostMessage
import com.welvitro.ready.license.events.LicenseUpdatedMessage
import com.welvitro.ready.license.ui.LicenseViewFactory
import com.welvitro.ready.license.ui.callback.LicenseCallbackHolder
import org.junit.Before
import org.junit.Test

import java.awt.Component
import java.awt.event.FocusEvent
import javax.swing.JButton
import javax.swing.JFileChooser
import javax.swing.JTextField
import javax.swing.SwingUtilities

import static com.welvitro.ready.license.events.LicenseLostMessage.Reason.LICENSE_DEACTIVATED
import static com.welvitro.ready.license.protection.LicensedModule.SoapUING

class ExportAndDeactivateLicenseViewTest extends LicenseTestSupport {
    int returns
    ExportAndDeactivateLicenseView view
    JTextField pathField

    @Before
    void createView() {
        writeLicense('trial=false')
        def callbackHolder = new LicenseCallbackHolder(showCurrentLicense: { event = null -> returns++ })
        view = injector.getInstance(LicenseViewFactory).createExportAndDeactivateLicenseView(service(), callbackHolder)
        pathField = find(view) { it instanceof JTextField }
    }

    JButton button(String text) {
        find(view) { it instanceof JButton && it.text == text }
    }

    boolean shown(Component component) {
        // A component counts as shown only when it and every ancestor up to the view are visible;
        // the view itself always counts as shown.
        component == view || component.visible && shown(component.parent)
    }

    @Test
    void nextOffersDeactivationAndYesExportsThenDeactivates() {
        SwingUtilities.invokeAndWait {
            // The field starts with the home directory as both its text and its name, and the name
            // serves as the hint.
            assert pathField.text == home.path && pathField.name == home.path
            assert !button('Next').enabled
            // Focus listeners are called directly, so no real focus is needed: gaining focus
            // clears the hint, and losing focus with empty text puts it back.
            pathField.focusListeners*.focusGained(new FocusEvent(pathField, FocusEvent.FOCUS_GAINED))
            assert pathField.text == ''
            pathField.focusListeners*.focusLost(new FocusEvent(pathField, FocusEvent.FOCUS_LOST))
            assert pathField.text == home.path
            // A path to the existing license file keeps Next disabled, while a new zip path in
            // home enables it.
            pathField.text = SoapUING.licenseFilePath
            assert !button('Next').enabled
            def target = new File(home, 'exported.zip')
            pathField.text = target.path
            assert button('Next').enabled && !shown(button('Yes'))

            // Next hides the button row, shows the confirmation, and locks the path field and
            // Browse.
            button('Next').doClick()
            assert shown(button('Yes')) && !shown(button('Next'))
            assert !pathField.enabled && !button('Browse').enabled
            // Yes writes the zip even though the server refuses deactivation, and then the view
            // calls back once.
            button('Yes').doClick()

            assert zipContent(target) == ['SoapUING.key': 'trial=false']
            assert messages == ['SoapUING' + DeactivateLicenseAction.SKIP_DEACTIVATION_MESSAGE,
                                DeactivateLicenseAction.NO_LICENSE_DEACTIVATED_MESSAGE]
            assert returns == 1
        }
    }

    @Test
    void browseChoosesTheExportFileAndGoesNext() {
        def target = writeLicense('old', "$home/chosen.zip")
        // Cancelling first must change nothing; approving afterwards sets the path and moves on to
        // the confirmation.
        ['cancelSelection', 'approveSelection'].each { choice ->
            assert target.exists() && !shown(button('Yes'))
            // Browse opens a chooser and blocks, so it is clicked from another thread while the
            // test drives the chooser on the event thread.
            def browsing = Thread.start { SwingUtilities.invokeAndWait { button('Browse').doClick() } }
            JFileChooser chooser = find(waitForDialog(null)) { it instanceof JFileChooser }
            SwingUtilities.invokeAndWait {
                chooser.selectedFile = target
                chooser."$choice"()
            }
            browsing.join(10000)
        }

        // Approving a file that already exists deletes it, and the file's absolute path becomes
        // the export target.
        assert view.targetLicenseFilePath == target.absolutePath && !target.exists()
        assert shown(button('Yes')) && !button('Browse').enabled
    }

    @Test
    void cancelNoAndOwnModuleEventsReturnToTheCurrentLicense() {
        // Cancel and No each call back once, and a LicenseLostMessage for another module is
        // ignored, so the count is 2.
        button('Cancel').doClick()
        button('No').doClick()
        ReadyApiCoreModule.eventBus.publish(new LicenseLostMessage('OtherModule', LICENSE_DEACTIVATED))
        assert returns == 2
        // Lost and updated events for the view's own module each call back once more, giving 4.
        ReadyApiCoreModule.eventBus.publish(new LicenseLostMessage('SoapUING', LICENSE_DEACTIVATED))
        ReadyApiCoreModule.eventBus.publish(new LicenseUpdatedMessage('SoapUING'))
        assert returns == 4
    }
}
