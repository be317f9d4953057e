// Stand-in for the host program's action base class.
package com.eviware.soapui.support.action.support;

public abstract class AbstractSoapUIAction<T> {
	public AbstractSoapUIAction(String name, String description) {
	}

	public abstract void perform(T target, Object param);
}
