/*
 * Keeps one DefaultLicenseManagerService per module, created on the first request and shared by
 * every later caller, so each module's cached check is shared across callers. The map is guarded
 * by synchronizing on the factory, and @Singleton makes Guice share one factory.
 */
package com.welvitro.ready.license;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.proxy.ProtectionProxyHandler;

import java.util.EnumMap;
import java.util.Map;

@Singleton
public class LicenseManagerServiceFactory {
	private final Map<LicensedModule, LicenseManagerService> services = new EnumMap<>(LicensedModule.class);
	private final ProtectionProxyHandler protectionProxyHandler;

	@Inject
	public LicenseManagerServiceFactory(ProtectionProxyHandler protectionProxyHandler) {
		this.protectionProxyHandler = protectionProxyHandler;
	}

	public synchronized LicenseManagerService getLicenseManagerServiceForModule(LicensedModule licensedModule) {
		return services.computeIfAbsent(licensedModule,
				module -> new DefaultLicenseManagerService(module, protectionProxyHandler));
	}
}
