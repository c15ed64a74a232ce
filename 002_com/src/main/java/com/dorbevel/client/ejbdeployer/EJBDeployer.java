/*
 * Opens an assembler window for editing the deployment settings of one EJB package, with an
 * EJBDeployerPanel as its content pane. The constructor passes the static resource bundle to the
 * Assembler superclass, sets the window icon, builds the panel and then loads the deployment. It
 * keeps the package that the deployment yields for getDescriptor.
 */
package com.dorbevel.client.ejbdeployer;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.client.assembler.SuffixFileFilter;
import com.dorbevel.client.eardeployer.ApplicationInstallationClient;
import com.dorbevel.client.ejbassembler.EJBAssemblerDocumentFrame;
import com.dorbevel.server.ejb.EJBPackageDeployment;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.util.FallbackResourceBundle;

import java.io.IOException;

import javax.swing.JMenuBar;
import javax.swing.filechooser.FileFilter;

public class EJBDeployer extends Assembler
{
  public static FallbackResourceBundle RESOURCES = FallbackResourceBundle.getBundle ("com/dorbevel/client/ejbdeployer/EJBDeployer");

  // package deployment being edited
  protected EJBPackageDeployment deployment;
  protected EJBDeployerPanel jarPanel;
  protected EJBPackage ejbPackage;

  protected ApplicationInstallationClient installation;

  public EJBDeployer (EJBPackageDeployment deployment, ApplicationInstallationClient installation)
    throws InstantiationException, IOException
  {
    super ("ejbdeployer", RESOURCES, null, null);
    this.deployment = deployment;
    this.installation = installation;

    setIconImage (getToolkit().getImage (getClass().getClassLoader().getResource ("icons/bean16x16-non-transparent.gif")));

    // Must run before setPackage, which calls into jarPanel; the panel's own constructor already
    // loads the deployment, so its tree is built once there and again by setPackage.
    createComponents ();
    setPackage (deployment);
  }

  public void createComponents ()
    throws InstantiationException, IOException
  {
    if (ejbPackage==null)
    {
			ejbPackage = null;
    }

    // Construction failures reach the constructor's caller.
    jarPanel = new EJBDeployerPanel (deployment, installation);
    setContentPane (jarPanel);
  }

  public void setPackage (EJBPackageDeployment deployment)
    throws InstantiationException, IOException
  {
    // The cached package and the panel are updated together, so getDescriptor matches the tree
    // shown.
    ejbPackage = deployment.getPackage();
    jarPanel.setPackage (deployment);
  }

  public EJBPackage getDescriptor ()
  {
    return ejbPackage;
  }

  public void updateTree ()
  {
    jarPanel.updateTree();
  }

  protected void addCustomMenus (JMenuBar menuBar)
  {
  }

  public void savePackage() throws IOException {
  }

  public void load (String path)
    throws IOException
  {
  }

  public FileFilter getFileFilter ()
  {
    return new SuffixFileFilter ("EJB-Jar", new String[] {".jar", "ejb-jar.xml"}, true);
  }

  public AssemblerDocumentFrame createDocumentFrame ()
  {
    // Each new frame gets an untitled name numbered by getNextDocumentID.
    return new EJBAssemblerDocumentFrame (this, "Unnamed EJB-Jar " + getNextDocumentID());
  }
}
