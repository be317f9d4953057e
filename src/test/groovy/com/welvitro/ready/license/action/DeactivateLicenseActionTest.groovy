/*
 * Tests deactivation against a license server that refuses it. The license file is kept, nothing
 * is backed up, the proxy is left unset and no license-lost event arrives. With no license
 * installed, only the none-deactivated message appears.
 */
package com.welvitro.ready.license.action

import com.welvitro.ready.core.ReadyApiCoreModule
import com.welvitro.ready.license.LicenseTestSupport
import com.welvitro.ready.license.events.LicenseLostMessage
import com.welvitro.ready.license.proxy.ProtectionProxyHandler
import net.engio.mbassy.listener.Handler
import org.junit.Test

import static com.welvitro.ready.license.protection.LicensedModule.SoapUING

class DeactivateLicenseActionTest extends LicenseTestSupport {
    /**
     * Collects LicenseLostMessage events from the event bus so the test can check that none
     * arrive.
     */
    static class LostLicenses {
        List<LicenseLostMessage> received = []

        @Handler
        void lost(LicenseLostMessage message) {
            received << message
        }
    }

    @Test
    void refusedLicenseIsSkippedAndKept() {
        def license = writeLicense('trial=false')
        def lost = new LostLicenses()
        ReadyApiCoreModule.eventBus.register(lost)
        def action = injector.getInstance(DeactivateLicenseAction)

        action.perform(null, service())

        // The skip message is prefixed with the module name, and the summary message follows it.
        assert messages == ['SoapUING' + DeactivateLicenseAction.SKIP_DEACTIVATION_MESSAGE,
                            DeactivateLicenseAction.NO_LICENSE_DEACTIVATED_MESSAGE]
        assert license.text == 'trial=false'
        assert action.backupLicense.savedFiles.isEmpty()
        assert injector.getInstance(ProtectionProxyHandler).proxy == Proxy.NO_PROXY
        // The pause gives events published asynchronously time to arrive before the test checks
        // that none did.
        sleep 300
        assert lost.received.isEmpty()
    }

    @Test
    void withoutLicenseOnlyNoneDeactivatedIsShown() {
        injector.getInstance(DeactivateLicenseAction).perform(null, service())

        assert messages == [DeactivateLicenseAction.NO_LICENSE_DEACTIVATED_MESSAGE]
        // A deactivation that had nothing to deactivate must not create a license file.
        assert !new File(SoapUING.licenseFilePath).exists()
    }
}
