/*
 * Describes one orchestration-package entry. parseDeploymentMainNode checks the name attribute and
 * derives the location of orchestration.xml under the application's META-INF directory.
 * createOrchestrationHandle later prefixes the name with ORCH_, creates an orchestration container
 * through the JEM server extension, loads that file into it and calls generateDFG. writeOrionXML
 * writes the name, which carries the prefix once a handle has been created.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.jem.JEMServerExtension;
import com.dorbevel.server.jem.OrchestrationContainerInterface;
import com.dorbevel.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.Node;

public class XMLOrchestrationPackage
{
  protected EJBPackage ejbPackage;
  protected String orchestrationPackageName;
  protected String orchestrationFileLocation;

  public XMLOrchestrationPackage(EJBPackage ejbPackage)
  {
    this.ejbPackage = ejbPackage;
  }

  public String getOrchestrationPackageName()
  {
    return this.orchestrationPackageName;
  }

  /**
   * Each call adds another prefix, so "billing" becomes "ORCH_billing" after one call and
   * "ORCH_ORCH_billing" after two.
   */
  private void updateOrchestrationPackageName()
    throws InstantiationException
  {
    if (this.orchestrationPackageName == null)
      throw new InstantiationException("INVALID orchestration-package name");

    this.orchestrationPackageName = new StringBuffer().append("ORCH_").append(this.orchestrationPackageName).toString();
  }

  public void parseDeploymentMainNode(Node node)
    throws InstantiationException
  {
    if (com.dorbevel.server.ApplicationServer.DEBUG) debug(new StringBuffer().append("parseDeploymentMainNode(").append(node.getNodeName()).append("): begin").toString());

    this.orchestrationPackageName = XMLUtils.getNodeAttribute(node, "name");

    // Both a missing name and an empty name are rejected, so a name that passes this check is
    // never empty.
    if ((this.orchestrationPackageName == null) || (this.orchestrationPackageName.equalsIgnoreCase("")))
    {
      throw new InstantiationException("INVALID orchestration-package-name");
    }
    String packagedURL = this.ejbPackage.getContainer().getApplication().getConfig().getPackagedURL().toString();

    packagedURL = new StringBuffer().append(packagedURL).append("META-INF").append(File.separator).toString();

    // strip the URL scheme to get a plain path
    String prepend = packagedURL.substring(packagedURL.indexOf(":") + 1);

    // META-INF is appended straight after the packaged URL, so that URL must end in a separator.
    // For example "file:/apps/a/" gives "/apps/a/META-INF/orchestration.xml" once the scheme is
    // stripped.
    this.orchestrationFileLocation = new StringBuffer().append(prepend).append("orchestration.xml").toString();

    if (com.dorbevel.server.ApplicationServer.DEBUG) {
      debug(new StringBuffer().append("parseDeploymentMainNode(").append(node.getNodeName()).append("): end").toString());
    }
  }

  public void writeOrionXML(PrintWriter out, String indention) throws IOException
  {
    out.println(new StringBuffer().append(indention).append("<orchestration-package ").append(" name=\"").append(XMLUtils.encode(this.orchestrationPackageName)).append("\"").append(" />").toString());
  }

  protected void debug(String msg)
  {
    System.out.println(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-XMLOrchestrationPackage.").append(msg).toString());
  }

  /**
   * Any exception is logged and not rethrown. If it happens after the container was created, the
   * partly set-up container is still returned; otherwise the result is null.
   */
  public Object createOrchestrationHandle(JEMServerExtension jemServerExtension, String applName)
    throws InstantiationException
  {
    Object orchHandle = null;

    if (com.dorbevel.server.ApplicationServer.DEBUG) debug(new StringBuffer().append("createOrchestrationHandle(").append(jemServerExtension).append(", ").append(applName).append("): begin").toString());

    try
    {
      updateOrchestrationPackageName();

      // createConfigs relies on the file location set during parsing, so parseDeploymentMainNode
      // has to run before this.
      orchHandle = jemServerExtension.createOrchestartionContainer(null);

      ((OrchestrationContainerInterface)orchHandle).createConfigs(this.orchestrationFileLocation);

      ((OrchestrationContainerInterface)orchHandle).generateDFG();
    }
    catch (Exception e)
    {
      debug(new StringBuffer().append("createOrchestrationHandle()---FAILED creating Orchestration handle: ").append(e.getMessage()).toString());
    }

    if (com.dorbevel.server.ApplicationServer.DEBUG) {
      debug(new StringBuffer().append("createOrchestrationHandle(").append(jemServerExtension).append(", ").append(applName).append("): end").toString());
    }

    return orchHandle;
  }
}
