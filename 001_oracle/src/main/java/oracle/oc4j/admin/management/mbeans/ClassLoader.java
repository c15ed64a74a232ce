/*
 * Exposes one PolicyClassLoader as a JMX bean with read-only attributes. The static
 * getObjectNameFor methods reuse the bean a loader already reports through getMBean, or create and
 * register a new one; the base constructor hands the new bean to the loader through setMBean.
 * Attribute getters resolve the loader through a weak reference, and they turn related loaders and
 * code sources into object names, creating their beans on demand.
 */
package oracle.oc4j.admin.management.mbeans;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.management.ObjectName;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.ConfigurationType;
import oracle.classloader.MBean;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.SharedCodeSource;
import oracle.classloader.util.ArrayUtils;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;

public class ClassLoader extends ClassLoadingMBeanBase implements ClassLoaderMBean
{
  //associated PolicyClassLoader
  private WeakReference ref;

  //used to lookup/create ObjectName for a given PolicyClassLoader
  public synchronized static ObjectName getObjectNameFor(PolicyClassLoader loader, boolean createMBean)
  {
    ObjectName result = null;

    try
    {
      MBean mBean = loader.getMBean();

      if (mBean != null)
      {
        result = (ObjectName) mBean.getName();
      }
      else if (createMBean)
      {
        ClassLoader newBean = new ClassLoader(loader);
        result = newBean.objectName();
      }
    }
    catch (Exception e)
    {
      throw new JMXRuntimeException(e);
    }

    return result;
  }

  //used to lookup/create ObjectNames for the given PolicyClassLoaders
  public static ObjectName[] getObjectNamesFor(PolicyClassLoader[] loaders, boolean createMBeans)
  {
    ObjectName[] result = EMPTY_OBJECT_NAME_ARRAY;

    if (loaders != null)
    {
      // getObjectNameFor dereferences each loader, so when any entry is null the array is
      // compressed first and the result is sized from the compressed array.
      int nullCount = ArrayUtils.countNull(loaders, loaders.length);

      if (nullCount > 0)
      {
        loaders = (PolicyClassLoader[]) ArrayUtils.copyAndCompress(loaders,
                                                                   loaders.length);
      }

      result = new ObjectName[loaders.length];

      for (int i = 0; i < result.length; i++)
      {
        result[i] = getObjectNameFor(loaders[i], createMBeans);
      }
    }

    return result;
  }

  //used to lookup/create ObjectNames for the given PolicyClassLoaders
  public static ObjectName[] getObjectNamesFor(List loaders,
                                               boolean createMBeans)
  {
    ObjectName[] result = EMPTY_OBJECT_NAME_ARRAY;

    // Unlike the array overload, nulls are not filtered here, so a null element surfaces as a
    // JMXRuntimeException from getObjectNameFor.
    if (loaders != null)
    {
      int i = 0;
      result = new ObjectName[loaders.size()];

      for (Iterator iterator = loaders.iterator(); iterator.hasNext();)
      {
        PolicyClassLoader loader = (PolicyClassLoader) iterator.next();
        result[i++] = getObjectNameFor(loader, createMBeans);
      }
    }

    return result;
  }

  //constructor
  private ClassLoader(PolicyClassLoader loader)
  {
    // The bean name is the loader name and version joined by a dash, so loader "app" at version
    // "1.0" gives name=app-1.0. The loader also goes to the base as the MBean target.
    super("ClassLoader",
          new StringBuffer().append(loader.getName())
                            .append('-')
                            .append(loader.getVersionNumber().toString())
                            .toString(), loader);
    ref = new WeakReference(loader);
  }

  public ClassLoader(Locale loc)
  {
    // Builds metadata and descriptions only; nothing is registered and no loader is bound.
    super("ClassLoader", loc);
  }

  //get the classloader ref
  private PolicyClassLoader getLoader()
  {
    // Every attribute getter goes through this method, so a collected loader shows up as a
    // JMXRuntimeException rather than stale data.
    PolicyClassLoader loader = (PolicyClassLoader) ref.get();

    if (loader == null)
    {
      throw new JMXRuntimeException("Loader was GC'd!");
    }

    return loader;
  }

  protected void initMetaData()
  {
    // Attribute names start in lowercase and match the getters verbatim (origin maps to
    // getorigin). Array types use JVM binary names, such as "[Ljava.lang.String;" for String[].
    // Each description is looked up under "classloader_" plus the attribute name.
    super.initMetaData();
    initReadOnlyAttribute("origin", "java.lang.String");
    initReadOnlyAttribute("scope", "java.lang.String");
    // These three are registered with the is-getter flag set, while the others use plain getters.
    initReadOnlyIsAttribute("shared", "boolean");
    initReadOnlyIsAttribute("system", "boolean");
    initReadOnlyIsAttribute("application", "boolean");
    initReadOnlyAttribute("searchPolicyDescription", "java.lang.String");
    initReadOnlyAttribute("configurationOptions", "[Ljava.lang.String;");
    initReadOnlyAttribute("parent", "javax.management.ObjectName");
    initReadOnlyAttribute("children", "[Ljavax.management.ObjectName;");
    initReadOnlyAttribute("sharedLibraries", "[Ljavax.management.ObjectName;");
    initReadOnlyAttribute("codeSources", "[Ljavax.management.ObjectName;");
    initReadOnlyAttribute("nativeCodeSources", "[Ljavax.management.ObjectName;");
    initReadOnlyAttribute("loadedClasses", "[Ljava.lang.String;");
    initReadOnlyAttribute("loadedPackages", "[Ljava.lang.String;");
    initReadOnlyAttribute("classPath", "[Ljava.lang.String;");
    initReadOnlyAttribute("bufferSize", "int");
    initReadOnlyAttribute("importedBy", "[Ljavax.management.ObjectName;");
  }

  /**
   * The loader's origin (path, jar, etc)
   */
  public String getorigin()
  {
    return getLoader().getOrigin()
                      .toString();
  }

  /**
   * The loader's scope
   */
  public String getscope()
  {
    return getLoader().getScope()
                      .toString();
  }

  /**
   * if the loader is shared
   */
  public boolean getshared()
  {
    return getLoader().isSharedLoader();
  }

  /**
   * if the loader is part of the system
   */
  public boolean getsystem()
  {
    return getLoader().isSystemLoader();
  }

  /**
   * if the loader is an application loader
   */
  public boolean getapplication()
  {
    return getLoader().isApplicationLoader();
  }

  /**
   * A textual description of the loader's search policy
   */
  public String getsearchPolicyDescription()
  {
    return getLoader().getSearchPolicy()
                      .toString();
  }

  /**
   * A list of configuration options for this loader
   */
  public String[] getconfigurationOptions()
  {
    // Gives one string per configuration type, through toString, in the order the policy returns
    // them.
    ConfigurationType[] types = getLoader().getConfigurationPolicy()
                                           .getTypes();
    String[] result = new String[types.length];

    for (int i = 0; i < types.length; i++)
    {
      result[i] = types[i].toString();
    }

    return result;
  }

  /**
   * The loader's parent
   */
  public ObjectName getparent()
  {
    PolicyClassLoader parent = getLoader().parent();
    // A loader with no parent gives null. Otherwise the parent's bean is created if it does not
    // exist yet.
    return (parent != null) ? getObjectNameFor(parent, true) : null;
  }

  /**
   * The loader's children
   */
  public ObjectName[] getchildren()
  {
    return getObjectNamesFor(getLoader().getChildren(), true);
  }

  /**
   * The loader's imports
   */
  public ObjectName[] getsharedLibraries()
  {
    return getObjectNamesFor(getLoader().getImports(), true);
  }


  /**
   * The loader's code sources
   */
  public ObjectName[] getcodeSources()
  {
    // Assumes a non-null array; each source is mapped to a code source bean name, created on
    // demand.
    SharedCodeSource[] sources = getLoader().getCodeSources(true);
    ObjectName[] result = new ObjectName[sources.length];

    for (int i = 0; i < sources.length; i++)
    {
      result[i] = CodeSource.getObjectNameFor(sources[i], true);
    }

    return result;
  }

  /**
   * The loader's native code sources
   */
  public ObjectName[] getnativeCodeSources()
  {
    ObjectName[] result = EMPTY_OBJECT_NAME_ARRAY;
    SharedCodeSource[] sources = getLoader().getNativeCodeSources();

    // A null native source array becomes an empty result instead of failing.
    if (sources != null)
    {
      result = new ObjectName[sources.length];

      for (int i = 0; i < sources.length; i++)
      {
        result[i] = CodeSource.getObjectNameFor(sources[i], true);
      }
    }

    return result;
  }

  /**
   * The loader's loadedclasses
   */
  public String[] getloadedClasses()
  {
    List list = getLoader().getLoadedClasses();
    String[] result = new String[list.size()];

    for (int i = 0; i < result.length; i++)
    {
      // The loader's list holds Class objects, and only their names are returned.
      Class clz = (Class) list.get(i);
      result[i] = clz.getName();
    }

    return result;
  }

  /**
   * The loader's loadedpackages
   */
  public String[] getloadedPackages()
  {
    // Package names are taken from the keys of the loader's loaded-package map.
    Set list = getLoader().getLoadedPackages().keySet();
    return (String[]) ArrayUtils.toArray(String.class, list, true);
  }

  /**
   * The loader's classpath
   */
  public String[] getclassPath()
  {
    List list = ClassLoaderQuery.getClassPathAsList(getLoader(), true);
    return (String[]) ArrayUtils.toArray(String.class, list, true);
  }

  /**
   * The loader's buffersize
   */
  public int getbufferSize()
  {
    return getLoader().getBufferSize();
  }


  /**
   * list of loaders which import this one
   */
  public ObjectName[] getimportedBy()
  {
    ObjectName[] result = EMPTY_OBJECT_NAME_ARRAY;
    PolicyClassLoader loader = getLoader();

    // Only shared loaders have subscribers; any other loader gives an empty array. The array
    // overload drops null subscribers before mapping them.
    if (loader.isSharedLoader())
    {
      PolicyClassLoader[] subscribers =
        loader.getSubscribers().getSubscribers();
      result = getObjectNamesFor(subscribers, true);
    }

    return result;
  }

}
