/*
 * Keeps process-wide JACC state: the enable and debug flags read from system properties, the
 * policy, the policy configuration factory, and an initializer and runtime config for each context
 * id. getInitializer creates and caches the pair for an id under the initializers lock; forget
 * releases the initializer and drops both entries. getRuntimeConfig reads the concurrent map
 * without that lock, which is how JACCAuthorization.setConfig finds a context's config. Most entry
 * points call checkUse and throw while JACC is disabled; getRuntimeConfig and getPolicy do not.
 */
package oracle.oc4j.security;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentHashMap;

import com.dorbevel.util.SystemUtils;

import java.security.Policy;
import java.util.HashMap;
import java.util.Map;

import javax.security.jacc.PolicyConfigurationFactory;
import javax.security.jacc.PolicyContextException;

public 

class JACCGlobalState
{

   /**
    * Volatile so a value set by one thread is seen by readers that take no lock.
    */
   private static volatile Policy policy;
   private static volatile PolicyConfigurationFactory factory;

   /**
    * Guarded by synchronizing on itself; runtimeConfigs is a concurrent map so it can be read
    * without that lock.
    */
   private static Map initializers = new HashMap();
   private static ConcurrentHashMap runtimeConfigs = new ConcurrentHashMap(32);

   public static final boolean enabled =
      SystemUtils.getSystemBoolean("oracle.oc4j.security.jacc", false);

   public static final boolean DEBUG =
      SystemUtils.getSystemBoolean("oracle.oc4j.security.jacc.debug", false);


   public static
   JACCInitialization
   getInitializer(String configId)
      {

         if ( DEBUG )
            System.out.println("JACCGlobalState.getInitializer --> " + configId);

         synchronized (initializers) {

            // An id containing "/default/global" is printed together with a stack trace to stderr
            // before processing goes on.
            if (configId.indexOf("/default/global") != -1)
            {
                System.err.println("configId: "+configId);
                new Throwable().printStackTrace();
            }

            // check that JACC has actually been enabled
            checkUse();
            JACCInitialization initializer = 
               (JACCInitialization) initializers.get(configId);
            // A runtime config that already exists for the id is reused. init runs only after both
            // maps hold the new entries.
            if (initializer == null) {
               JACCRuntimeConfig runtimeConfig = getRuntimeConfig(configId);
               if (runtimeConfig == null) {
                  runtimeConfig = new JACCRuntimeConfig(configId);
                  runtimeConfigs.put(configId, runtimeConfig);
               }
               initializer = new JACCInitialization(configId, runtimeConfig);
               initializers.put(configId, initializer); 
               runtimeConfig.init(initializer);
            }
            return initializer;
         }
      }

   public static
   JACCRuntimeConfig
   getRuntimeConfig(String configId)
      {
         return (JACCRuntimeConfig) runtimeConfigs.get(configId);
      }



   /**
    * A PolicyContextException from release is ignored, and both entries are removed even when no
    * initializer was cached.
    */
   public static
   void
   forget(String configId)
      {

         if ( DEBUG )
            System.out.println("JACCGlobalState.forget --> " + configId);

         synchronized (initializers) {
            checkUse();
            JACCInitialization init = (JACCInitialization) initializers.get(configId);
            if (init != null) {
               try {
                  init.release();
               }
               catch (PolicyContextException e) {
               }
            }
            initializers.remove(configId);
            runtimeConfigs.remove(configId);
         }
      }


   public static
   void
   setPolicy(Policy policy)
      {
         if ( DEBUG )
            System.out.println("JACCGlobalState.setPolicy --> " + policy);
         checkUse();
         JACCGlobalState.policy = policy;
      }

   /**
    * Returns the stored policy when set, otherwise the JVM-wide Policy.
    */
   public static
   Policy
   getPolicy()
      {
         // Does not check the enabled flag. Until setPolicy is called it is the JVM's policy, which
         // the server's JACC contracts install.
         return policy != null ? policy : Policy.getPolicy();
      }


   public static
   void
   setFactory(PolicyConfigurationFactory factory)
      {
         if ( DEBUG )
            System.out.println("JACCGlobalState.setFactory --> " + factory);

         checkUse();
         JACCGlobalState.factory = factory;
      }


   /**
    * Created lazily on first use; a lookup failure becomes an IllegalStateException.
    */
   public static
   PolicyConfigurationFactory
   getFactory()
      {
         checkUse();
         // Until setFactory is called (the server no longer does) it is the factory that the JACC
         // system property names, the one the server's JACC contracts deploy and commit through.
         if (factory == null) {
            try {
               factory = PolicyConfigurationFactory.getPolicyConfigurationFactory();
            }
            catch (Exception e) {
               throw new IllegalStateException("No JACC policy configuration factory: " + e);
            }
         }
         return factory;
      }


   /**
    * Throws unless the oracle.oc4j.security.jacc system property was true when the class loaded.
    */
   public static void checkUse() {

      if (!enabled)
         throw new RuntimeException("Attempt to use JACC when it is disabled");
   }
}
