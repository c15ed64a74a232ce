/*
 * Stand-in for the J2EE reference implementation's security classes (com.sun.enterprise.security),
 * written from the calls in this program.
 */
package com.sun.enterprise.security;

import java.security.Provider;
import java.security.Security;

/** Key store support of the SSL set-up. */
public class KeyTool
{
	private KeyTool()
	{
	}

	/**
	 * Makes sure an SSL provider is installed before key stores and key managers are used. JSSE
	 * is part of the Java platform, so this only checks that a provider of TLS contexts is
	 * registered, and reports on standard error when none is.
	 */
	public static void initProvider()
	{
		Provider[] providers = Security.getProviders("SSLContext.TLS");
		if (providers == null || providers.length == 0)
			System.err.println("No SSL (JSSE) security provider is installed: SSL connections will fail");
	}
}
