/*
 * Renders class-path query output as HTML: each entry that resolves to a known shared code source
 * becomes a link to its code-source page, and any other entry is written as plain text.
 */
package oracle.oc4j.peek;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.SharedCodeSource;
import oracle.classloader.query.ClassPath;

public class ClassPathAdaptr extends ClassPath
{
  protected void appendCodeSource(String codeSourcePath)
  {
    SharedCodeSource cs = ClassLoaderQuery.findCodeSource(codeSourcePath);
    if (cs != null) {
      append(CodeSourceHandler.getLinkTo(cs));
    }
    else {
      append(codeSourcePath);
    }
  }

  protected void parseArgs(String[] args)
  {
    super.parseArgs(args);
    // Set after the superclass has parsed the arguments, so list output holds whatever the
    // arguments asked for.
    list = true;
  }
}
