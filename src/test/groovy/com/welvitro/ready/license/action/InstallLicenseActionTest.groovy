/*
 * Tests license installation from a chosen file. Each entry of a zip exported earlier is passed to
 * the installation validators in turn. When the server refuses, the old license is restored and
 * the reserve file that was put in place is removed. A file that holds no key for the known
 * modules is reported and changes nothing.
 */
package com.welvitro.ready.license.action

import com.google.inject.AbstractModule
import com.google.inject.Guice
import com.google.inject.multibindings.Multibinder
import com.welvitro.ready.core.ReadyApiCoreModule
import com.welvitro.ready.license.LicenseTestSupport
import com.welvitro.ready.license.validation.LicenseInstallationValidator
import org.junit.Test

import static com.welvitro.ready.license.protection.LicensedModule.SoapUING

class InstallLicenseActionTest extends LicenseTestSupport {
    @Test
    void exportedZipIsPutInPlaceThenRevertedWhenTheServerRefuses() {
        writeLicense('trial=true')
        writeLicense('reserve', SoapUING.reserveLicenseFilePath)
        // Exporting first gives a zip that holds both the trial license and the reserve file.
        chosenFile = new File(home, 'export.zip')
        injector.getInstance(ExportLicenseAction).exportToFile(chosenFile, service())
        // The installed state is then changed to an old license with no reserve file, which the
        // install must restore.
        def license = writeLicense('old')
        new File(SoapUING.reserveLicenseFilePath).delete()
        def installed = []
        def validator = { module, byte[] content -> installed << new String(content) } as LicenseInstallationValidator
        // The new injector adds a recording validator to the validator set, so the test sees each
        // installed content in order.
        injector = Guice.createInjector(new ReadyApiCoreModule(), new AbstractModule() {
            protected void configure() {
                Multibinder.newSetBinder(binder(), LicenseInstallationValidator).addBinding().toInstance(validator)
            }
        })

        // The file to install comes from chosenFile, through the recorded chooser.
        injector.getInstance(InstallLicenseAction).perform(null, null)

        assert installed == ['trial=true', 'reserve']
        assert messages == ['The license server refused the SoapUING license (403).', 'No valid license was installed.']
        assert license.text == 'old'
        assert !new File(SoapUING.reserveLicenseFilePath).exists()
    }

    @Test
    void fileWithoutLicenseForTheModulesChangesNothing() {
        def license = writeLicense('old')
        chosenFile = new File(home, 'other.key')
        chosenFile.text = 'trial=false'

        injector.getInstance(InstallLicenseAction).perform(null, null)

        assert messages == ['Failed to install licenses: other.key holds no license for [SoapUING]']
        assert license.text == 'old'
    }
}
