package oracle.oc4j.admin.management.mbeans;

import javax.management.ObjectName;

import oracle.oc4j.admin.management.mbeans.proxies.ClassLoadingMBeanProxy;

public interface ClassLoadingMBean extends ClassLoadingMBeanProxy
{
  /**
   * The root classloader
   */
  public ObjectName getrootLoader();

  /**
   * The main OC4J classloader
   */
  public ObjectName getoc4jLoader();

  /**
   * The API classloader
   */
  public ObjectName getapiLoader();


  /**
   * all code sources
   */
  public ObjectName[] getallCodeSources();

  /**
   * all extension declarations
   */
  public String[] getallExtensionDeclarations();

  /**
   * all sharedlibraries
   */
  public ObjectName[] getsharedLoaders();

  /**
   * find or create objectname for the specified shared library
   */
  public ObjectName findLoader(String loaderName, String loaderVersion);

  /**
   * execute the given query
   */
  public Object executeQuery(String query);

  /**
   * execute the query class with the given arguments
   */
  public Object executeQuery(String queryClassName, String[] queryArguments);


  /**
   * execute the query class defined by the given bytes with the given arguments
   */
  public Object executeQuery(String queryClassName, byte[] queryClassData, String[] queryArguments);
}
