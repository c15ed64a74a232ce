package oracle.j2ee.connector.proxy;

/**
 * ProxyBuilder is used to abstract away the details of generating code to create
 * a proxy from actually creating a proxy.
 */
public interface ProxyBuilder {
    public AbstractProxy instantiate(Class clazz) 
    throws InstantiationException;
    public Object getTarget();
    public AbstractProxy getParent();
    public String getRequiredTypeClassName();
    /**
     * Turns the cached prototype into the instance handed out. The factory sets itself on the
     * result.
     */
    public AbstractProxy cloneProxy(AbstractProxy baseProxy);
}
