package com.welvitro.ready.license.proxy;

import com.google.inject.Singleton;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * License server requests go direct, except during a deactivation, when they use the JVM's proxy
 * settings.
 */
@Singleton
public class ProtectionProxyHandler {
	private Proxy proxy = Proxy.NO_PROXY;
	private Proxy previous = Proxy.NO_PROXY;

	public synchronized void setUpProxy() {
		previous = proxy;
		proxy = null;
	}

	public synchronized void restore() {
		proxy = previous;
	}

	public synchronized URLConnection openConnection(URL url) throws IOException {
		return proxy == null ? url.openConnection() : url.openConnection(proxy);
	}
}
