// Stand-in for the host program's analytics: it only logs the action.
package com.eviware.soapui.analytics;

import org.slf4j.LoggerFactory;

public class Analytics {
	public static void trackAction(ReadyApiActions action) {
		LoggerFactory.getLogger(Analytics.class).debug("Action: {}", action);
	}
}
