// Stand-in for the host program's Swing helpers.
package com.eviware.soapui.support.swing;

import java.util.function.IntConsumer;

public class SwingUtils {
	/** Ends the program; tests put a recorder here. */
	public static IntConsumer exitHandler = System::exit;

	public static void exit(int status) {
		exitHandler.accept(status);
	}
}
