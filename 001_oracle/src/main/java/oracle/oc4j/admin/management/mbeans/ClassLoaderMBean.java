package oracle.oc4j.admin.management.mbeans;

import javax.management.ObjectName;

import oracle.oc4j.admin.management.mbeans.proxies.ClassLoaderMBeanProxy;

public interface ClassLoaderMBean extends ClassLoaderMBeanProxy
{
  /**
   * The loader's origin (path, jar, etc)
   */
  public String getorigin();

  /**
   * The loader's scope
   */
  public String getscope();

  /**
   * if the loader is shared
   */
  public boolean getshared();

  /**
   * if the loader is part of the system
   */
  public boolean getsystem();

  /**
   * if the loader is the application loader
   */
  public boolean getapplication();

  /**
   * A textual description of the loader's search policy
   */
  public String getsearchPolicyDescription();

  /**
   * A list of configuration options for this loader
   */
  public String[] getconfigurationOptions();

  /**
   * The loader's parent
   */
  public ObjectName getparent();

  /**
   * The loader's children
   */
  public ObjectName[] getchildren();

  /**
   * The loader's imports
   */
  public ObjectName[] getsharedLibraries();


  /**
   * The loader's code sources
   */
  public ObjectName[] getcodeSources();

  /**
   * The loader's native code sources
   */
  public ObjectName[] getnativeCodeSources();

  /**
   * The loader's loadedclasses
   */
  public String[] getloadedClasses();

  /**
   * The loader's loadedpackages
   */
  public String[] getloadedPackages();

  /**
   * The loader's classpath
   */
  public String[] getclassPath();

  /**
   * The loader's buffersize
   */
  public int getbufferSize();


  /**
   * list of loaders which import this one
   */
  public ObjectName[] getimportedBy();
}
