// Stand-in for the host program's workspace type.
package com.eviware.soapui.model.workspace;

public interface Workspace {
}
