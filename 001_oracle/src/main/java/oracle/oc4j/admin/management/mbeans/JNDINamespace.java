/*
 * Builds one XML document from the JNDI bindings of every application by querying the MBean server
 * for all JNDIResource MBeans in this object's domain and invoking getBindingsAsXMLString on each.
 * Each returned document loses its XML declaration and is placed under a single jndi-namespace
 * root; with no matching MBeans the result holds only the empty root.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;

/**
 * The JNDI namespaces of all applications of the server, read from their JNDIResource MBeans. Its
 * object name is <b>:j2eeType=JNDINamespace,name=JNDINamespace,J2EEServer=standalone</b>.
 */
public class JNDINamespace extends J2EEServerDependentObjectBase
{
  public JNDINamespace()
  {
    super("oc4j");
    setBaseObjectName(":j2eeType=JNDINamespace,name=JNDINamespace,J2EEServer=" + getJ2eeServerName());
    init();
  }

  public JNDINamespace(Locale loc)
  {
    super(loc);
    init();
  }

  private void init()
  {
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getAllBindingsAsXMLString",
                                                           getLocalizedMessage("jndinamespace_getAllBindingsAsXMLString"),
                                                           null,
                                                           "java.lang.String",
                                                           ModelMBeanOperationInfo.INFO));
  }

  /**
   * @return an XML document holding the jndi-bindings element of every application
   */
  public String getAllBindingsAsXMLString() throws Exception
  {
    StringBuffer buf = new StringBuffer();
    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    buf.append("<jndi-namespace>\n");
    MBeanServer server = getMBeanServer();
    // A null query expression keeps every name matching the pattern; the set's iteration order
    // decides the order of the applications in the output.
    Set names = server.queryNames(ObjectNameFactory.create(getDomain() + ":j2eeType=JNDIResource,*"), null);
    Iterator iter = names.iterator();
    while (iter.hasNext())
    {
      ObjectName name = (ObjectName) iter.next();
      // Null parameters and signature select the no-argument operation; any failure propagates and
      // aborts the whole document.
      String xml = (String) server.invoke(name, "getBindingsAsXMLString", null, null);
      // Each document is embedded without its XML declaration.
      if (xml.startsWith("<?xml"))
      {
        // For a document made of an XML declaration, a newline and <a/>, the text after ?> is
        // trimmed to <a/> and one newline is added back.
        xml = xml.substring(xml.indexOf("?>") + 2).trim() + "\n";
      }
      buf.append(xml);
    }
    buf.append("</jndi-namespace>\n");
    return buf.toString();
  }

  public String getDescription()
  {
    return getLocalizedMessage("jndinamespace_getAllBindingsAsXMLString");
  }
}
