/*
 * Renders each code source found by a FindCodeSource query as a link to its code-source page.
 */
package oracle.oc4j.peek;

import oracle.classloader.SharedCodeSource;
import oracle.classloader.query.FindCodeSource;

public class FindCodeSourceAdaptr extends FindCodeSource
{
  protected void appendCodeSource(SharedCodeSource cs)
  {
    String link = CodeSourceHandler.getLinkTo(cs);
    append(link);
  }
}
