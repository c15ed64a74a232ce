package com.dorbevel.server.administration;

import com.dorbevel.server.Application;
import com.dorbevel.server.deployment.ApplicationClientArchive;
import com.dorbevel.server.deployment.ClientModule;

/**
 * The server side of ApplicationClientAdministrator for one client module of an application.
 */
public class DefaultApplicationClientAdministrator
	implements ApplicationClientAdministrator
{
	private Application application;
	private ClientModule module;
	private ApplicationClientArchive archive;

	public DefaultApplicationClientAdministrator(Application application, ClientModule module,
		ApplicationClientArchive archive)
	{
		this.application = application;
		this.module = module;
		this.archive = archive;
	}

	/**
	 * The application serves its client modules itself.
	 */
	public ApplicationClientConnector getConnector()
	{
		return application;
	}

	public ClientModule getModule()
	{
		return module;
	}
}
