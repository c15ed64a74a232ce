package oracle.j2ee.connector.proxy;

/**
 * Factory that takes a ProxyBuilder to create a proxy
 */
public interface ProxyFactory {
    
    public AbstractProxy getProxy(ProxyBuilder builder) 
    throws InstantiationException;
    /**
     * Decides whether a returned object is wrapped or passed through unchanged.
     */
    public boolean isProxyType(Class type);
    
}
