// Stand-in for the host program's simple modal dialog; it leaves out the help link and the cancel button.
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class SimpleDialog extends JDialog {
	private final JButton okButton = new JButton("OK");

	public SimpleDialog(String title, String description, String helpUrl, boolean cancelButton) {
		super(UISupport.getMainFrame(), title, true);
		// This stub ignores handleOk's result, so OK never closes the dialog, unlike SoapUI, which
		// closes it on true.
		okButton.addActionListener(event -> handleOk());
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		add(new JLabel(description), BorderLayout.NORTH);
		add(buildContent(), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		pack();
	}

	protected abstract Component buildContent();

	protected abstract boolean handleOk();

	public void setOkButtonLabel(String label) {
		okButton.setText(label);
	}
}
