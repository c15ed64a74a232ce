/*
 * Publishes a SharedCodeSource from the class loading system as a read-only JMX model MBean.
 * getObjectNameFor is the entry point. It returns the object name of the MBean already attached to
 * the code source, or builds a new CodeSource bean when asked to, naming it by the quoted path of
 * the code source location. initMetaData declares the attributes, and each getter reads the
 * matching value from the wrapped code source, turning a missing value into an empty array or the
 * text none.
 */
package oracle.oc4j.admin.management.mbeans;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import javax.management.ObjectName;

import oracle.classloader.ConfigurationOrigin;
import oracle.classloader.ExtensionDeclaration;
import oracle.classloader.ExtensionDependency;
import oracle.classloader.MBean;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.SharedCodeSource;
import oracle.classloader.SubscriberSet;
import oracle.classloader.util.ArrayUtils;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;

public class CodeSource extends ClassLoadingMBeanBase
implements CodeSourceMBean
{
  private SharedCodeSource codeSource;

  /**
   * Get an existing ObjectName for a given SharedCodeSource.
   * If there is none, and createIt is true it will create the
   * ObjectName.
   * @param codeSource the SharedCodeSource to get the ObjectName for
   * @param createIt if true, will create the ObjectName for this SharedCodeSource
   * @return the ObjectName registered for this SharedCodeSource
   */
  public synchronized static ObjectName getObjectNameFor( SharedCodeSource codeSource, boolean createIt)
  {
    // Stays null when the code source has no MBean and createIt is false. Because the method is
    // static synchronized, lookups and creations run one at a time on the CodeSource class.
    ObjectName result = null;

    // Any exception in the lookup or creation, checked or unchecked, is rethrown wrapped in
    // JMXRuntimeException.
    try {
      MBean mBean = codeSource.getMBean();
      if (mBean != null)
      {
        result = (ObjectName) mBean.getName();
      }
      else if (createIt)
      {
        // Built through the private constructor, and its name is read back from objectName().
        CodeSource newBean = new CodeSource( codeSource);
        result = newBean.objectName();
      }
    }
    catch (Exception e)
    {
      // catch any checked exceptions
      throw new JMXRuntimeException(e);
    }

    return result;
  }

  private CodeSource(SharedCodeSource codeSource)
  {
    super("CodeSource", nameFor(codeSource), codeSource);
    this.codeSource = codeSource;
  }

  private static String nameFor(SharedCodeSource codeSource)
  {
    // For a location whose path is /lib/a.jar, ObjectName.quote returns "/lib/a.jar" wrapped in
    // double quotes. Any quote, backslash, asterisk, question mark or newline in the path is
    // escaped, so the result is a legal key value.
    String path = codeSource.getLocation().getPath();
    String quotedName = ObjectName.quote(path);
    return quotedName;
  }

  /**
   * Constructor necessary for JMX model MBean creation.
   */
  public CodeSource (Locale loc)
  {
    super("CodeSource", loc);    
  }

  protected void initMetaData()
  {
    super.initMetaData();
    // Each attribute name matches a getter named get followed by that exact name, such as getsize
    // for size. Array types use JVM class names, where [Ljava.lang.String; is String[] and [B is
    // byte[].
    initReadOnlyAttribute("lastModifiedTime", "long");
    initReadOnlyAttribute("size", "long");
    initReadOnlyAttribute("state", "int");
    initReadOnlyAttribute("stateNames", "[Ljava.lang.String;");
    initReadOnlyAttribute("lastAccessTick", "int");
    initReadOnlyAttribute("lastReadTick", "int");
    initReadOnlyAttribute("extensionDeclaration", "java.lang.String");
    initReadOnlyAttribute("extensionDependencies", "[Ljava.lang.String;");
    initReadOnlyAttribute("classPathDependencies", "[Ljava.io.File;");
    initReadOnlyAttribute("location", "java.net.URL");
    initReadOnlyAttribute("subscribers", "[Ljavax.management.ObjectName;");
    initReadOnlyAttribute("origins", "[Ljava.lang.String;");
    initReadOnlyAttribute("contents", "[Ljava.lang.String;");
    initReadOnlyAttribute("digest", "[B");
  }

  public long getlastModifiedTime()
  {
    return codeSource.getLastModifiedTime();
  }

  public long getsize()
  {
    return codeSource.getSize();
  }

  public int getstate()
  {
    return codeSource.getState();
  }

  public String[] getstateNames()
  {
    return SharedCodeSource.getStateNames();
  }

  public int getlastAccessTick()
  {
    return codeSource.getLastAccessTick();
  }

  public int getlastReadTick()
  {
    return codeSource.getLastReadTick();
  }

  public String getextensionDeclaration()
  {
    ExtensionDeclaration declaration = codeSource.getExtensionDeclaration();
    if (declaration != null)
    {
      return declaration.toString( false);
    }

    // A code source with no extension declaration reports none instead of null.
    return "none";
  }

  public String[] getextensionDependencies()
  {
    // Starts as the shared empty array and is replaced by one string per dependency only when the
    // dependency array is non-null.
    String[] result = EMPTY_STRING_ARRAY;
    ExtensionDependency[] deps = codeSource.getExtensionDependencies();
    if (deps != null)
    {
      int count = deps.length;
      result = new String[count];
      for (int i = 0; i < deps.length; i++)
      {
        result[i] = deps[i].toString( false);
      }
    }
    return result;
  }

  public File[] getclassPathDependencies()
  {
    File[] result = codeSource.getClassPathDependencies();
    if (result != null)
    {
      return result;
    }
    
    return EMPTY_FILE_ARRAY;
  }

  public URL getlocation()
  {
    return codeSource.getLocation();
  }

  public ObjectName[] getsubscribers()
  {
    PolicyClassLoader[] loaders = codeSource.getSubscribers().getSubscribers();
    // This ClassLoader is not java.lang.ClassLoader, which has no getObjectNamesFor. It turns the
    // subscribing loaders into their object names.
    return ClassLoader.getObjectNamesFor( loaders, true);
  }

  public String[] getorigins()
  {
    // need to extract origin info as a list of individual strings
    ArrayList list = new ArrayList();
    SubscriberSet subscribers = codeSource.getSubscribers();
    PolicyClassLoader[] loaders = subscribers.getSubscribers();
    // Origins are gathered loader by loader in subscriber order. Two loaders with two and one
    // origins give three strings, with the first loader's two first.
    for (int i = 0; i < loaders.length; i++)
    {
      PolicyClassLoader loader = loaders[i];
      ConfigurationOrigin[] origins = codeSource.getSubscribers().getOriginsFor(loader);
      for (int j = 0; j < origins.length; j++)
      {
        ConfigurationOrigin origin = origins[j];
        list.add( origin.toString());
      }
    }

    return (String[]) ArrayUtils.toArray( String.class, list, true);
  }

  public String[] getcontents() throws java.io.IOException
  {
    // Like getdigest, this lets an IOException from the code source reach the JMX caller.
    return codeSource.list();
  }

  public byte[] getdigest() throws java.io.IOException
  {
    return codeSource.getSHADigest();
  }
}
