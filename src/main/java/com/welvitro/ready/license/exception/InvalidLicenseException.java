/*
 * Checked exception whose message says why a license was refused.
 */
package com.welvitro.ready.license.exception;

public class InvalidLicenseException extends Exception {
	public InvalidLicenseException(String message) {
		super(message);
	}
}
