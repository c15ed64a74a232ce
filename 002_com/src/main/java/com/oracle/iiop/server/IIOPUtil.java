/*
 * Static helpers that set up and create CORBA ORBs for the IIOP layer and build object keys for
 * EJB references. ORB creation flows from getORB(boolean) through the private getORB(boolean,
 * boolean), which picks the server or client ORB class by isServer and fills a property table, to
 * getORB(String, int, Hashtable), which turns that table into Properties and calls ORB.init. One
 * ORB is cached in the static _orb field, shared by setSingletonORB and both getSingletonORB
 * methods. setDebugFlags and setPIFlags write into a given Properties or, when it is null, into
 * system properties, so they must run before the ORB that should see them is initialized.
 */
package com.oracle.iiop.server;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ejb.compilation.Compilation;
import com.oracle.iiop.util.MarshallingUtil;

import java.applet.Applet;
import java.rmi.Remote;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import oracle.oc4j.common.CommonThreadState;

import org.omg.CORBA.ORB;

public class IIOPUtil
{
    /**
     * Read once when the class loads; any case of "true" turns it on, and setDebugFlags does
     * nothing while it is false.
     */
    public static boolean iiopRuntimeDebug = System.getProperty("iiop.runtime.debug", "false").equalsIgnoreCase("true");
    public static final String NAMING_THROUGH_SSL = "ssl";
    /**
     * Null until setSingletonORB or a getSingletonORB call fills it; the client path of
     * getSingletonORB(boolean) can replace it, while setSingletonORB never does.
     */
    private static ORB _orb = null;
    private static final String J2EE_INITIALIZER = "com.oracle.iiop.common.J2EEInitializer";
    private static final String PI_ORB_INITIALIZER_CLASS_PREFIX = "org.omg.PortableInterceptor.ORBInitializerClass.";
    private static final String SOCKET_FACTORY_KEY = "com.sun.CORBA.connection.ORBSocketFactoryClass";
    private static final String SOCKET_FACTORY_VALUE = "com.sun.enterprise.iiop.IIOPSSLSocketFactory";
    private static final String SOCKET_LISTENER_PROPERTY = "com.sun.CORBA.connection.ORBListenSocket";
    /**
     * Not final, so code in this package can change the ORB class names that getORB(boolean,
     * boolean) puts in its table.
     */
    static String ORBClassKey = "org.omg.CORBA.ORBClass";
    static String ORBClassValue = "com.oracle.iiop.server.OC4JORB";
    static String ORBClassClientValue = "com.oracle.iiop.client.OC4JClientORB";
    static String ORBSingletonORBClassKey =  "org.omg.CORBA.ORBSingletonClass";
    static String ORBSingletonORBClassValue = "com.sun.corba.ee.internal.corba.ORBSingleton" ;

    public static final String KEYSTORE_LOC_PROP = "oc4j.iiop.keyStoreLoc";
    public static final String KEYSTORE_PASS_PROP = "oc4j.iiop.keyStorePass";
    public static final String TRUSTED_CLIENTS = "trusted-clients";
    /**
     * Byte offsets of the createEJBKey layout: an 8-byte type id at 0, a 4-byte length at 8, and
     * the instance key from 12.
     */
    public static final int TYPEID_OFFSET = 0;
    public static final int INSTANCEKEYLEN_OFFSET = TYPEID_OFFSET + 8;
    public static final int INSTANCEKEY_OFFSET = INSTANCEKEYLEN_OFFSET + 4;

    /**
     * Type ids for createEJBKey, each written as the key's first eight bytes.
     */
    public static final long STATELESS_HOME_ID        = 100000L;
    public static final long STATEFULL_HOME_ID        = 200000L;
    public static final long STATELESS_OBJECT_ID      = 300000L;
    public static final long STATEFULL_OBJECT_ID      = 400000L;
    public static final long ENTITY_HOME_ID           = 500000L;
    public static final long ENTITY_OBJECT_ID         = 600000L;
    public static final long UNKNOWN_HOME_ID          = 700000L;

    /**
     * Find the Tie class name for the class of the given remote object
     * @param ro the remote object of which we want to know the Tie name
     * @return the Tie name for the current remote object
     */
    public static String getTieClassName(Remote ro)
    {
        // Splits at the last dot and prefixes the simple name with an underscore: a.b.Foo gives
        // a.b._Foo_Tie, and Foo in no package gives _Foo_Tie. A null ro throws
        // NullPointerException.
        String fullName = ro.getClass().getName();
        String className = fullName;
        String packageName = "";
        int lastDot = fullName.lastIndexOf('.');
        if (lastDot != -1)
        {
            className = fullName.substring(lastDot + 1, fullName.length());
            // Keeps the trailing dot so the concatenation below needs no separator.
            packageName = fullName.substring(0, lastDot + 1);
        }
        String tieName = packageName + "_" + className + "_Tie";
        return tieName;
    }

    public static void setDebugFlags(Properties props)
    {
        if (iiopRuntimeDebug)
        {
            if (props != null)
            {
                // With null props the categories go into system properties instead, which ORBs
                // initialized later in this JVM read.
                props.put("com.sun.CORBA.ORBDebug", "poa,orb,naming,subcontract,transport,giop");
            }
            else
            {
                System.setProperty("com.sun.CORBA.ORBDebug", "poa,orb,naming,subcontract,transport,giop");
            }
        }
    }

    public static void setPIFlags(Properties props)
    {
        // No SSL, so the port arguments are unused and only the initializer and socket factory
        // entries are set.
        setPIFlags(props, false, 0, -1);
    }

    public static void setPIFlags(Properties props, boolean ssl, int sport, int sport2)
    {
        if (props != null)
        {
            // The value is ignored; the key suffix names the initializer class the ORB loads under
            // the Portable Interceptor property convention.
            props.put(PI_ORB_INITIALIZER_CLASS_PREFIX + J2EE_INITIALIZER, "");
            props.put(SOCKET_FACTORY_KEY, SOCKET_FACTORY_VALUE);
            if (ssl) 
            {       
                int csport;
                // A negative sport2 derives the mutual-auth port as sport + 1: sport 4443 with
                // sport2 -1 gives SSL:4443,SSL_MUTUALAUTH:4444.
                if (sport2 < 0)
                    csport = sport + 1;
                else 
                    csport = sport2;
                
                System.out.println("SSL port: " + sport);
                System.out.println("SSL port 2: " + csport);
                props.put(SOCKET_LISTENER_PROPERTY, "SSL:" + sport + ",SSL_MUTUALAUTH:" + csport);
            }
        }
        else
        {
            // Without props only the plain SSL listener is set as a system property; sport2 and
            // the mutual-auth port are not used on this path.
            System.setProperty(PI_ORB_INITIALIZER_CLASS_PREFIX + J2EE_INITIALIZER, "");
            System.setProperty(SOCKET_FACTORY_KEY, SOCKET_FACTORY_VALUE);
            if (ssl) System.setProperty(SOCKET_LISTENER_PROPERTY, "SSL:" + sport);
        }
    }
    
    public static void checkDelegateProps()
    {
        // doPrivileged lets the setProperty calls run with this class's permissions, independent
        // of less-privileged callers on the stack.
        AccessController.doPrivileged(
            new PrivilegedAction()
          {
            public Object run()
            {
              String utilDelegate = System.getProperty("javax.rmi.CORBA.UtilClass");
              // All three delegates are set only when UtilClass is unset or empty; if it is set,
              // StubClass and PortableRemoteObjectClass are left as they are, even if unset.
              if (utilDelegate == null || utilDelegate.equals(""))
              {
                System.setProperty("javax.rmi.CORBA.UtilClass", "com.sun.corba.ee.internal.POA.ShutdownUtilDelegate");
                System.setProperty("javax.rmi.CORBA.StubClass", "com.sun.corba.se.internal.javax.rmi.CORBA.StubDelegateImpl");
                System.setProperty("javax.rmi.CORBA.PortableRemoteObjectClass", "com.oracle.iiop.javax.rmi.PortableRemoteObjectImpl");
              }
              return null;
          }
          }
        );
    }
    
    static void setSingletonORB(ORB orb)
    {
      // The first ORB wins; later calls only print a message and leave _orb unchanged.
      if(_orb == null)
      {
        _orb = orb;
      }
      else
      {
        System.out.println("Singleton ORB instance already set ..");
      }
    }
    
    public static ORB getSingletonORB()
    {
      // Lazily creates a new ORB through getORB(true), its type chosen by isServer, and caches it.
      if(_orb == null)
      {
        _orb = getORB(true);
      }
      return _orb;
    }
    
    private static ORB getSingletonORB(boolean isClient)
    {
      // Outside the server a client request builds a new client ORB on every call and overwrites
      // the cached one; in the server the cache is reused once set.
      if(_orb == null || (!isServer() && isClient))
      {
        _orb = getORB(true, isClient);
      }
      return _orb;
    }

    public static ORB getORB(boolean isNew)
    {
      if(isServer()) return getORB(isNew, false);
      else 
        return getORB(isNew, true);
    }
    
    private static ORB getORB(boolean isNew, boolean isClient)
    {
      // isNew false routes to the cache, so getORB(false) returns the shared ORB rather than a new
      // one.
      if(!isNew) 
        return getSingletonORB(isClient);
      
      Hashtable tbl = new Hashtable();
      if(isClient)
        tbl.put(ORBClassKey, ORBClassClientValue);
      else  
        tbl.put(ORBClassKey, ORBClassValue);
      
      tbl.put(ORBSingletonORBClassKey, ORBSingletonORBClassValue);
      
      // Null and -1 leave ORBInitialHost and ORBInitialPort out of the properties.
      ORB orb = getORB(null, -1, tbl);
      return orb; 
    }
    
    public static ORB getClientORB(boolean isNew) {
        return getORB(isNew, true);
    }
    
    public static ORB getORB(String server, int port, Hashtable env)
    {
      Properties orbProp;
      if(env != null)
      {
        if(env instanceof Properties)
        {
          // Cloning keeps the host and port entries added below out of the caller's table.
          orbProp = (Properties) env.clone();
        }
        else
        {
          orbProp = new Properties();
          Enumeration envProp = env.keys();
          while(envProp.hasMoreElements())
          {
            // Keys must be Strings or the cast throws ClassCastException; entries whose value is
            // not a String, such as an applet, are dropped.
            String key = (String)envProp.nextElement();
            Object val = env.get(key);
            if(val instanceof String)
            {
              orbProp.put(key,val);
            }
          }
        }
      } 
      else
      {
        orbProp = new Properties();
      }
      
      if(server != null)
      {    
        orbProp.put("org.omg.CORBA.ORBInitialHost",server);
      }
      
      // Port 0 is passed on; only negative ports are omitted.
      if(port >= 0)
      {
        orbProp.put("org.omg.CORBA.ORBInitialPort",""+port);
      }
      
      String[] args = new String[0];
      Applet applet = null;
      
      if(env != null)
      {
        // Looked up in env rather than orbProp, since non-String values were not copied; a value
        // of another type throws ClassCastException.
        applet = (Applet)env.get("java.naming.applet");
      }
      
      // An applet selects the applet form of ORB.init; otherwise an empty argument array leaves
      // all settings to orbProp.
      if(applet != null)  return ORB.init(applet, orbProp);
      else
        return ORB.init(args, orbProp);
    }

    public static boolean isIIOPEnabled()
    {
        // Read on every call, so later changes to the flag take effect.
        return Compilation.iiopGen;
    }
    
    /**
     * This method returns whether requests will be routed through IIOP
     * layer or Invocation layer. IIOP must be enabled, and then this
     * returns true in the following cases:
     *
     * (1) The invocation is not within an application thread.
     *
     * (2) The application thread uses INTEROP_HANDLES according to 
     * -DINTEROP_HANDLES=true system property.
     *
     * @return whether requests will be routed through IIOP layer (als known as handles)
     */
    public static boolean iiop()
    {
        if(isIIOPEnabled())
        {
            // Threads that are not application threads always use IIOP; the INTEROP_HANDLES
            // property is read, on each call, only for application threads.
            if( !CommonThreadState.getCurrent().isApplicationThread())
                return true;
            
            boolean interop = System.getProperty("INTEROP_HANDLES","false").equalsIgnoreCase("true");
            if(interop) return true;
        }
        return false;
    }

    /**
     * This will create an IIOP key for the given instanceKey and the given 
     * typeID (e.g. STATELESS_HOME_ID, STATEFULL_HOME_ID, STATELESS_OBJECT_ID, etc)
     * 
     * *****************************************
     * *                                       *
     * *  64 bits   ||  32 bits  || ? octets   *
     * *  typeID    ||  length    || InstanceKey*
     * *                                       *
     * *****************************************
     *      
     * @return the IIOP key
     */
    public static byte[] createEJBKey(long typeId, byte[] instanceKey)
    {
      // Twelve header bytes plus the key: a 3-byte instanceKey gives a 15-byte array with the type
      // id in bytes 0-7, big-endian length 3 in 8-11 and the key in 12-14. A null instanceKey
      // throws NullPointerException.
      byte[] ejbKey = new byte[12+instanceKey.length];
        
      MarshallingUtil.longToBytes(typeId, ejbKey, TYPEID_OFFSET);
      MarshallingUtil.intToBytes(instanceKey.length, ejbKey, INSTANCEKEYLEN_OFFSET);
        
      System.arraycopy(instanceKey, 0, ejbKey, INSTANCEKEY_OFFSET, instanceKey.length);
      
      return ejbKey;
    }

    public static boolean isServer()
    {
      return (ApplicationServer.isServerEnvironment());
    }


    public static POAProtocolMgr getProtocolManager()
    {
      return POAProtocolMgr.getManager();
    }  
}
