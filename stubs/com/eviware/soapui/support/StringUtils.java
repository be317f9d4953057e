// Stand-in for the host program's string helpers.
package com.eviware.soapui.support;

public class StringUtils {
	public static boolean hasContent(String value) {
		return value != null && !value.trim().isEmpty();
	}
}
