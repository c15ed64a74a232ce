/*
 * Provides the first wizard step for adding a website, collecting a friendly name, host, port and
 * optional virtual hostnames. Edits to the name, host and port fields make the wizard reevaluate,
 * which consults canProceed. proceed copies the entered values and the target Host into the
 * wizard's attributes and returns a SelectWebAppWizardTask as the next step.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.gui.server.Host;
import com.dorbevel.gui.wizard.AbstractWizardTask;
import com.dorbevel.gui.wizard.WizardTask;

import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AddWebSiteWizardTask extends AbstractWizardTask implements DocumentListener
{
private JTextField           nameTextField = new JTextField ();
private JTextField           hostTextField = new JTextField ();
private JTextField           portTextField = new JTextField ();
private JTextField           virtualHostsField = new JTextField ();
private HttpServerInteractor interactor;
private Host                 host;

public AddWebSiteWizardTask (Host host, HttpServerInteractor interactor)
{
	super ("Add a website", true);
	this.host = host;
	this.interactor = interactor;

	add (new JLabel ("Name of the site (friendly name)"));
	add (nameTextField);
	add (new JLabel ("Host/IP"));
	add (hostTextField);
	add (new JLabel ("Port"));
	add (portTextField);
	add (new JLabel ("Virtual hostname (if any)"));
	add (virtualHostsField);

	// Only these three fields affect canProceed, so the virtual hosts field gets no listener.
	nameTextField.getDocument ().addDocumentListener (this);
	hostTextField.getDocument ().addDocumentListener (this);
	portTextField.getDocument ().addDocumentListener (this);

	// This setText fires insertUpdate on the listener registered above. The listener methods
	// therefore check that getWizard() is not null before calling it.
	portTextField.setText ("80");

	nameTextField.setToolTipText ("A friendly name for the site");
	hostTextField.setToolTipText ("The hostname or IP for the site, ie for instance my.host.example or 203.0.113.6");
	portTextField.setToolTipText ("The port the site is to be bound to, the default is 80 for HTTP sites and 443 for HTTPS sites");
	virtualHostsField.setToolTipText ("Virtual hostname if any, used if you want to share one IP among multiple sites");
	
	// These calls replace the tooltips set just above, so only this second set is ever shown.
	this.nameTextField.setToolTipText ("The displayable name of the web-site");
	this.hostTextField.setToolTipText ("The IP-address/hostname that this web-site is to listen for incoming connections at, '[ALL]' implies all to the server available addresses");
	this.portTextField.setToolTipText ("The socket port for this web-site to listen to, the default is 80 for non-SSL sites and 443 for SSL sites");
	this.virtualHostsField.setToolTipText ("Virtual host(s) that this web-site implies, if anything is entered into this field then only clients accessing the specified hostname will be routed to this site");
}

public WizardTask proceed ()
{
	// store the information in the attributes map
	getWizard ().setAttribute ("displayName",  nameTextField.getText ());
	getWizard ().setAttribute ("host",         hostTextField.getText ());
	// The port text is parsed untrimmed, exactly as in canProceed. For example, "80" becomes 80,
	// while " 80" would throw here, but canProceed already rejects it.
	getWizard ().setAttribute ("port",         new Integer (portTextField.getText ()));
	getWizard ().setAttribute ("virtualHosts", virtualHostsField.getText ());
	getWizard ().setAttribute ("server",       host);

	try
	{
		// The false argument differs from BindHttpApplicationAction, which passes true when it
		// starts the same step.
		return new SelectWebAppWizardTask (interactor, false);
	}
	catch (RemoteException e)
	{
		// If the next step cannot be created, the wizard is cancelled and null is returned as the
		// next task.
		JOptionPane.showMessageDialog (this, e.getMessage (), "Connectivity error", JOptionPane.ERROR_MESSAGE);
		getWizard ().cancel ();
		return null;
	}

}

public boolean canProceed ()
{
	// Name and host must be non-blank after trimming, and the port must parse as an int. For
	// example, name "Shop", host "[ALL]" and port "8080" pass, while a port of "8o" or a name of "
	// " returns false.
	if ((!nameTextField.getText ().trim ().equals ("")) && (!hostTextField.getText ().trim ().equals ("")))
	{
		try
		{
			Integer.parseInt (portTextField.getText ());
			return true;
		}
		catch (NumberFormatException e) {}

		return false;
	}

	return false;
}

public void changedUpdate (DocumentEvent event)
{
	if (getWizard () != null)
	{
		getWizard ().reevaluate ();
	}
}

public void insertUpdate (DocumentEvent event)
{
	if (getWizard () != null)
	{
		getWizard ().reevaluate ();
	}
}

public void removeUpdate (DocumentEvent event)
{
	if (getWizard () != null)
	{
		getWizard ().reevaluate ();
	}
}

}
