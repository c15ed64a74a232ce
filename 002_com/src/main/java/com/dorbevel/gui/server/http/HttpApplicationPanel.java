/*
 * Panel that shows only a caption with the application's display name, laid out top to bottom. The
 * interactor is read once in the constructor to build that caption.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.gui.GUIUtils;

import java.rmi.RemoteException;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class HttpApplicationPanel extends JPanel
{
private HttpApplicationInteractor interactor;

public HttpApplicationPanel (HttpApplicationInteractor interactor) throws RemoteException
{
	super ();

	setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
	
	this.add (GUIUtils.createCaption (interactor.getDisplayName ()));
}

}
