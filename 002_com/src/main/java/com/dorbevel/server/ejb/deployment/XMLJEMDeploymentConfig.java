/*
 * Holds one jem-deployment entry: parseDeploymentMainNode reads its jem-name, ejb-name and the
 * data-bus, called-by and security-identity children into fields, and writeOrionXML writes those
 * fields back as XML. createJEMHandle must run after parsing, because it looks the bean up in the
 * EJBPackage by the parsed ejb-name, stores the descriptor, and hands names, location and a SID to
 * the JEM server interface. getSID finds that SID by matching the XMLJEMServerConfig's data-source
 * location against the default application's data sources through getDSURL, then reading it out of
 * the JDBC URL. Problems during handle creation are logged through debug and end in a null result
 * rather than an exception.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationConfig;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.DataSourceConfig;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.deployment.SecurityIdentity;
import com.dorbevel.server.jem.JEMServerExtension;
import com.dorbevel.server.jem.JEMServerInterface;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLJEMDeploymentConfig
  implements JEMDeploymentConfig
{
  /**
   * Filled only by parseDatabus; both this and url stay null when the entry has no data-bus child,
   * and writeOrionXML then leaves the data-bus element out.
   */
  protected String databusName;
  protected String url;
  protected String ejbName;
  /**
   * Set only for entity beans, inside createJEMHandle, and passed to the JEM server as the bean
   * location.
   */
  protected String ejbLocation;
  protected String jemName;
  /**
   * Set by createJEMHandle from the EJBPackage lookup, so it is null until that call and can still
   * be null afterwards if the bean is unknown.
   */
  protected BeanDescriptor descriptor;
  /**
   * Keys and values are the same caller identity string; the map is created on the first caller,
   * so it stays null when no caller element was parsed.
   */
  protected Map calledBy;
  protected SecurityIdentity securityIdentity;

  /**
   * Supplies the bean descriptors, the deployment module path, the container application and the
   * JEM server config used when creating handles.
   */
  protected EJBPackage ejbPackage;

  public XMLJEMDeploymentConfig(EJBPackage ejbPackage)
  {
    this.ejbPackage = ejbPackage;
  }

  public String getDatabusName()
  {
    return this.databusName;
  }

  public String getJEMName()
  {
    return this.jemName;
  }

  public String getEJBName()
  {
    return this.ejbName;
  }

  public String getEJBLocation()
  {
    return this.ejbLocation;
  }

  public BeanDescriptor getBeanDescriptor()
  {
    return this.descriptor;
  }

  public Map getCalledBy()
  {
    return this.calledBy;
  }

  public SecurityIdentity getSecurityIdentity()
  {
    return this.securityIdentity;
  }

  /**
   * Fails with InstantiationException unless both names are present and differ when compared
   * ignoring case; for example jem-name "Acct" with ejb-name "acct" is rejected. Children are read
   * in document order, so a later data-bus or security-identity replaces an earlier one, while
   * every called-by element adds to the same map.
   */
  public void parseDeploymentMainNode(Node node)
    throws InstantiationException
  {
    if (com.dorbevel.server.ApplicationServer.DEBUG) debug(new StringBuffer().append("parseDeploymentMainNode(").append(node.getNodeName()).append("): begin").toString());

    this.jemName = XMLUtils.getNodeAttribute(node, "jem-name");
    this.ejbName = XMLUtils.getNodeAttribute(node, "ejb-name");

    if ((this.ejbName != null) && (this.jemName != null) && (!this.jemName.equalsIgnoreCase(this.ejbName))) {
      node.getNodeName();

      NodeList nodes = node.getChildNodes();

      for (int i = 0; i < nodes.getLength(); i++) {
        // DOM gives names starting with "#" to text, comment and similar nodes, such as the
        // whitespace between elements, so these are skipped.
        if (!nodes.item(i).getNodeName().startsWith("#")) {
          if (nodes.item(i).getNodeName().equals("data-bus"))
            parseDatabus(nodes.item(i));
          else if (nodes.item(i).getNodeName().equals("called-by"))
            parseCalledBy(nodes.item(i));
          else if (nodes.item(i).getNodeName().equals("security-identity"))
          {
            setSecurityIdentity(new SecurityIdentity(nodes.item(i)));
          }
        }
      }

      if (com.dorbevel.server.ApplicationServer.DEBUG) {
        debug(new StringBuffer().append("parseDeploymentMainNode(").append(node.getNodeName()).append("): end---jemName = ").append(this.jemName).toString());

        debug(new StringBuffer().append("parseDeploymentMainNode(").append(node.getNodeName()).append("): end---ejbName = ").append(this.ejbName).toString());

        debug(new StringBuffer().append("parseDeploymentMainNode(").append(node.getNodeName()).append("): end").toString());
      }

      return;
    }
    throw new InstantiationException("....blah...blah...");
  }

  void parseDatabus(Node node)
  {
    if (com.dorbevel.server.ApplicationServer.DEBUG) debug(new StringBuffer().append("parseDatabus(").append(node.getNodeName()).append("): begin").toString());

    this.databusName = XMLUtils.getNodeAttribute(node, "data-bus-name");
    this.url = XMLUtils.getNodeAttribute(node, "url");

    if (com.dorbevel.server.ApplicationServer.DEBUG) {
      debug(new StringBuffer().append("parseDatabus(").append(node.getNodeName()).append("): end---databusName = ").append(this.databusName).toString());

      debug(new StringBuffer().append("parseDatabus(").append(node.getNodeName()).append("): end---url = ").append(this.url).toString());

      debug(new StringBuffer().append("parseDatabus(").append(node.getNodeName()).append("): end").toString());
    }
  }
  /**
   * Only direct caller children count, and a repeated identity collapses into one map entry
   * because the identity is both key and value.
   */
  void parseCalledBy(Node node) {
    if (com.dorbevel.server.ApplicationServer.DEBUG) debug(new StringBuffer().append("parseCalledBy(").append(node.getNodeName()).append("): begin").toString());

    NodeList nodes = node.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      if (nodes.item(i).getNodeName().equals("caller")) {
        if (this.calledBy == null) {
          this.calledBy = new HashMap();
        }
        String callerIdentity = XMLUtils.getNodeAttribute(nodes.item(i), "caller-identity");
        this.calledBy.put(callerIdentity, callerIdentity);
        if (com.dorbevel.server.ApplicationServer.DEBUG) debug(new StringBuffer().append("parseCalledBy(").append(node.getNodeName()).append("): end---caller-identity = ").append(callerIdentity).toString());
      }
    }
    if (com.dorbevel.server.ApplicationServer.DEBUG) debug(new StringBuffer().append("parseCalledBy(").append(node.getNodeName()).append("): end").toString());

  }

  protected String getDTDPath()
  {
    if (com.dorbevel.server.ApplicationServer.DEBUG) debug("getDTDPath(): begin/end");

    return null;
  }

  public void reset()
  {
  }

  public void init(URL url)
    throws InstantiationException, IOException
  {
  }

  public void verifyDocumentType(String name)
    throws InstantiationException
  {
  }

  /**
   * The opening tag always carries jem-name and ejb-name, followed only by the optional parts that
   * exist: data-bus when a name was parsed, called-by when the map exists, and the security
   * identity when set. Attribute values pass through XMLUtils.encode, and callers come out in
   * HashMap iteration order, which need not match the order they were read.
   */
  public void writeOrionXML(PrintWriter out, String indention)
    throws IOException
  {
    if (com.dorbevel.server.ApplicationServer.DEBUG) debug("writeOrionXML(out, indention): begin");

    out.print(new StringBuffer().append(indention).append("<jem-deployment jem-name=\"").append(XMLUtils.encode(this.jemName)).append("\"").toString());

    out.println(new StringBuffer().append(" ejb-name=\"").append(XMLUtils.encode(this.ejbName)).append("\" >").toString());

    if (this.databusName != null)
    {
      out.print(new StringBuffer().append(indention).append("   <data-bus data-bus-name=\"").append(XMLUtils.encode(this.databusName)).append("\"").toString());

      // A url goes on its own continuation line under the data-bus-name attribute.
      if (this.url != null) {
        out.println();
        out.print(new StringBuffer().append(indention).append("     url=\"").append(XMLUtils.encode(this.url)).append("\" />").toString());
      }
      else {
        out.println(" />");
      }
    }

    if (this.calledBy != null) {
      out.println(new StringBuffer().append(indention).append("  <called-by>").toString());
      Iterator iterator = this.calledBy.values().iterator();
      while (iterator.hasNext()) {
        String caller = (String)iterator.next();
        out.println(new StringBuffer().append(indention).append("    <caller caller-identity=\"").append(XMLUtils.encode(caller)).append("\" />").toString());
      }
      out.println(new StringBuffer().append(indention).append("  </called-by>").toString());
    }

    if (this.securityIdentity != null) {
      // The security identity is nested two spaces deeper than the jem-deployment tag.
      this.securityIdentity.writeXML(out, new StringBuffer().append(indention).append("  ").toString());
    }
    out.println(new StringBuffer().append(indention).append("</jem-deployment>").toString());

    if (com.dorbevel.server.ApplicationServer.DEBUG) debug("writeOrionXML(out, indention): end"); 
  }

  /**
   * Returns null when the bean is missing or not exposable, when it is a stateful session bean,
   * when it is an exposable type other than entity or session, or when any step throws. A null SID
   * from getSID is passed on unchanged.
   */
  public Object createJEMHandle(JEMServerExtension jemServerExtension, String applName)
  {
    Object jemHandle = null;

    if (com.dorbevel.server.ApplicationServer.DEBUG) debug(new StringBuffer().append("createJEMHandle(").append(jemServerExtension).append(", ").append(applName).append("): begin").toString());

    // The descriptor is looked up again on every call, so getBeanDescriptor reflects the most
    // recent lookup.
    this.descriptor = this.ejbPackage.getBean(this.ejbName);

    if ((this.descriptor != null) && ((this.descriptor instanceof ExposableBeanDescriptor)))
    {
      ExposableBeanDescriptor exposable = (ExposableBeanDescriptor)this.descriptor;

      try
      {
        String sid;
        String ejbJarName;
        if ((exposable instanceof EntityBeanDescriptor)) {
          EntityBeanDescriptor entityDescriptor = (EntityBeanDescriptor)exposable;

          this.ejbLocation = exposable.getLocation();
          if (com.dorbevel.server.ApplicationServer.DEBUG) debug(new StringBuffer().append("createJEMHandle(").append(jemServerExtension).append(", ").append(applName).append(")---ejbLocation = ").append(this.ejbLocation).toString());

          sid = getSID();

          ejbJarName = this.ejbPackage.getDeployment().getModule().getPath();

          JEMServerInterface jemServerInterface = jemServerExtension.getOrCreateJEMServerCommon(null);

          jemHandle = jemServerInterface.createJEMHandle(applName, sid, this.jemName, ejbJarName, this.ejbLocation, exposable.getEJBClassName(), null, exposable.getHomeName(), exposable.getRemoteName(), "ENTITY", 0);
        }
        else if ((exposable instanceof SessionBeanDescriptor))
        {
          SessionBeanDescriptor sessionDescriptor = (SessionBeanDescriptor)exposable;

          // Stateful session beans are rejected, and this message is printed even when DEBUG is
          // off.
          if (sessionDescriptor.isStateful()) {
            debug(new StringBuffer().append("createJEMHandle()---Session Ejb ").append(this.ejbName).append(" cannot be Statefull").toString());

            return null;
          }

          sid = getSID();

          ejbJarName = this.ejbPackage.getDeployment().getModule().getPath();

          JEMServerInterface jemServerInterface = jemServerExtension.getOrCreateJEMServerCommon(null);

          // Session beans pass ejbName in the slot where entity beans pass their location, and
          // they leave ejbLocation unset.
          jemHandle = jemServerInterface.createJEMHandle(applName, sid, this.jemName, ejbJarName, this.ejbName, exposable.getEJBClassName(), null, exposable.getHomeName(), exposable.getRemoteName(), "SESSION", 0);
        }
      }
      catch (Exception e)
      {
        // Any exception, including an InstantiationException from getSID, ends up here; jemHandle
        // stays null because its assignment never completed.
        debug(new StringBuffer().append("createJEMHandle()---JEM Error: creating JEM handle: ").append(e.getMessage()).toString());
      }

      if (com.dorbevel.server.ApplicationServer.DEBUG) debug("createJEMHandle(): end"); 
      return jemHandle;
    }
    debug(new StringBuffer().append("createJEMHandle()---JEM Error: ejb ").append(this.ejbName).append(" not found in application ").append(applName).toString());

    return null;
  }

  /**
   * Data sources come from the server's default application config, not from the bean's own
   * application, and are matched against the JEM server config's data-source location. Returns
   * null when there is no JEM server config, no data source list, no matching URL, or a URL of
   * neither recognised form.
   */
  public String getSID() throws InstantiationException
  {
    String sid = null;
    if (com.dorbevel.server.ApplicationServer.DEBUG) debug("getSID(): begin");

    Application application = this.ejbPackage.getContainer().getApplication();

    ApplicationServer server = application.getApplicationServer();
    Application defaultApplication = server.getDefaultApplication();
    ApplicationConfig config = defaultApplication.getConfig();
    List dataSources = config.getDataSourceConfigs();
    application.getContext();

    XMLJEMServerConfig jemServerConfig = this.ejbPackage.getXMLJEMServerConfig();

    // A missing JEM server config returns null without a message; only a missing data source list
    // is logged.
    if ((jemServerConfig == null) || (dataSources == null))
    {
      if (dataSources == null)
        debug("getSID()---JEM Error: datasource for JEM is not correct");
    }
    else {
      String dataSourceURL = getDSURL(dataSources, jemServerConfig.getDataSourceLocation());

      // The thin marker must sit past index 9. Example: in "jdbc:abcd:thin:@host:1521:DBX", thin:
      // starts at index 10, so the text after the last colon, DBX, becomes the SID.
      if ((dataSourceURL != null) && (dataSourceURL.indexOf("thin:") > 9))
      {
        // thin URLs carry the SID after the last colon
        int beginIndex = dataSourceURL.lastIndexOf(":");
        sid = dataSourceURL.substring(beginIndex + 1);
      }
      else if ((dataSourceURL != null) && ((dataSourceURL.indexOf("oci:") != -1) || (dataSourceURL.indexOf("oci8:") != -1)))
      {
        sid = "orchdb";
      }
      if (com.dorbevel.server.ApplicationServer.DEBUG) debug(new StringBuffer().append("getSID(): end---sid=").append(sid).toString());

      if (sid == null) {
        debug("getSID(): end---JEM Error: datasource for JEM is not correct");
      }
    }
    return sid;
  }

  /**
   * Scans for the first data source whose location equals the given one. Entries without a
   * location are skipped, so a null location matches nothing. If the match has no URL, the search
   * starts again with its XA source location, which lets one entry point to another that holds the
   * URL. Returns null when nothing matches.
   */
  public String getDSURL(List dataSources, String location)
  {
    if (com.dorbevel.server.ApplicationServer.DEBUG) debug(new StringBuffer().append("getDSURL(dataSources, ").append(location).append("): begin---dataSources.size() = ").append(dataSources.size()).toString());

    String dataSourceURL = null;
    Iterator iterator = dataSources.iterator();
    while (iterator.hasNext()) {
      DataSourceConfig dsConfig = (DataSourceConfig)iterator.next();

      if ((dsConfig.getLocation() == null) || (!dsConfig.getLocation().equals(location)))
        continue;
      dataSourceURL = dsConfig.getURL();
      if (com.dorbevel.server.ApplicationServer.DEBUG) debug(new StringBuffer().append("getDSURL()---dataSourceURL = ").append(dataSourceURL).toString());

      if (dataSourceURL == null) {
        return getDSURL(dataSources, dsConfig.getXASourceLocation());
      }
      return dataSourceURL;
    }

    if (com.dorbevel.server.ApplicationServer.DEBUG) debug(new StringBuffer().append("getDSURL(dataSources, ").append(location).append("): end--dataSourceURL = ").append(dataSourceURL).toString());

    return dataSourceURL;
  }

  public void setSecurityIdentity(SecurityIdentity identity) {
    this.securityIdentity = identity;
  }

  /**
   * Writes to standard output, prefixed with the current thread state and the class name. This
   * method does not check DEBUG itself, so callers test the flag around trace messages.
   */
  protected void debug(String msg)
  {
    System.out.println(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-XMLJEMDeploymentConfig.").append(msg).toString());
  }
}
