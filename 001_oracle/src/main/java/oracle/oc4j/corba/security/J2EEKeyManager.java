package oracle.oc4j.corba.security;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/**
 * J2EEKeyManager simply wraps an X509KeyManager and delegates to it for all methods.
 * A means of monitoring KeyManager operations is provided by setting the debug flag to true.
 */

public final class J2EEKeyManager implements X509KeyManager {

    /**
     * Static, so it switches tracing for every instance at once. Output goes to System.out, not to
     * a logger.
     */
    private static boolean debug = false;
    private X509KeyManager mgr = null;

    /**
     * The delegate is not checked for null. Every method dereferences it, so a null delegate fails
     * with NullPointerException on the first call.
     */
    public J2EEKeyManager(X509KeyManager mgr) {
        this.mgr = mgr;
    }

    /**
     * Choose an alias to authenticate the client side of a
     * secure socket, given the public key type
     * and the list of certificate issuer authorities recognized
     * by the peer (if any).
     *
     * @param keyType the key algorithm type name(s), ordered
     * with the most-preferred key type first.
     * @param issuers the list of acceptable CA issuer subject names,
     * or null if it does not matter which issuers are used.
     * @return the alias name for the desired key, or null if
     * there are no matches.
     */
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        if (debug)
            System.out.println("Choose client Alias for keytype:" + keyType);
        // The delegate's result is returned unchanged, including null when no alias matches.
        return mgr.chooseClientAlias(keyType, issuers, socket);
    }

    /**
     * Choose an alias to authenticate the server side of a
     * secure socket, given the public key type
     * and the list of certificate issuer authorities recognized
     * by the peer (if any).
     *
     * @param keyType the key algorithm type name
     * @param issuers the list of acceptable CA issuer subject names,
     * or null if it does not matter which issuers are used.
     * @return the alias name for the desired key, or null if
     * there are no matches.
     */
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        if (debug)
            System.out.println("Choose server Alias for keytype:" + keyType);
        return mgr.chooseServerAlias(keyType, issuers, socket);
    }

    /**
     * Returns the certificate chain associated with the given alias.
     *
     * @param alias the alias name
     * @return the certificate chain (ordered with the
     * user's certificate first and the root certificate authority last),
     * or null if the alias can't be found.
     */
    public X509Certificate[] getCertificateChain(String alias) {
        if (debug)
            System.out.println("Getting certificate chain");
        // A null result for an unknown alias is passed through unchanged. Callers must handle it.
        return mgr.getCertificateChain(alias);
    }

    /**
     * Get the matching aliases for authenticating the client side of a secure
     * socket given the public key type and the list of
     * certificate issuer authorities recognized by the peer (if any).
     *
     * @param keyType the key algorithm type name
     * @param issuers the list of acceptable CA issuer subject names
     * or null if it does not matter which issuers are used.
     * @return the client aliases, or null if there are no matches.
     */
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        if (debug)
            System.out.println("Getting client aliases");
        return mgr.getClientAliases(keyType, issuers);
    }

    /**
     * Get the matching aliases for authenticating the server side of a secure
     * socket given the public key type and the list of
     * certificate issuer authorities recognized by the peer (if any).
     *
     * @param keyType the key algorithm type name
     * @param issuers the list of acceptable CA issuer subject names
     * or null if it does not matter which issuers are used.
     * @return the server aliases, or null if there are no matches.
     */
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        if (debug)
            System.out.println("Getting server aliases");
        return mgr.getServerAliases(keyType, issuers);
    }

    /**
     * Returns the key associated with the given alias.
     *
     * @param alias the alias name
     * @return the requested key, or null if the alias can't be found.
     */
    public PrivateKey getPrivateKey(String alias) {
        // Only the alias is traced, never the key. The delegate's key, or null, is returned as is.
        if (debug)
            System.out.println("Getting private key for alias:" + alias);
        return mgr.getPrivateKey(alias);
    }
}
