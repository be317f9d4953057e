/*
 * Runs a two-step Swing panel that first picks a file to export the current license into and then
 * asks whether to deactivate it. The bound property targetLicenseFilePath joins the steps: the
 * path field writes it, the Browse chooser sets it, the Next button's enabled state is derived
 * from it, and the Yes button exports to it. The goNext closure switches the shared CardLayout
 * from the button row to the deactivation card and locks the path inputs. Cancel, No, a finished
 * deactivation and matching license events on the core event bus all return through
 * callbackHolder.showCurrentLicense.
 */
package com.welvitro.ready.license.ui.views

import com.eviware.soapui.model.workspace.Workspace
import com.eviware.soapui.support.UISupport
import com.google.inject.Inject
import com.google.inject.assistedinject.Assisted
import com.welvitro.ready.core.ReadyApiCoreModule
import com.welvitro.ready.license.action.DeactivateLicenseAction
import com.welvitro.ready.license.action.ExportLicenseAction
import com.welvitro.ready.license.api.LicenseManagerService
import com.welvitro.ready.license.events.LicenseLostMessage
import com.welvitro.ready.license.events.LicenseMessage
import com.welvitro.ready.license.events.LicenseUpdatedMessage
import com.welvitro.ready.license.ui.LicenseViewFactory
import com.welvitro.ready.license.ui.callback.LicenseCallbackHolder
import com.welvitro.ready.license.ui.style.LicenseStyles
import com.welvitro.ready.ui.help.HelpUrls
import com.welvitro.ready.ui.panel.ReadyApiModulePanel
import com.welvitro.ready.ui.style.GlobalStyles

import java.awt.CardLayout
import java.awt.Color
import java.awt.Component
import java.awt.Font

import javax.swing.JFileChooser
import javax.swing.JLabel

import net.engio.mbassy.listener.Handler

class ExportAndDeactivateLicenseView extends ReadyApiModulePanel {
    public static final String DEACTIVATION_VIEW = 'deactivation'

    private LicenseViewFactory viewFactory
    private CardLayout deactivationLayout

    private LicenseCallbackHolder callbackHolder

    private LicenseManagerService licenseManagerService

    private String homeDir = System.getProperty('user.home')
    /**
     * Starts as the home directory, or a hint text when the user.home property is missing; Next
     * stays disabled while the path still equals homeDir.
     */
    private String targetLicenseFilePath = homeDir ?: "Path to License File"

    @Inject
    private ExportLicenseAction exportLicenseAction
    @Inject
    private DeactivateLicenseAction deactivateLicenseAction

    @Inject
    ExportAndDeactivateLicenseView(LicenseViewFactory viewFactory,
                                   @Assisted LicenseManagerService licenseManagerService,
                                   @Assisted LicenseCallbackHolder callbackHolder) {
        this.viewFactory = viewFactory
        // The same CardLayout instance is handed to deactivationContainer in build(), so goNext
        // can show a card by name; the first card added, the button row, is the one visible at
        // first.
        this.deactivationLayout = new CardLayout()
        this.licenseManagerService = licenseManagerService
        layout = GlobalStyles.growFillLayout()
        this.callbackHolder = callbackHolder

        // Registration lets the @Handler methods below receive LicenseLostMessage and
        // LicenseUpdatedMessage from the core bus.
        ReadyApiCoreModule.eventBus.register(this)
        doBuild()
    }

    @Override
    protected Component build() {
        def browseButton, targetField
        def deactivationContainer
        builder.panel(LicenseStyles.mainStyle()) {
            label(text: "Export/Deactivate License", font: GlobalStyles.titleFont())
            panel(DeactivateLicenseViewStyles.mainContainerStyle()) {
                // Shows the DEACTIVATION_VIEW card and disables Browse and the path field, so the
                // export target cannot change once deactivation is offered.
                def goNext = {
                    deactivationLayout.show(deactivationContainer, DEACTIVATION_VIEW)
                    browseButton.enabled = false
                    targetField.enabled = false
                    return false
                }
                panel(DeactivateLicenseViewStyles.exportLocationStyle()) {
                    label(text: "1. Select location to export License", constraints: "wrap", font: GlobalStyles.subTitleFont())

                    // The mutual binding runs both ways: typing calls setTargetLicenseFilePath,
                    // and the setter's property change rewrites the field text.
                    targetField = textField(name: targetLicenseFilePath, foreground: Color.GRAY, text: bind(source: this,
                            sourceProperty: "targetLicenseFilePath", mutual: true), focusGained: GlobalStyles.removeHintFromField,
                            focusLost: GlobalStyles.addHintIfTextFieldIsEmpty)

                    browseButton = button(text: 'Browse', actionPerformed: {
                        JFileChooser selector = null
                        // selector is declared before it is assigned so that the listener closure
                        // can read selectedFile; the style map is merged with the listener with
                        // <<.
                        selector = fileChooser(DeactivateLicenseViewStyles.unfilteredFileSelectorStyle() << [actionPerformed: {
                            File file = selector?.selectedFile
                            // Goes on only when the user approves a chosen file that is new or that
                            // the user agrees to replace; an existing file is deleted before the path is stored,
                            // and goNext is called directly rather than through the Next button.
                            if (it.actionCommand == JFileChooser.APPROVE_SELECTION && file != null && (!file.exists() || UISupport.confirm("This file already exists, would you like to replace it?", "File already exists"))) {
                                if (file.exists()) {
                                    if (!file.delete()) {
                                        UISupport.showErrorMessage('Unable to delete file')
                                    }
                                }
                                targetLicenseFilePath = file.absolutePath
                                targetField.foreground = Color.BLACK
                                goNext()
                            }
                        }])
                        return selector.showSaveDialog(this)
                    })
                }
                deactivationContainer = panel(layout: deactivationLayout) {
                    panel(DeactivateLicenseViewStyles.buttonStyle()) {
                        panel(DeactivateLicenseViewStyles.buttonInnerStyle()) {
                            widget(createActivationHelpLink())
                            // Enabled only for a non-empty path that differs from homeDir and
                            // names no existing file; the default home path keeps Next disabled,
                            // while a new file such as /tmp/a.key enables it.
                            button(text: "Next", enabled: bind(source: this, converter: { String s -> s != homeDir && s && !new File(s).exists() },
                                    sourceProperty: "targetLicenseFilePath"), actionPerformed: goNext)
                            button(text: "Cancel", actionPerformed: callbackHolder.showCurrentLicense)
                        }
                    }
                    // The constraints value registers this card under the name that goNext shows.
                    panel(layout: GlobalStyles.growFillLayout(), constraints: DEACTIVATION_VIEW) {
                        panel(DeactivateLicenseViewStyles.deactivationStyle()) {
                            label(text: "2. Deactivate License", font: GlobalStyles.subTitleFont(), alignmentX: LEFT_ALIGNMENT)
                            label(font: new Font(Font.DIALOG, Font.BOLD, 12), text: "Deactivation will delete license key from local computer")
                            label(font: new Font(Font.DIALOG, Font.BOLD, 12), text: "and will disable PRO features for applicable tools'")
                            panel(DeactivateLicenseViewStyles.areYouSureStyle()) {
                                label(text: "Are you sure you want to deactivate?", alignmentX: CENTER_ALIGNMENT, constraints: "span 2, wrap, c")
                                button(text: 'Yes', actionPerformed: {
                                    // The export runs before deactivation, so the key is written
                                    // to the chosen file before it is removed; deactivation is
                                    // called with a null Workspace.
                                    File file = new File(targetLicenseFilePath)
                                    exportLicenseAction.exportToFile(file, licenseManagerService)
                                    deactivateLicenseAction.perform(null as Workspace, licenseManagerService)
                                    callbackHolder.showCurrentLicense.call()
                                })
                                button(text: 'No', actionPerformed: callbackHolder.showCurrentLicense)
                            }
                            widget(createActivationHelpLink())
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a new label on each call because a Swing component can have only one parent, and the
     * link is placed in two panels.
     */
    private static JLabel createActivationHelpLink() {
        return UISupport.createLabelLink(HelpUrls.LICENSE_NEW_ACTIVATION, "Learn about license activation changes")
    }

    @Handler
    public void handleLicenseLost(LicenseLostMessage message) {
        updateLicenseInformation(message)
    }

    @Handler
    void handleLicenseUpdate(LicenseUpdatedMessage message) {
        updateLicenseInformation(message)
    }

    /**
     * Reacts only to messages for this service's licensed module, returning to the current-license
     * view; messages for other modules return null and change nothing.
     */
    def updateLicenseInformation(LicenseMessage message) {
        if (message.licensedModuleName == licenseManagerService.licensedModule.name()) {
            return callbackHolder.showCurrentLicense.call()
        }
        return null
    }

    /**
     * The property change fired here feeds both bindings in build(): the field text and the Next
     * button's enabled converter.
     */
    void setTargetLicenseFilePath(String targetLicenseFilePath) {
        String old = this.targetLicenseFilePath
        this.targetLicenseFilePath = targetLicenseFilePath
        firePropertyChange("targetLicenseFilePath", old, targetLicenseFilePath)
    }

    String getTargetLicenseFilePath() {
        return targetLicenseFilePath
    }
}
