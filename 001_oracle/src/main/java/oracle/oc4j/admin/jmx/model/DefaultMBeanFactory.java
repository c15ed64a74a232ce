/*
 * Holds one process-wide MBeanFactory that wraps another factory supplied at startup and forwards
 * every create, register and info request to it unchanged. init must run before getInstance
 * returns anything but null, and later init calls are ignored, so the first factory passed in
 * stays in use for the life of the class.
 */
package oracle.oc4j.admin.jmx.model;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.RuntimeOperationsException;
import javax.management.modelmbean.ModelMBean;
import javax.management.modelmbean.ModelMBeanInfo;

/**
 * <p>
 * A default internal MBean factory used as a singleton. All the methods are
 * simply forwarding requests to the internal instance.
 * </p>
 */
public final class DefaultMBeanFactory
    implements MBeanFactory
{
    private MBeanFactory internalFactory_ = null;
    /**
     * Volatile so that getInstance, which is not synchronized, sees the instance published by the
     * synchronized init.
     */
    private static volatile MBeanFactory singleton_ = null;
    
    private DefaultMBeanFactory(MBeanFactory internalInstance) {
        internalFactory_ = internalInstance;
    }
    
    /**
     * Initializes the singleton.
     */
    public static synchronized void init(MBeanFactory internalFactory) {
        // Only the first call creates the wrapper; later calls keep the existing one and drop
        // their argument.
        if ( singleton_ == null ) {
            singleton_ = new DefaultMBeanFactory(internalFactory);
        }
    }
    
    public static MBeanFactory getInstance() {
        return singleton_;
    }
    
    public ModelMBean createModelMBean(ModelMBeanProvider tgt) 
        throws RuntimeOperationsException, MBeanException
    {
        // Each method passes its arguments straight to the wrapped factory and lets that factory's
        // exceptions propagate to the caller.
        return internalFactory_.createModelMBean(tgt);
    }
    
    public ObjectInstance registerMBean(ObjectName name, ModelMBeanProvider tgt) 
        throws RuntimeOperationsException, MBeanException, 
        InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException
    {
        return internalFactory_.registerMBean(name, tgt);
    }
    
    public ModelMBeanInfo getMBeanInfo(ModelMBeanProvider tgt)
        throws RuntimeOperationsException, MBeanException
    {
        return internalFactory_.getMBeanInfo(tgt);
    }
}
