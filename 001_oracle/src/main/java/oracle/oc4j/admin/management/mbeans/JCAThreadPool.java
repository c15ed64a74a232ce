/*
 * Specialises ThreadPool for the connector thread pool by adding model MBean attribute metadata.
 * Every constructor first runs the matching ThreadPool constructor and then init, so the
 * descriptors are registered once per instance whichever constructor creates it. Writable settings
 * carry a persistPolicy of OnUpdate, while runtime values such as the pool size, queue size and
 * executing threads are registered read-only.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.management.callbackinterfaces.ThreadPoolCallBackIf;

public class JCAThreadPool extends oracle.oc4j.admin.management.mbeans.ThreadPool
{
    /*
     * Constructor override that allows you to specify a domain and a 
     * parent J2EEServer object.
     */
    public JCAThreadPool(ThreadPoolCallBackIf callback, String domain,
                         String threadPoolName, String j2eeSeverName)
    {
        // The domain and server name go straight to ThreadPool; this class adds nothing of its own
        // to the naming.
        super(callback, domain, threadPoolName, j2eeSeverName);
        init();
    }
    
    /*
     * Constructor override that uses only the callback and the thread pool name.
     */
    public JCAThreadPool(ThreadPoolCallBackIf callback, String threadPoolName) {
        // Only the callback and the name are passed on here, and init still follows, so the
        // registered metadata is the same as with the other constructors.
        super(callback, threadPoolName);
        init();    
    }

    /*
     * Constructor override that allows you to specify the locale to be used 
     * based on Locale.
     */
    public JCAThreadPool(Locale loc)
    {
        // This constructor supplies no callback, so it only registers metadata for the instance.
        super(loc);
        init();
    }
    
    //
    // Initialize the values
    // 
    private void init()
    {

      // A single map instance is reused for every persisted attribute; it holds only persistPolicy
      // set to OnUpdate.
      Map persistenceDescriptorProperties = new HashMap();
      persistenceDescriptorProperties.put("persistPolicy", "OnUpdate");
    
      // The arguments after the description are the readable, writable and is-getter flags;
      // minPoolSize and maxPoolSize are both readable and writable.
      this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("minPoolSize",
				                  "int",
				                  getLocalizedMessage("threadpool_MinPoolSize"),
				                  true,
				                  true,
				                  false),
				      persistenceDescriptorProperties);

      this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("maxPoolSize",
                                                                  "int",
                                                                  getLocalizedMessage("threadpool_MaxPoolSize"),
                                                                  true,
                                                                  true,
                                                                  false),
                                      persistenceDescriptorProperties);
                        
      // poolSize is readable but not writable and is added without the persistence map.
      this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("poolSize",
                                                                  "int",
                                                                  getLocalizedMessage("threadpool_PoolSize"),
                                                                  true,
                                                                  false,
                                                                  false));

      // keepAliveTime is declared as long, unlike the int size attributes.
      this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("keepAliveTime",
				                          "long",
				                          getLocalizedMessage("threadpool_KeepAliveTime"),
				                          true,
				                          true,
				                          false),
				      persistenceDescriptorProperties);

      this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("queueSize",
                                                                  "int",
                                                                  getLocalizedMessage("threadpool_QueueSize"),
                                                                  true,
                                                                  false,
                                                                  false));

      // debug is a writable boolean persisted on update. Its is-getter flag is false, so it is
      // reached through a get-style accessor rather than an is prefix.
      this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("debug",
                                                                  "boolean",
                                                                  getLocalizedMessage("threadpool_Debug"),
                                                                  true,
                                                                  true,
                                                                  false),
                                      persistenceDescriptorProperties);

      // queueCapacity uses a JCA-specific message key and is readable only, while still carrying
      // the OnUpdate persistence map.
      this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("queueCapacity",
                                                                  "int",
                                                                  getLocalizedMessage("threadpool_jca_QueueCapacity"),
                                                                  true,
                                                                  false,
                                                                  false),
                                      persistenceDescriptorProperties);

      // The type string is the JVM binary name for String[], which is how array types are written
      // in MBean attribute metadata.
      this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("executingThreadNames",
                                                                  "[Ljava.lang.String;",
                                                                  getLocalizedMessage("threadpool_ExecutingThreadNames"),
                                                                  true,
                                                                  false,
                                                                  false));

      // executingUsers is typed as the raw java.util.Set interface and is exposed read-only.
      this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("executingUsers",
                                                                  "java.util.Set",
                                                                  getLocalizedMessage("threadpool_executingUsers"),
                                                                  true,
                                                                  false,
                                                                  false));

      // applicationsInUse is declared with the raw type "java.util.Map".
      this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("applicationsInUse",
                                                                  "java.util.Map",
                                                                  getLocalizedMessage("threadpool_ApplicationsInUse"),
                                                                  true,
                                                                  false,
                                                                  false));
     // name is a read-only String attribute with no persistence descriptor.
     this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("name",
                                                                  "java.lang.String",
                                                                  getLocalizedMessage("threadpool_Name"),
                                                                  true,
                                                                  false,
                                                                  false));
     
    }
}
