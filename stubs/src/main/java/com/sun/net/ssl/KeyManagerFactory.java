/*
 * Stand-in for the JDK's pre-javax.net.ssl key manager factory (com.sun.net.ssl.KeyManagerFactory,
 * gone from current JDKs), written from the calls in this program: a javax.net.ssl.KeyManagerFactory
 * of the same algorithm does the work.
 */
package com.sun.net.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManager;

/** Makes the key managers of a key store. */
public class KeyManagerFactory
{
	private final javax.net.ssl.KeyManagerFactory factory;

	protected KeyManagerFactory(javax.net.ssl.KeyManagerFactory factory)
	{
		this.factory = factory;
	}

	/** A factory of the algorithm (for example "SunX509") from the installed providers. */
	public static final KeyManagerFactory getInstance(String algorithm)
		throws NoSuchAlgorithmException
	{
		return new KeyManagerFactory(javax.net.ssl.KeyManagerFactory.getInstance(algorithm));
	}

	/** Takes the keys of the store; the password opens the private keys. */
	public final void init(KeyStore keyStore, char[] password)
		throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
	{
		factory.init(keyStore, password);
	}

	/** The key managers, one for each type of key, for javax.net.ssl.SSLContext.init. */
	public final KeyManager[] getKeyManagers()
	{
		return factory.getKeyManagers();
	}
}
