/*
 * Contract for server socket factories that SSLConfig loads by class name; they are asked for a
 * listening SSL socket bound to an address and port.
 */
package com.dorbevel.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

public interface SSLServerSocketFactory
{
	/**
	 * Takes store passwords as char arrays and explicit store types; SSLConfig calls this form.
	 */
	ServerSocket createServerSocket(int port, int backlog, InetAddress address, String provider, String keyStoreType, String trustStoreType, Properties securityProperties, Properties providerProperties, InputStream keyStoreIn, char[] keyStorePassword,
																							 InputStream trustStoreIn, char[] trustStorePassword, boolean needClientAuth, boolean wantClientAuth, String[] cipherSuites) throws IOException;
	/**
	 * Same settings, but with String passwords and no store types.
	 */
	ServerSocket createServerSocket(int port, int backlog, InetAddress address, String provider, Properties securityProperties, Properties providerProperties, InputStream keyStoreIn, String keyStorePassword,
																							 InputStream trustStoreIn, String trustStorePassword, boolean needClientAuth, boolean wantClientAuth, String[] cipherSuites) throws IOException;
}
