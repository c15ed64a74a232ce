/*
 * Renders FindResource query output as HTML: loaders, resources and code sources each become links
 * to their own pages, built by LoaderHandler, ResourceHandler and CodeSourceHandler.
 */
package oracle.oc4j.peek;

import oracle.classloader.PolicyClassLoader;
import oracle.classloader.SharedCodeSource;
import oracle.classloader.query.FindResource;

public class FindResourceAdaptr extends FindResource
{
  protected void appendLoader(PolicyClassLoader loader)
  {
    String link = LoaderHandler.getLinkTo(loader);
    append(link);
  }

  protected boolean shouldAppendResource(boolean exactMatch)
  {
    // Returns true whatever exactMatch is, so every match has its resource path appended.
    return true;
  }

  protected void appendResourcePath(String resourceName,
                                    PolicyClassLoader loader,
                                    SharedCodeSource cs)
  {
    String link = ResourceHandler.getLinkTo(resourceName, loader, cs);
    append(link);
  }

  protected void appendCodeSourcePath(SharedCodeSource cs,
                                      PolicyClassLoader loader)
  {
    // Passes the loader through, so the code-source page opens with that loader in its "l"
    // parameter.
    String link = CodeSourceHandler.getLinkTo(cs, loader);
    append(link);
  }
}
