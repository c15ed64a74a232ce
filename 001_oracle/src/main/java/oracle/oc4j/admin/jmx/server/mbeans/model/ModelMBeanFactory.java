/*
 * Turns a ModelMBeanProvider into JMX model MBean metadata and an MBean object, and can register
 * that MBean. The chain is registerMBean, then createModelMBean, then getModelMBean, then
 * getModelMBeanInfo. That last step gathers the provider's attribute, operation, notification and
 * constructor info sets, its description and its descriptor into a ModelMBeanInfoSupport, and
 * getModelMBean wraps that info with the provider in a DefaultModelMBeanImpl. When
 * ApplicationServer.DMS_GATE is false, an attribute named "stats" is left out. Extra descriptor
 * properties from a DefaultModelMBeanProvider are copied onto the MBean descriptor. The factory is
 * a lazily created singleton, but the static helpers can be called without it.
 */
package oracle.oc4j.admin.jmx.server.mbeans.model;

import com.dorbevel.server.ApplicationServer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.Descriptor;
import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.RuntimeOperationsException;
import javax.management.modelmbean.ModelMBean;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanConstructorInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanInfoSupport;
import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.oc4j.admin.jmx.model.DefaultModelMBeanProvider;
import oracle.oc4j.admin.jmx.model.MBeanFactory;
import oracle.oc4j.admin.jmx.model.ModelMBeanProvider;
import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;

/**
 * <P>               
 * Produces ModelMBean instances from ModelMBeanProvider instances.
 *
 * The ModelMBeanFactory calls the following ModelMBeanProvider methods:
 *
 * getDescription();
 * getModelMBeanAttributeInfos();
 * getModelMBeanOperationInfos();
 * getModelMBeanNotificationInfos();
 * getModelMBeanConstructorInfos();
 * getDescriptor();
 * getDescriptorProperties();
 *
 *
 * @see javax.management.modelmbean.ModelMBean
 * @see ModelMBeanProvider
 * @see DefaultModelMBeanProvider
 */                
public class ModelMBeanFactory implements MBeanFactory
{
    /**
     * Created on the first getInstance call and then reused; reads and writes happen only inside
     * the synchronized getInstance.
     */
    private static MBeanFactory factory_ = null;

    
    /**
     * Private, so the only instance is the one handed out by getInstance.
     */
    private ModelMBeanFactory()
    {
    }

    /**
     * Synchronized so that two first callers cannot both see null and each create a factory.
     */
    public synchronized static MBeanFactory getInstance()
    {
        if (factory_ == null) {
            factory_ = new ModelMBeanFactory(); 
        }

        return factory_;
    }
    public final ModelMBean createModelMBean(ModelMBeanProvider tgt) 
                throws RuntimeOperationsException,
                MBeanException
    {       
        // The cast relies on getModelMBean, which is declared to return Object, actually returning
        // a DefaultModelMBeanImpl.
        return (ModelMBean)getModelMBean(tgt);
    }
    
    public final ObjectInstance registerMBean(ObjectName name, 
                                              ModelMBeanProvider tgt)
                      throws RuntimeOperationsException,
                             MBeanException,
                             InstanceAlreadyExistsException,
                             MBeanRegistrationException,
                             NotCompliantMBeanException
    {
        // Registers on the oc4j MBean server, where the server's own MBeans are.
        MBeanServer mbsrv = Oc4jMBeanServerFactory.getMBeanServer();
        
        // A new MBean is built for every registration; under standard JMX rules, registering under
        // a name already in use throws InstanceAlreadyExistsException.
        ModelMBean mbean = createModelMBean(tgt);
        
        return mbsrv.registerMBean(mbean, name);   
    }
    
    public ModelMBeanInfo getMBeanInfo(ModelMBeanProvider tgt) 
                throws RuntimeOperationsException,
                MBeanException
    {
    
        return getModelMBeanInfo(tgt);
    }

    public static Object getModelMBean(ModelMBeanProvider tgt)
                              throws RuntimeOperationsException,
                              MBeanException
    {
        ModelMBeanInfo mbeanInfo = getModelMBeanInfo(tgt);
    
        // The provider is passed along with the metadata built from it, so the MBean object holds
        // both.
        DefaultModelMBeanImpl mbean = new DefaultModelMBeanImpl(mbeanInfo, tgt);
        return mbean;
    } 
    
    public static ModelMBeanInfo getModelMBeanInfo(ModelMBeanProvider tgt)
                              throws RuntimeOperationsException,
                              MBeanException
    {
        Set infos = tgt.getModelMBeanAttributeInfos();
        // A null attribute set is treated as empty. Otherwise, when DMS_GATE is false, the "stats"
        // entry is removed from the very set object the provider returned.
        if (infos == null)  {
            infos = new HashSet();
        } else if (!ApplicationServer.DMS_GATE) {
          doNotExposeJSR77Statistics(infos);
          
        }
    
        // The array is sized after any removal. For example, three attributes, one named "stats",
        // give an array of two. Each element is cast, so a set holding any other type throws
        // ClassCastException.
        ModelMBeanAttributeInfo[] modelMBeanAttributeInfos = new ModelMBeanAttributeInfo[infos.size()];
        Iterator iter = infos.iterator();
        int cnt = 0;
        while (iter.hasNext()) {
            modelMBeanAttributeInfos[cnt++] = (ModelMBeanAttributeInfo)iter.next();
        }
    
        infos = tgt.getModelMBeanOperationInfos();
        // Operations, notifications and constructors follow the same pattern: null becomes an
        // empty set, and there is no filtering.
        if (infos == null)  {
          infos = new HashSet();
        }
    
        ModelMBeanOperationInfo[] modelMBeanOperationInfos = new ModelMBeanOperationInfo[infos.size()];
        iter = infos.iterator();
        cnt = 0;
        while (iter.hasNext()) {
            modelMBeanOperationInfos[cnt++] = (ModelMBeanOperationInfo)iter.next();
        }
    
        infos = tgt.getModelMBeanNotificationInfos();
        if (infos == null)  {
            infos = new HashSet();
        }
        ModelMBeanNotificationInfo[] modelMBeanNotificationInfos = new ModelMBeanNotificationInfo[infos.size()];
        iter = infos.iterator();
        cnt = 0;
        while (iter.hasNext()) {
            modelMBeanNotificationInfos[cnt++] = (ModelMBeanNotificationInfo)iter.next();
        }
    
        infos = tgt.getModelMBeanConstructorInfos();
        if (infos == null)  {
            infos = new HashSet();
        }
    
        ModelMBeanConstructorInfo[] modelMBeanConstructorInfos = new ModelMBeanConstructorInfo[infos.size()];
        iter = infos.iterator();
        cnt = 0;
        while (iter.hasNext()) {
            modelMBeanConstructorInfos[cnt++] = (ModelMBeanConstructorInfo)iter.next();
        }
    
        // The MBean class name is always DefaultModelMBeanImpl.
    
        String className = "oracle.oc4j.admin.jmx.server.mbeans.model.DefaultModelMBeanImpl";
    
        // The class name is fixed whatever the provider is, while the description and the base
        // descriptor come from the provider.
        ModelMBeanInfo mbeanInfo = new ModelMBeanInfoSupport(className,
                                                              tgt.getDescription(),
                                                              modelMBeanAttributeInfos,
                                                              modelMBeanConstructorInfos,
                                                              modelMBeanOperationInfos,
                                                              modelMBeanNotificationInfos,
                                                              tgt.getDescriptor());
    
    
        // Copy any extra descriptor properties onto the MBean descriptor.
    
        if (tgt instanceof DefaultModelMBeanProvider) {
            DefaultModelMBeanProvider tgtImpl = (DefaultModelMBeanProvider)tgt;
            // The descriptor is read back from the built info, so the extra fields are added on
            // top of whatever ModelMBeanInfoSupport made from the provider's descriptor.
            Descriptor mbeandesc = mbeanInfo.getMBeanDescriptor();
        
            Map extraDescriptorProperties = tgtImpl.getDescriptorProperties();
            // A null map skips the copy and leaves the descriptor as it was.
            if (extraDescriptorProperties != null) {                                               
                Iterator it = extraDescriptorProperties.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry)it.next();
                   // Keys must be Strings or the cast fails. A key already present in the
                   // descriptor is overwritten by the extra value.
                   mbeandesc.setField((String)entry.getKey(),entry.getValue());
                 }
                // The changed descriptor is written back through setMBeanDescriptor.
                mbeanInfo.setMBeanDescriptor(mbeandesc);
            }
        }
    
        return mbeanInfo;
    }
    
    /**
     * Searches for the first attribute whose name equals "stats" and removes only that one. The
     * removal happens after the loop has broken out, so the set is never changed while being
     * iterated. If no attribute matches, the set is left unchanged.
     */
    private static void doNotExposeJSR77Statistics(Set attributes) 
    {        
          Iterator iter = attributes.iterator();
          ModelMBeanAttributeInfo statsInfo = null;
          while (iter.hasNext()) {
            ModelMBeanAttributeInfo info = (ModelMBeanAttributeInfo)iter.next();
            if ("stats".equals(info.getName())) {
              statsInfo = info;
              break;
            }
          }
          if (statsInfo != null) {
            attributes.remove(statsInfo); 
          }
    }
}
