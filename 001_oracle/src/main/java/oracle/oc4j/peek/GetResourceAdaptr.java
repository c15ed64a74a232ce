/*
 * Renders GetResource query results. A URL of the form "code-source:<path>!<resource>" whose code
 * source is known becomes a resource-page link. Every other URL, including one that names only a
 * code source, is written by the superclass.
 */
package oracle.oc4j.peek;

import java.net.URL;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.SharedCodeSource;
import oracle.classloader.query.GetResource;

public class GetResourceAdaptr extends GetResource
{
  protected void appendResource(URL url)
  {
    boolean isCodeSourceURL = url.getProtocol().equals("code-source");
    if (isCodeSourceURL) {

      String fullPath = url.getPath();
      int length = fullPath.length();
      // The part before '!' names the code source; a URL with no '!' goes to the superclass.
      int index = fullPath.indexOf('!');

      if (index >= 0) {

        String codeSourcePath = fullPath.substring(0, index);
        SharedCodeSource sharedCS =
          ClassLoaderQuery.findCodeSource(codeSourcePath);

        if (sharedCS == null) {
          super.appendResource(url);
        }
        else {

          // For example, "/x/a.jar!/com/Foo.class" and "/x/a.jar!com/Foo.class" both give
          // "com/Foo.class", while "/x/a.jar!" and "/x/a.jar!/" leave this null.
          String resourcePath = null;

          // resource path, if any, is either (a) immediately after '!',
          // (b) prefixed with '/' right after '!'

          if (++index < length) {
            if (fullPath.charAt(index) == '/') {
              if (++index < length) {
                resourcePath = fullPath.substring(index);
              }
            }
            else {
              resourcePath = fullPath.substring(index);
            }
          }

          if (resourcePath == null) { // code-source
            super.appendResource(url);
          }
          else { // resource within code source

            // The link uses the first subscribing loader, and the full URL string is passed along
            // with the resource path.
            PolicyClassLoader loader =
              sharedCS.getSubscribers().getFirstSubscriber();

            append(ResourceHandler.getLinkTo(resourcePath,
                                             url.toString(),
                                             loader,
                                             sharedCS));
          }
        }
      }
      else {
        super.appendResource(url);
      }
    }
    else {
      super.appendResource(url);
    }
  }
}
