/*
 * Builds the license manager's tabbed panel, with one tab for each Ready! API licensed module.
 * Each tab shows whether a valid license is installed and, if so, whether it is a trial or a
 * floating license. A tab's button swaps the tab's content for an export/deactivate view made by
 * the factory. That view returns through a callback that rebuilds the module's status panel on the
 * Swing event thread. The constructor calls doBuild, so every field that build reads must be set
 * before that call.
 */
package com.welvitro.ready.license.ui.views

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog
import com.google.inject.Inject
import com.google.inject.assistedinject.Assisted
import com.welvitro.ready.license.LicenseManagerServiceFactory
import com.welvitro.ready.license.protection.LicensedModule
import com.welvitro.ready.license.ui.LicenseViewFactory
import com.welvitro.ready.license.ui.callback.LicenseCallbackHolder
import com.welvitro.ready.license.ui.style.LicenseStyles
import com.welvitro.ready.ui.panel.ReadyApiModulePanel
import com.welvitro.ready.ui.style.GlobalStyles

import java.awt.Component

import javax.swing.JTabbedPane

/** A tab per module: its current license, or the Export/Deactivate view until that calls back. */
class LicenseManagerView extends ReadyApiModulePanel {
    private SimpleDialog dialog
    private LicenseViewFactory viewFactory
    private LicenseManagerServiceFactory serviceFactory
    private LicensedModule selectedModule
    private JTabbedPane tabs

    @Inject
    LicenseManagerView(@Assisted SimpleDialog dialog, @Assisted LicenseViewFactory viewFactory,
                       @Assisted LicenseManagerServiceFactory serviceFactory, @Assisted LicensedModule selectedModule) {
        this.dialog = dialog
        this.viewFactory = viewFactory
        this.serviceFactory = serviceFactory
        this.selectedModule = selectedModule
        layout = GlobalStyles.growFillLayout()
        doBuild()
    }

    @Override
    protected Component build() {
        tabs = builder.tabbedPane()
        // Tab titles are the module names, and both show and the initial selection look tabs up by
        // title, so the names must be unique.
        LicensedModule.readyApiLicensedModules.each { module -> tabs.addTab(module.name(), currentLicense(module)) }
        // If the selected module has no tab, indexOfTab gives -1 and no tab is selected.
        tabs.selectedIndex = tabs.indexOfTab(selectedModule.name())
        return tabs
    }

    private Component currentLicense(LicensedModule module) {
        def service = serviceFactory.getLicenseManagerServiceForModule(module)
        // The event parameter is optional, so the closure works both as a plain call and as an
        // event handler. Each call fetches the service again and builds a fresh status panel, so
        // the tab shows the license state as it is at that moment.
        def callbackHolder = new LicenseCallbackHolder(showCurrentLicense: { event = null ->
            builder.edt { show(module, currentLicense(module)) }
        })
        builder.panel(LicenseStyles.mainStyle()) {
            label(text: "${module.name()} License", font: GlobalStyles.titleFont())
            // licenseInfo is read only when the license is valid, and the trial and floating rows
            // appear only in that case.
            if (service.licenseValid) {
                label(text: 'A valid license is installed.')
                label(text: "Trial: ${service.licenseInfo.trial ? 'yes' : 'no'}")
                label(text: "Floating: ${service.floatingLicense ? 'yes' : 'no'}")
            } else {
                label(text: 'No valid license is installed.')
            }
            // growx 0 keeps the button at its natural width inside the filling column.
            button(text: 'Export/Deactivate License', constraints: 'growx 0', actionPerformed: {
                show(module, viewFactory.createExportAndDeactivateLicenseView(service, callbackHolder))
            })
        }
    }

    private void show(LicensedModule module, Component view) {
        // The tab is found by its title and its whole component is replaced; revalidating and
        // repainting the dialog lays out and draws the new view at once.
        tabs.setComponentAt(tabs.indexOfTab(module.name()), view)
        dialog.revalidate()
        dialog.repaint()
    }
}
