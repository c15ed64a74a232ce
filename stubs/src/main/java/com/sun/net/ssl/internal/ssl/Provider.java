/*
 * Stand-in for the old class name of the JDK's JSSE provider (com.sun.net.ssl.internal.ssl.Provider,
 * gone from current JDKs), written from the calls in this program: it is the running JDK's JSSE
 * provider ("SunJSSE") under that name and hands out that provider's services.
 */
package com.sun.net.ssl.internal.ssl;

import java.security.ProviderException;
import java.security.Security;
import java.util.Set;

/** The JSSE provider: SSL contexts, key and trust manager factories. */
public final class Provider extends java.security.Provider
{
	private static final String JSSE_PROVIDER = "SunJSSE";

	public Provider()
	{
		super(JSSE_PROVIDER, jsse().getVersionStr(), jsse().getInfo());
	}

	/** The installed JSSE provider, which answers for this one. */
	private static java.security.Provider jsse()
	{
		java.security.Provider provider = Security.getProvider(JSSE_PROVIDER);
		if (provider == null)
			throw new ProviderException(JSSE_PROVIDER + " provider is not installed");
		return provider;
	}

	public Service getService(String type, String algorithm)
	{
		return jsse().getService(type, algorithm);
	}

	public Set<Service> getServices()
	{
		return jsse().getServices();
	}
}
