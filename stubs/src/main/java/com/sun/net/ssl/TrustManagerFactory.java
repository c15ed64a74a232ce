/*
 * Stand-in for the JDK's pre-javax.net.ssl trust manager factory
 * (com.sun.net.ssl.TrustManagerFactory, gone from current JDKs), written from the calls in this
 * program: a javax.net.ssl.TrustManagerFactory of the same algorithm does the work.
 */
package com.sun.net.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.TrustManager;

/** Makes the trust managers of a store of trusted certificates. */
public class TrustManagerFactory
{
	private final javax.net.ssl.TrustManagerFactory factory;

	protected TrustManagerFactory(javax.net.ssl.TrustManagerFactory factory)
	{
		this.factory = factory;
	}

	/** A factory of the algorithm (for example "SunX509") from the installed providers. */
	public static final TrustManagerFactory getInstance(String algorithm)
		throws NoSuchAlgorithmException
	{
		return new TrustManagerFactory(javax.net.ssl.TrustManagerFactory.getInstance(algorithm));
	}

	/** Trusts the certificates of the store; null takes the JDK's default trust store. */
	public final void init(KeyStore keyStore)
		throws KeyStoreException
	{
		factory.init(keyStore);
	}

	/** The trust managers, one for each type of trust material, for javax.net.ssl.SSLContext.init. */
	public final TrustManager[] getTrustManagers()
	{
		return factory.getTrustManagers();
	}
}
