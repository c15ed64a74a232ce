/*
 * Builds JSSE SSL server sockets from key store and trust store streams. The overload that takes
 * string passwords turns them into char arrays and calls the full overload. The full overload
 * applies security and system properties, loads both stores, and builds key managers. It builds
 * trust managers only when client authentication is needed or wanted, then creates an SSLContext
 * and configures the socket. Store loading and the building of managers and contexts go to
 * OC4JSSLSocketFactory through protected methods that subclasses can override, and system
 * properties changed for the build are restored before the method returns.
 */
package com.dorbevel.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManager;

import oracle.oc4j.security.OC4JSSLSocketFactory;
import oracle.oc4j.security.SSLMessages;

/**
 * Class JSSESSLServerSocketFactory. This class creates secure server sockets
 * using JSSE.
 *
 */

public class JSSESSLServerSocketFactory implements SSLServerSocketFactory {
    /**
     * Default password.
     */
    public static final char[] DEFAULT_PASSWORD = OC4JSSLSocketFactory.DEFAULT_PASSWORD;

    /**
     * Default read timeout to use for the connection.
     */
    public static final int DEFAULT_SOCKET_TIMEOUT = 20000;

    /**
     * Creates a server socket; null passwords fall back to {@link #DEFAULT_PASSWORD}.
     */
    public ServerSocket createServerSocket(int port, int backlog, InetAddress address,
            String provider, Properties securityProperties,
            Properties systemProperties, InputStream keyStoreIn, String keyStorePassword, 
            InputStream trustStoreIn, String trustStorePassword, boolean needClientAuth, 
            boolean wantClientAuth, String[] cipherSuites) throws IOException {
        // A null password becomes DEFAULT_PASSWORD, and store type and key algorithm are passed as
        // null, so the choice of both is left to the store and manager helpers.
        return createServerSocket(port, backlog, address, provider, null, null, securityProperties, systemProperties, keyStoreIn, 
                                  keyStorePassword == null ? DEFAULT_PASSWORD : keyStorePassword.toCharArray(), trustStoreIn, 
                                  trustStorePassword == null ? DEFAULT_PASSWORD : trustStorePassword.toCharArray(), needClientAuth, 
                                  wantClientAuth, cipherSuites);
    }


    /**
     * Creates a server socket. Security and system properties are applied
     * while the socket is built; system properties are restored afterwards.
     * Any failure is rethrown as an IOException.
     */
    public ServerSocket createServerSocket(int port, int backlog, InetAddress address,
            String provider, String storeType, String keyAlgorithmType, 
            Properties securityProperties,
            Properties systemProperties, InputStream keyStoreIn, char[] keyStorePassword, 
            InputStream trustStoreIn, char[] trustStorePassword, boolean needClientAuth, 
            boolean wantClientAuth, String[] cipherSuites) throws IOException {
        SSLMessages.logGetSecureSocket(address, port, backlog);

        // Declared outside the try so the finally block can restore what handleSystemProperties
        // replaced; it stays null when no system properties were given, and then nothing is
        // restored.
        Properties savedSystemProperties = null;

        try {
            // Security properties are set process-wide and are not reverted afterwards, unlike
            // system properties.
            handleSecurityProperties(securityProperties);
            savedSystemProperties = handleSystemProperties(systemProperties);

            KeyStore keyStore = getStore(storeType, provider, keyStoreIn, keyStorePassword);
            KeyStore trustStore = getStore(storeType, provider, trustStoreIn, trustStorePassword);

            // If getStore yields no trust store, the key store also serves as the trust store; the
            // identity test trustStore == keyStore passed below becomes the allowAnonymous flag.
            if(trustStore == null)
                trustStore = keyStore; 

            KeyManager[] keyManagers = getKeyManagers(keyStore, keyStorePassword, storeType, provider, keyAlgorithmType);
            // Without needClientAuth or wantClientAuth, no trust managers are built and null goes
            // to getSSLContext.
            TrustManager[] trustManagers = (needClientAuth || wantClientAuth) ? 
                getTrustManagers(trustStore, trustStorePassword, storeType, provider, keyAlgorithmType) : null;

            // Build the SSL context from the key and trust managers
            SSLContext sslContext = getSSLContext(provider, keyManagers, trustManagers);
            return createServerSocket(sslContext, port, backlog, address, needClientAuth, wantClientAuth, trustStore == keyStore, cipherSuites);
        }
        catch (Exception e) {
            // Checked failures from loading, key recovery or context setup all leave as an
            // IOException, with the original exception kept as its cause.
            IOException ioe = new IOException(e.getLocalizedMessage());
            ioe.initCause(e);
            throw ioe;
        } finally {
            if (savedSystemProperties != null) {
                // Puts back the whole original property set, discarding the layered set installed
                // by handleSystemProperties, even when socket creation failed.
                System.setProperties(savedSystemProperties);
            }
        }
    }

    /**
     * needClientAuth takes precedence: when both flags are true, only setNeedClientAuth is called.
     * An explicit cipher list always wins. Without one, the factory's default suites are set only
     * when allowAnonymous is true and no client authentication is requested. Otherwise the socket
     * keeps the suites it was created with.
     */
    protected SSLServerSocket createServerSocket(SSLContext sslContext, int port, int backlog, InetAddress address, 
                                                 boolean needClientAuth, boolean wantClientAuth, boolean allowAnonymous, String[] cipherSuites) throws IOException {
        javax.net.ssl.SSLServerSocketFactory ssf = sslContext.getServerSocketFactory();
        SSLServerSocket sss = (SSLServerSocket) ssf.createServerSocket(port, backlog, address);
        
        if(needClientAuth)
            sss.setNeedClientAuth(needClientAuth);
        else if(wantClientAuth)
            sss.setWantClientAuth(wantClientAuth);
        if(null != cipherSuites)
            sss.setEnabledCipherSuites(cipherSuites);
        else if(allowAnonymous && !needClientAuth && !wantClientAuth) {
            sss.setEnabledCipherSuites(ssf.getDefaultCipherSuites());
        }
        
        // The timeout is in milliseconds, so accept() on this socket waits at most 20 seconds
        // before throwing SocketTimeoutException.
        sss.setEnableSessionCreation(true);
        sss.setSoTimeout(DEFAULT_SOCKET_TIMEOUT);
        
        return(sss);
    }


    /**
     * Passes null as the first argument to the shared helper, and keeps only the provider and the
     * managers as inputs.
     */
    protected SSLContext getSSLContext(String provider, KeyManager[] keyManagers, TrustManager[] trustManagers) throws NoSuchProviderException, NoSuchAlgorithmException, KeyManagementException {
        return OC4JSSLSocketFactory.getSSLContext(null, provider, keyManagers, trustManagers);
    }

    protected KeyManager[] getKeyManagers(KeyStore keyStore, char[] password, String storeType, String provider, String _keyAlgorithmType) throws NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, KeyStoreException {
        return OC4JSSLSocketFactory.getKeyManagers(keyStore, password, storeType, provider, _keyAlgorithmType);
    }

    protected TrustManager[] getTrustManagers(KeyStore trustStore, char[] password, String storeType, String provider, String _keyAlgorithmType) throws NoSuchAlgorithmException, NoSuchProviderException, KeyStoreException {
        return OC4JSSLSocketFactory.getTrustManagers(trustStore, password, storeType, provider, _keyAlgorithmType);
    }

    protected KeyStore getStore(String storeType, String provider, InputStream keyStoreIn, char[] keyStorePassword) throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, IOException, CertificateException {
        return OC4JSSLSocketFactory.getStore(storeType, provider, keyStoreIn, keyStorePassword);
    }


    /**
     * Set any System properties requested in the elements of the
     * systemProperties Properties instance. Return the previous system
     * properties, or null if systemProperties was null.
     *
     * @param systemProperties 
     *
     * @return
     */
    private Properties handleSystemProperties(Properties systemProperties) {
        // The new set uses the current properties as defaults, so any key not overridden still
        // resolves to its old value while overrides live only in the new object. For example, with
        // a single entry x=1, getProperty("x") returns 1 and all other keys read through to the
        // saved set, which itself is not changed.
        Properties savedSystemProperties = null;

        if (systemProperties != null) {
            savedSystemProperties = System.getProperties();

            Properties newProps =
                    new Properties(savedSystemProperties);

            Iterator i = systemProperties.entrySet()
                    .iterator();

            while (i.hasNext()) {
                // Keys and values are cast to String, so a non-String entry throws
                // ClassCastException. The caller wraps it as an IOException, and since
                // System.setProperties has not yet run, nothing needs restoring.
                Map.Entry prop = (Map.Entry) i.next();
                String key = (String) prop.getKey();
                String value = (String) prop.getValue();
                newProps.setProperty(key, value);
            }

            System.setProperties(newProps);
        }

        return savedSystemProperties;
    }


    /**
     * Set any Security provider properties requested in the elements of the
     * securityProperties Properties instance.
     *
     * @param securityProperties 
     */
    private void handleSecurityProperties(Properties securityProperties) {
        // A null argument means nothing is changed.
        if (securityProperties != null) {
            Iterator i = securityProperties.entrySet()
                    .iterator();

            while (i.hasNext()) {
                Map.Entry prop = (Map.Entry) i.next();
                String key = (String) prop.getKey();
                String value = (String) prop.getValue();
                // Each entry is written in iteration order; a key that already has a security
                // value is overwritten with no record of the old one.
                Security.setProperty(key, value);
            }
        }
    }
}
