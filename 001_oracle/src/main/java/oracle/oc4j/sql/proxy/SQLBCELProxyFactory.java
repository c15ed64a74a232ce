/*
 * Builds SQL proxies on top of BCELProxyFactory: the constructor picks a result class from the
 * proxy-results mode, and every proxy returned by getProxy gets this factory's interception flag.
 * It also reports whether the proxy superclass mapped to a class implements the Reconstructable or
 * Cacheable marker types. Those classes and SQLBCELProxy are loaded by name on first use and kept
 * in static fields shared by all factory instances.
 */
package oracle.oc4j.sql.proxy;

import java.util.Map;

import oracle.j2ee.connector.proxy.AbstractProxy;
import oracle.j2ee.connector.proxy.BCELProxyClassLoader;
import oracle.j2ee.connector.proxy.BCELProxyFactory;
import oracle.j2ee.connector.proxy.ProxyBuilder;

public class SQLBCELProxyFactory extends BCELProxyFactory {
  
  public SQLBCELProxyFactory(BCELProxyClassLoader targetClassLoader,
                             Map classToInterfaceMap,
                             Map classToSuperClassMap,
                             int proxyResults,
                             boolean doIntercept) {
    // resolveResultClass is static because only static calls may appear in the arguments to super;
    // it yields null unless proxyResults equals PROXY_RESULTS_ALL.
    super(targetClassLoader,
          classToInterfaceMap,
          classToSuperClassMap,
          resolveResultClass(proxyResults),
          proxyResults);

    // Field initializers run before this line, so the initial true never survives construction and
    // the flag is always the constructor argument.
    m_doIntercept = doIntercept;
  }
  
  
  public boolean isDoIntercept() {
    return m_doIntercept;
  }
  
  private boolean m_doIntercept = true;
  
  public AbstractProxy getProxy(ProxyBuilder proxyBuilder) 
    throws InstantiationException {
    // The cast assumes the superclass builds SQLBCELProxy instances; any other proxy type fails
    // here with ClassCastException.
    SQLBCELProxy proxy = (SQLBCELProxy) super.getProxy(proxyBuilder);
    
    proxy.setDoIntercept(m_doIntercept);
    
    return proxy;
  }
  
  public boolean isReconstructableType(Class clazz) {
    Class proxySuperClass = getProxySuperClass(clazz);
    if (proxySuperClass == null) {
      return false;
    }

    // Loaded on first use and kept in a static field, so later checks by any factory skip the
    // lookup.
    if (reconstructableClass == null) {
      reconstructableClass = 
        loadClass("oracle.oc4j.sql.proxy.Reconstructable");
    }

    return reconstructableClass.isAssignableFrom(proxySuperClass);
  }

  public boolean isCacheableType(Class clazz) {
    Class proxySuperClass = getProxySuperClass(clazz);
    if (proxySuperClass == null) {
      return false;
    }

    if (cacheableClass == null) {
      cacheableClass = loadClass("oracle.oc4j.sql.proxy.Cacheable");
    }

    return cacheableClass.isAssignableFrom(proxySuperClass);
  }

  
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // The checked exception becomes an unchecked NoClassDefFoundError that keeps the original as
      // its cause, so callers need not declare it.
      throw (NoClassDefFoundError) (new NoClassDefFoundError().initCause(e));
    }
  }
  
  
  static Class reconstructableClass;
  
  static Class cacheableClass;
  
  static Class sqlBCELProxyClass;
  
  // Proxy result mode 3 uses SQLBCELProxy as the result class
  private static Class resolveResultClass(int proxyResults) {
    
    if (proxyResults == PROXY_RESULTS_ALL) {      
      if (sqlBCELProxyClass == null) {
        Class resultClass;

        resultClass = SQLBCELProxyFactory.loadClass("oracle.oc4j.sql.proxy.SQLBCELProxy");

        sqlBCELProxyClass = resultClass;

        return resultClass;        
      } else {
        return sqlBCELProxyClass;
      }
    } else {
      return null;
    }
  }
}
