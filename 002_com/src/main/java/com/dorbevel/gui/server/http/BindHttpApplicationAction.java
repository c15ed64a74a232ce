/*
 * Swing action that opens a wizard for choosing a web application to bind to an existing site.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.gui.wizard.PanelWizard;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class BindHttpApplicationAction extends AbstractAction
{
	private HttpSiteInteractor interactor;
	private Component          component;

public BindHttpApplicationAction (String name, HttpSiteInteractor interactor, Component component)
{
	super (name);
	this.component = component;
	this.interactor = interactor;
}

public void actionPerformed (ActionEvent event)
{
	// show wizard for selecting the web-application to bind to the site
	Map siteAttributes = new HashMap ();
	siteAttributes.put ("site", interactor);
	try
	{
		// The site's interactor is placed in the wizard's attributes under "site". The first step
		// is built from that site's server interactor with true as its flag, and a RemoteException
		// while building it is shown as a dialog.
		PanelWizard.showWizard (new SelectWebAppWizardTask (interactor.getServerInteractor (), true), siteAttributes);
	}
	catch (RemoteException e)
	{
		JOptionPane.showMessageDialog (component,  e.getMessage (), "Communication error", JOptionPane.ERROR_MESSAGE);
	}
}

}
