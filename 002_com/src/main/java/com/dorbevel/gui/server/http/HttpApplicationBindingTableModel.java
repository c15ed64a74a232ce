/*
 * Holds a site interactor, and its constructor only stores it despite declaring remote and
 * instantiation exceptions.
 */
package com.dorbevel.gui.server.http;

import java.rmi.RemoteException;

public class HttpApplicationBindingTableModel
{
private HttpSiteInteractor interactor;

public HttpApplicationBindingTableModel (HttpSiteInteractor interactor) throws RemoteException, InstantiationException
{
	this.interactor = interactor;
}

}
