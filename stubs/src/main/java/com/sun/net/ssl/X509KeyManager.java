/*
 * Stand-in for the JDK's pre-javax.net.ssl X.509 key manager interface
 * (com.sun.net.ssl.X509KeyManager, gone from current JDKs), written from the calls in this program:
 * the alias choices take the key type and the accepted issuers only, without the socket of
 * javax.net.ssl.X509KeyManager.
 */
package com.sun.net.ssl;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/** Chooses the key and certificate chain one side of an SSL connection authenticates with. */
public interface X509KeyManager
{
	/** The alias of a client key of the type signed by one of the issuers, null when none. */
	public String chooseClientAlias(String keyType, Principal[] issuers);

	/** The alias of a server key of the type signed by one of the issuers, null when none. */
	public String chooseServerAlias(String keyType, Principal[] issuers);

	/** The certificate chain of the alias, the end entity first; null when unknown. */
	public X509Certificate[] getCertificateChain(String alias);

	public String[] getClientAliases(String keyType, Principal[] issuers);

	public String[] getServerAliases(String keyType, Principal[] issuers);

	/** The private key of the alias, null when unknown. */
	public PrivateKey getPrivateKey(String alias);
}
