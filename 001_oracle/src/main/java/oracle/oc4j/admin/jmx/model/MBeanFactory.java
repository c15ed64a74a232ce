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
 * A factory to create MBeans corresponding to any class implementing the ModelMBeanProvider
 * interface.
 * </p>
 */
public interface MBeanFactory
{
    /**
     * Create the corresponding ModelMBean.
     */
    ModelMBean createModelMBean(ModelMBeanProvider tgt) throws RuntimeOperationsException, MBeanException;
    
    /**
     * Create AND register the corresponding ModelMBean.
     */
    ObjectInstance registerMBean(ObjectName name, ModelMBeanProvider tgt)
        throws RuntimeOperationsException, MBeanException, 
        InstanceAlreadyExistsException, MBeanRegistrationException, 
        NotCompliantMBeanException;
    
    /**
     * Get the ModelMBeanInfo.
     */
    ModelMBeanInfo getMBeanInfo(ModelMBeanProvider tgt)
        throws RuntimeOperationsException, MBeanException;
}
