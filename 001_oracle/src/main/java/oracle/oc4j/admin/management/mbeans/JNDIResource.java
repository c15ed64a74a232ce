/*
 * Renders one application's JNDI context tree as indented text or as XML by walking it recursively
 * from the context given at construction. appendText and appendXML share the same walk: list each
 * binding, emit it, and descend when the bound object is itself a Context, with an IdentityHashMap
 * recording every context already entered so shared or cyclic contexts are expanded only once. The
 * package-visible appendXML writes the element without a declaration so it can be embedded in a
 * larger document.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import javax.management.modelmbean.ModelMBeanOperationInfo;
import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * The JNDI namespace of one application. Its object name is
 * <b>:j2eeType=JNDIResource,name=<i>applicationName</i>,J2EEServer=standalone</b>.
 */
public class JNDIResource extends J2EEResourceBase
{
  /**
   * Root of the walk; null in an instance built from a Locale, where both walks return at once and
   * getBindingsAsString yields an empty string.
   */
  private Context context_ = null;

  public JNDIResource(String applicationName, Context context)
  {
    super(applicationName);
    context_ = context;
    setBaseObjectName(new StringBuffer().append(":j2eeType=JNDIResource,name=").
                      append(getQuotedName()).append(",J2EEServer=").
                      append(getJ2eeServerName()).toString());
    init();
  }

  /**
   * Metadata only; the operations need an instance built with a context.
   */
  public JNDIResource(Locale loc)
  {
    super(loc);
    init();
  }

  private void init()
  {
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getBindingsAsString",
                                                           getLocalizedMessage("jndiresource_getBindingsAsString"),
                                                           null,
                                                           "java.lang.String",
                                                           ModelMBeanOperationInfo.INFO));
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getBindingsAsXMLString",
                                                           getLocalizedMessage("jndiresource_getBindingsAsXMLString"),
                                                           null,
                                                           "java.lang.String",
                                                           ModelMBeanOperationInfo.INFO));
  }

  /**
   * @return one line "name = class" per binding, sub-contexts listed after their own line with
   * their names prefixed by the sub-context's name
   */
  public String getBindingsAsString() throws NamingException
  {
    StringBuffer buf = new StringBuffer();
    // A fresh visited map per call, so repeated calls walk the whole tree again.
    appendText(buf, context_, "", new IdentityHashMap());
    return buf.toString();
  }

  /**
   * @return an XML document: a jndi-bindings element for the application holding one binding
   * element per binding, sub-contexts nested
   */
  public String getBindingsAsXMLString() throws NamingException
  {
    StringBuffer buf = new StringBuffer();
    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    appendXML(buf);
    return buf.toString();
  }

  /**
   * Appends the jndi-bindings element of this application (without XML declaration).
   */
  final void appendXML(StringBuffer buf) throws NamingException
  {
    buf.append("<jndi-bindings application=\"").append(escape(getName())).append("\">\n");
    appendXML(buf, context_, "  ", new IdentityHashMap());
    buf.append("</jndi-bindings>\n");
  }

  private static void appendText(StringBuffer buf, Context ctx, String prefix, Map visited)
    throws NamingException
  {
    // IdentityHashMap compares contexts with ==, so contexts that are equal by equals() but
    // distinct objects are each walked.
    if (ctx == null || visited.containsKey(ctx))
    {
      return;
    }
    // Marked before listing, so a context that binds itself is not entered again during its own
    // listing.
    visited.put(ctx, ctx);
    NamingEnumeration bindings = ctx.listBindings("");
    try
    {
      while (bindings.hasMore())
      {
        Binding binding = (Binding) bindings.next();
        // For prefix jdbc/ and binding ds the line is jdbc/ds = followed by the class name.
        String name = prefix + binding.getName();
        buf.append(name).append(" = ").append(binding.getClassName()).append('\n');
        if (binding.getObject() instanceof Context)
        {
          // A context reached a second time still gets its own line, but nothing is listed beneath
          // it.
          appendText(buf, (Context) binding.getObject(), name + "/", visited);
        }
      }
    }
    finally
    {
      // Closed in finally so the enumeration is released even when a nested listing throws.
      bindings.close();
    }
  }

  private static void appendXML(StringBuffer buf, Context ctx, String indent, Map visited)
    throws NamingException
  {
    if (ctx == null || visited.containsKey(ctx))
    {
      return;
    }
    visited.put(ctx, ctx);
    NamingEnumeration bindings = ctx.listBindings("");
    try
    {
      while (bindings.hasMore())
      {
        Binding binding = (Binding) bindings.next();
        buf.append(indent).append("<binding name=\"").append(escape(binding.getName())).
            append("\" class=\"").append(escape(binding.getClassName())).append('"');
        // A sub-context becomes an open binding element with its children indented two more
        // spaces; an already visited one gives an open and close tag with nothing between.
        if (binding.getObject() instanceof Context)
        {
          buf.append(">\n");
          appendXML(buf, (Context) binding.getObject(), indent + "  ", visited);
          buf.append(indent).append("</binding>\n");
        }
        else
        {
          buf.append("/>\n");
        }
      }
    }
    finally
    {
      bindings.close();
    }
  }

  private static String escape(String s)
  {
    // Null, as a binding's class name may be, becomes an empty attribute value.
    if (s == null)
    {
      return "";
    }
    StringBuffer buf = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      // Only four characters are replaced; for a<b & "c" the result is a&lt;b &amp; &quot;c&quot;.
      // The attributes are written in double quotes, so the apostrophe passes unchanged.
      switch (c)
      {
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '&': buf.append("&amp;"); break;
        case '"': buf.append("&quot;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }
}
