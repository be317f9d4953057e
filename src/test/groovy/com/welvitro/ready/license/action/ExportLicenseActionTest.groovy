/*
 * Tests license export to a zip: each entry is named after its key file and holds that file's
 * text, and a missing reserve license file is left out.
 */
package com.welvitro.ready.license.action

import com.welvitro.ready.license.LicenseTestSupport
import example.ExampleHost
import org.junit.Test

import static com.welvitro.ready.license.protection.LicensedModule.SoapUING

class ExportLicenseActionTest extends LicenseTestSupport {
    @Test
    void exportFromMenuZipsEachPresentLicenseAndReserveFile() {
        writeLicense('trial=false')
        writeLicense('reserve', SoapUING.reserveLicenseFilePath)
        chosenFile = new File(home, 'licenses.zip')

        // Clicks the second item of the example host's first menu, which exports through the
        // recorded chooser to chosenFile.
        ExampleHost.createMenuBar(injector).getMenu(0).getItem(1).doClick()

        assert zipContent(chosenFile) == ['SoapUING.key': 'trial=false', 'SoapUING-reserve.key': 'reserve']
    }

    @Test
    void exportToFileLeavesOutAMissingReserveLicense() {
        writeLicense('trial=true')
        def target = new File(home, 'soapui.zip')

        injector.getInstance(ExportLicenseAction).exportToFile(target, service())

        assert zipContent(target) == ['SoapUING.key': 'trial=true']
    }
}
