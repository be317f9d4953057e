// Stand-in for the host program's list of tracked actions.
package com.eviware.soapui.analytics;

public enum ReadyApiActions {
	DEACTIVATE_LICENSE, LICENSE_EXPORTED, SHOW_LICENSES
}
