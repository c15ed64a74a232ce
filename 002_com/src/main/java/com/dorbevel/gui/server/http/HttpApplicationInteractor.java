/*
 * Wraps an HTTP application administrator for the GUI, with one constructor for each context it
 * can be created in. A module of an application gets a name, one seen from the HTTP server keeps
 * the server interactor, and a binding on a site gets a path and display name. Which of these
 * fields is set decides how remove behaves.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.gui.server.ApplicationInteractor;
import com.dorbevel.server.http.administration.HttpApplicationAdministrator;
import com.dorbevel.util.AbstractDescribable;

import java.io.IOException;
import java.rmi.RemoteException;

public class HttpApplicationInteractor extends AbstractDescribable
{
private ApplicationInteractor    applicationInteractor;
private HttpServerInteractor     httpServerInteractor;
private HttpSiteInteractor       siteInteractor;
private HttpApplicationAdministrator administrator;
private String                   bindingPath;

public HttpApplicationInteractor (ApplicationInteractor applicationInteractor, HttpApplicationAdministrator administrator, String name)
{
	super ();

	this.applicationInteractor = applicationInteractor;
	this.administrator = administrator;

	this.setName (name);
}

public HttpApplicationInteractor (HttpServerInteractor httpServerInteractor, HttpApplicationAdministrator administrator)
{
	super ();

	this.httpServerInteractor = httpServerInteractor;
	this.administrator = administrator;
}

public HttpApplicationInteractor (HttpSiteInteractor siteInteractor, HttpApplicationAdministrator administrator, String path, String displayName)
{
	super ();

	this.siteInteractor = siteInteractor;
	this.administrator = administrator;
	this.bindingPath = path;
	this.setDisplayName (displayName);
}

public HttpApplicationAdministrator getAdministrator ()
{
	return this.administrator;
}

public void remove () throws RemoteException, IOException, InstantiationException
{
	// A site binding is removed by its binding path. Otherwise the application interactor removes
	// the module registered under this object's name.
	if (this.siteInteractor != null)
	{
		this.siteInteractor.removeBinding (bindingPath);
	}
	else
	{
		this.applicationInteractor.removeModule (this.getName ());
	}
}

/**
 * Counts as started exactly when an administrator was supplied.
 */
public boolean isStarted ()
{
	return (this.administrator != null);
}

/**
 * Set only by the site constructor and null for the other two.
 */
public String getBindingPath ()
{
	return this.bindingPath;
}

}
