/*
 * Stand-in for the SSL socket factory of the old J2EE reference implementation ORB
 * (com.sun.enterprise.iiop.IIOPSSLSocketFactory), which no registry serves. Written from the
 * calls in this program (com.sun.enterprise.security.SSLUtils): it keeps the key and trust
 * manager factories, cipher suites and client-auth flag that SSLUtils loads. The glassfish-corba
 * ORB of this build takes its SSL sockets from oracle.oc4j.corba.iiop.IIOPSSLSocketFactory.
 */
package com.sun.enterprise.iiop;

import com.sun.net.ssl.KeyManagerFactory;
import com.sun.net.ssl.TrustManagerFactory;

public class IIOPSSLSocketFactory
{
	private static KeyManagerFactory keyManagerFactory;
	private static TrustManagerFactory trustManagerFactory;
	private static String[] cipherSuites;
	private static boolean clientAuth;

	public static synchronized void setFactories(KeyManagerFactory kmf, TrustManagerFactory tmf)
	{
		keyManagerFactory = kmf;
		trustManagerFactory = tmf;
	}

	public static synchronized void setCipherSuites(String[] suites)
	{
		cipherSuites = suites;
	}

	public static synchronized void setClientAuth(boolean auth)
	{
		clientAuth = auth;
	}
}
