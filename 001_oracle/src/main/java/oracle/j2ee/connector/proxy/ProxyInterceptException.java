package oracle.j2ee.connector.proxy;

/**
 * Exception for errors that occur when proxies intercept user proxy instance calls to
 * call a proxied method.
 */
public class ProxyInterceptException extends RuntimeException {
    /**
     * Unchecked, so it can pass through interface methods that declare no matching checked
     * exception.
     */
    public ProxyInterceptException(String message, Throwable cause) {
        super(message, cause);
    }
}
