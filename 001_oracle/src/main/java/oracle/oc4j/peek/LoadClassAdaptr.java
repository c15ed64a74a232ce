/*
 * Renders LoadClass query output as HTML links: the class to its resource page, its loader to the
 * loader page, and its code source to the code-source page. The loader is resolved from the name
 * that getLoaderNameFor returns, and plain text or the superclass output is used when nothing is
 * found.
 */
package oracle.oc4j.peek;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.SharedCodeSource;
import oracle.classloader.query.LoadClass;

public class LoadClassAdaptr extends LoadClass
{
  protected void appendClass(Class clz)
  {
    append(ResourceHandler.getLinkTo(clz));
  }

  protected void appendLoader(Class clz)
  {
    String loaderName = getLoaderNameFor(clz);

    // When no loader has this name, the bare name is written instead of a link.
    PolicyClassLoader loader = ClassLoaderQuery.findLoader(loaderName);
    if (loader != null) {
      append(LoaderHandler.getLinkTo(loader));
    }
    else {
      append(loaderName);
    }
  }

  protected void appendCodeSource(Class clz)
  {
    SharedCodeSource cs = ClassLoaderQuery.getCodeSourceFor(clz);
    if (cs != null) {
      String loaderName = getLoaderNameFor(clz);
      // May be null, in which case the code-source link carries no loader parameter.
      PolicyClassLoader loader = ClassLoaderQuery.findLoader(loaderName);

      append(CodeSourceHandler.getLinkTo(cs, loader));
    }
    else {
      // A class with no known code source keeps the superclass output.
      super.appendCodeSource(clz);
    }
  }
}
