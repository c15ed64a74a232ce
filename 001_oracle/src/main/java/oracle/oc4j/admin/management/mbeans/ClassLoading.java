/*
 * Singleton JMX bean for the class loading system as a whole. It names the root, main and API
 * loaders, all code sources, the shared loaders and the extension declarations, and it runs class
 * loader queries. Loader and code source names come from the ClassLoader and CodeSource helpers,
 * which create and register the beans they need on first request, so reading one attribute can
 * register many beans.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.management.ObjectName;

import oracle.classloader.ClassLoaderFilters;
import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.ExtensionDeclaration;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.SharedCodeSource;
import oracle.classloader.query.QueryProcessor;
import oracle.classloader.util.ArrayUtils;
import oracle.classloader.util.VersionNumber;

public class ClassLoading extends ClassLoadingMBeanBase implements ClassLoadingMBean
{
  /**
   * Created during class initialization. Its constructor registers it under name=singleton with no
   * target, giving ":j2eeType=ClassLoading,name=singleton,J2EEServer=<server>".
   */
  private static final ClassLoading singleton = new ClassLoading();

  /**
   * Gets the ClassLoading singleton
   * @return - The ClassLoading singleton
   */
  public static ClassLoading getInstance()
  {
    return singleton;
  }

  /**
   * Constructor
   */
  private ClassLoading()
  {
    super("ClassLoading", "singleton", null);
  }

  public ClassLoading(Locale loc)
  {
    // This Locale constructor builds metadata for descriptions and does not register anything.
    super("ClassLoading", loc);
  }


  protected void initMetaData()
  {
    // Descriptions use keys such as "classloading_rootLoader". executeQuery is registered three
    // times, and the entries differ only in their parameter types; "[B" is the binary name for
    // byte[].
    super.initMetaData();
    initReadOnlyAttribute("rootLoader", "javax.management.ObjectName");

    initReadOnlyAttribute("oc4jLoader", "javax.management.ObjectName");

    initReadOnlyAttribute("apiLoader", "javax.management.ObjectName");

    initReadOnlyAttribute("allCodeSources",
                          "[Ljavax.management.ObjectName;");

    initReadOnlyAttribute("allExtensionDeclarations",
                          "[Ljava.lang.String;");

    initReadOnlyAttribute("sharedLoaders", "[Ljavax.management.ObjectName;");
    initReadOnlyOperation("findLoader",
                          new String[] { "loaderName", "loaderVersion" },
                          new String[] { "java.lang.String", "java.lang.String" },
                          "javax.management.ObjectName");
    initReadOnlyOperation("executeQuery", new String[] { "query" },
                          new String[] { "java.lang.String" }, "java.lang.Object");
    initReadOnlyOperation("executeQuery",
                          new String[] { "queryClassName", "queryArguments" },
                          new String[] { "java.lang.String", "[Ljava.lang.String;" },
                          "java.lang.Object");
    initReadOnlyOperation("executeQuery",
                          new String[] {
                            "queryClassName", "queryClassData", "queryArguments"
                          },
                          new String[] { "java.lang.String", "[B", "[Ljava.lang.String;" },
                          "java.lang.Object");
  }

  /**
   * The root classloader
   */
  public ObjectName getrootLoader()
  {
    PolicyClassLoader loader = ClassLoaderQuery.getRootLoader();
    return ClassLoader.getObjectNameFor(loader, true);
  }

  /**
   * The main OC4J classloader
   */
  public ObjectName getoc4jLoader()
  {
    PolicyClassLoader loader = ClassLoaderQuery.getMainLoader();
    return ClassLoader.getObjectNameFor(loader, true);
  }

  /**
   * The API classloader
   */
  public ObjectName getapiLoader()
  {
    PolicyClassLoader loader = ClassLoaderQuery.getAPILoader();
    return ClassLoader.getObjectNameFor(loader, true);
  }


  /**
   * all code sources
   */
  public ObjectName[] getallCodeSources()
  {
    // One name per code source, in list order; a bean is created for any source that lacks one.
    List all = ClassLoaderQuery.getAllCodeSources();
    int count = all.size();

    ObjectName[] result = new ObjectName[count];

    for(int i = 0; i < count; i++ )
    {
      SharedCodeSource source = (SharedCodeSource)all.get(i);
      result[i] = CodeSource.getObjectNameFor(source, true);
    }

    return result;  
  }

  /**
   * all extension declarations
   */
  public String[] getallExtensionDeclarations()
  {
    ArrayList list = new ArrayList();
    Map map = ClassLoaderQuery.getAllExtensionDeclarations();

    // Each map value is an array of declarations. Null entries are skipped, and each remaining
    // declaration becomes one string through toString(true).
    for (Iterator iterator = map.values()
                     .iterator();
        iterator.hasNext();)
    {
      ExtensionDeclaration[] declarations =
        (ExtensionDeclaration[]) iterator.next();

      for (int i = 0; i < declarations.length; i++)
      {
        ExtensionDeclaration declaration = declarations[i];

        if (declaration != null)
        {
          list.add(declaration.toString(true));
        }
      }
    }

    return (String[]) ArrayUtils.toArray(String.class, list, true);
  }

  /**
   * all sharedlibraries
   */
  public ObjectName[] getsharedLoaders()
  {
    // The SHARED filter limits the list to shared loaders. This list overload does not filter out
    // null entries.
    List loaders = ClassLoaderQuery.getAllLoaders(ClassLoaderFilters.SHARED);

    return ClassLoader.getObjectNamesFor(loaders, true);
  }

  /**
   * find or create objectname for the specified shared library
   */
  public ObjectName findLoader(String loaderName, String loaderVersion)
  {
    // The single parsed version is passed as both version arguments of the lookup.
    VersionNumber version = new VersionNumber(loaderVersion);

    PolicyClassLoader loader = ClassLoaderQuery.findLoader(loaderName, version, version);

    // An unknown name or version gives null instead of creating anything.
    return (loader != null) ? ClassLoader.getObjectNameFor(loader, true) : null;
  }

  /**
   * execute the given query
   */
  public Object executeQuery(String query)
  {
    return QueryProcessor.executeQuery(query);
  }

  /**
   * execute the query class with the given arguments
   */
  public Object executeQuery(String queryClassName, String[] queryArguments)
  {
    return QueryProcessor.executeQuery(queryClassName, queryArguments);
  }

  /**
   * execute the query class defined by the given bytes with the given arguments
   */
  public synchronized Object executeQuery(String queryClassName, byte[] queryClassData, String[] queryArguments)
  {
    return QueryProcessor.executeQuery(queryClassName, queryClassData, queryArguments);
  }


}
