/*
 * Shared base for the license tests. Once per test class it starts a local HTTP license server and
 * points the license actions at it. Before each test it makes a fresh temporary home directory,
 * replaces the UISupport dialogs and the exit handler with recorders, and builds a new injector.
 * Helper methods write license files, fetch the SoapUING service, read zip contents and search for
 * Swing windows and components.
 */
package com.welvitro.ready.license

import com.eviware.soapui.support.UISupport
import com.eviware.soapui.support.swing.SwingUtils
import com.google.inject.Guice
import com.google.inject.Injector
import com.sun.net.httpserver.HttpServer
import com.welvitro.ready.core.ReadyApiCoreModule
import com.welvitro.ready.license.action.AbstractLicenseUpdateAction
import com.welvitro.ready.license.api.LicenseManagerService
import example.LicenseServerStandIn
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass

import java.awt.Component
import java.awt.Container
import java.awt.Window
import javax.swing.JDialog
import java.nio.file.Files
import java.util.function.IntConsumer
import java.util.zip.ZipFile

import static com.welvitro.ready.license.protection.LicensedModule.SoapUING

/** Runs each test against the refusing license server stand-in, in a scratch user.home, with recorded dialogs. */
abstract class LicenseTestSupport {
    static HttpServer licenseServer
    File home
    File chosenFile
    List<String> messages = []
    List<Integer> exits = []
    Injector injector

    @BeforeClass
    static void startLicenseServer() {
        licenseServer = LicenseServerStandIn.start(0)
        // Port 0 lets the system pick a free port, so the URL is built from the port that was
        // actually bound.
        AbstractLicenseUpdateAction.LICENSE_SERVER_URL = "http://127.0.0.1:${licenseServer.address.port}/"
    }

    @AfterClass
    static void stopLicenseServer() {
        licenseServer.stop(0)
    }

    @Before
    void setUpHomeAndDialogs() {
        home = Files.createTempDirectory('home').toFile()
        System.setProperty('user.home', home.path)
        // Messages are recorded for assertions, every confirmation answers yes, and file choosing
        // returns chosenFile, which is null until a test sets it.
        UISupport.dialogs = [message   : { String title, String text, int type -> messages << text },
                             confirm   : { String question, String title -> true },
                             chooseFile: { String title, boolean save, File defaultFile -> chosenFile }] as UISupport.Dialogs
        SwingUtils.exitHandler = { int status -> exits << status } as IntConsumer
        injector = Guice.createInjector(new ReadyApiCoreModule())
    }

    /**
     * By default this writes SoapUING's license file; parent directories are created first, so
     * writing works in a fresh home.
     */
    File writeLicense(String content, String path = SoapUING.licenseFilePath) {
        def file = new File(path)
        file.parentFile.mkdirs()
        file.text = content
        file
    }

    LicenseManagerService service() {
        injector.getInstance(LicenseManagerServiceFactory).getLicenseManagerServiceForModule(SoapUING)
    }

    static Map<String, String> zipContent(File zip) {
        new ZipFile(zip).withCloseable { z -> z.entries().toList().collectEntries { [it.name, z.getInputStream(it).text] } }
    }

    /**
     * Polls every 100 ms for up to 100 tries, about ten seconds. It returns the first showing
     * JDialog with the given title, or any showing dialog when the title is null or empty, and
     * null on timeout.
     */
    static JDialog waitForDialog(String title) {
        (1..100).findResult {
            sleep 100
            Window.windows.find { it instanceof JDialog && it.showing && (!title || it.title == title) }
        }
    }

    static Component find(Container root, Closure match) {
        // Searches depth first: a matching component is returned before its children are searched,
        // and the result is null when nothing matches.
        root.components.findResult { match(it) ? it : it instanceof Container ? find(it, match) : null }
    }
}
