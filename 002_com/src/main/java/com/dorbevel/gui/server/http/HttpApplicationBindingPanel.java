/*
 * Panel that keeps an application interactor and calls initStatistics from its constructor. That
 * method's body is empty, so nothing is added.
 */
package com.dorbevel.gui.server.http;

import javax.swing.JPanel;

public class HttpApplicationBindingPanel extends JPanel
{
private HttpApplicationInteractor interactor;
	
public HttpApplicationBindingPanel (HttpApplicationInteractor interactor)
{
	super ();
	
	this.interactor = interactor;
		
	initStatistics ();
}

public void initStatistics ()
{
}

}
