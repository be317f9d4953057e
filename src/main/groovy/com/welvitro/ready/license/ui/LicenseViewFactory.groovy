/*
 * Defines how the license screens are created: one method makes the tabbed manager view, the other
 * makes the export and deactivate view that the manager places inside a module's tab.
 * LicenseManagerView is given this same factory so that it can open that view from a tab's button.
 */
package com.welvitro.ready.license.ui

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog
import com.welvitro.ready.license.LicenseManagerServiceFactory
import com.welvitro.ready.license.api.LicenseManagerService
import com.welvitro.ready.license.protection.LicensedModule
import com.welvitro.ready.license.ui.callback.LicenseCallbackHolder
import com.welvitro.ready.license.ui.views.ExportAndDeactivateLicenseView
import com.welvitro.ready.license.ui.views.LicenseManagerView

/** Built by Guice's FactoryModuleBuilder in ReadyApiCoreModule. */
interface LicenseViewFactory {
    /**
     * The view receives its own factory as an argument so it can create export/deactivate views
     * later, and the module chooses which tab starts selected.
     */
    LicenseManagerView createLicenseManagerView(SimpleDialog dialog, LicenseViewFactory viewFactory,
                                                LicenseManagerServiceFactory serviceFactory, LicensedModule module)

    /**
     * The callback holder lets the new view hand its tab back to the module's current-license
     * panel when the user is done.
     */
    ExportAndDeactivateLicenseView createExportAndDeactivateLicenseView(LicenseManagerService licenseManagerService,
                                                                        LicenseCallbackHolder callbackHolder)
}
