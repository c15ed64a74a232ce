/*
 * Installs an enterprise archive into the application server through a series of dialogs. run
 * either takes a package file or lets the user pick one, asks for a deployment name, and opens the
 * archive from that file or from the file context of an existing deployment. It then starts a
 * server-side installation, overlays any previous settings stored under "<main>", and opens the
 * deployer window with a document frame. The same object is the instruction source handed to that
 * installation, so it answers callbacks for the initial name, previous per-entity settings,
 * resource locations and error or warning dialogs. installEJBs, getPreviousData and getResources
 * read the archive, installation and previousDeployment fields that run sets, so they only work
 * once run has passed the installation step.
 */
package com.dorbevel.client.eardeployer;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.ejbdeployer.EJBDeployer;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.server.ApplicationServerInteractor;
import com.dorbevel.io.IOUtils;
import com.dorbevel.naming.ContextClassLoader;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.RemoteContext;
import com.dorbevel.server.administration.ApplicationAdministrator;
import com.dorbevel.server.administration.ApplicationInstallation;
import com.dorbevel.server.administration.ApplicationInstallationInstructionSource;
import com.dorbevel.server.administration.ApplicationServerAdministrator;
import com.dorbevel.server.administration.ResourceFinder;
import com.dorbevel.server.deployment.EJBModule;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.ejb.EJBPackageDeployment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.security.AccessController;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.j2ee.util.ContextClassLoaderAction;

public class ApplicationInstallationClient implements ApplicationInstallationInstructionSource, Runnable {

  public ApplicationServerInteractor interactor;
  public ApplicationServerAdministrator administrator;
  private EnterpriseArchive archive;
  public ApplicationInstallation installation;
  protected String appName;
  private File packageFile;
  /**
   * Built in a privileged action from this class's own loader with an empty context array;
   * installEJBs passes it as both loader arguments of every EJBPackageDeployment.
   */
  private ContextClassLoader classLoader = (ContextClassLoader)AccessController.doPrivileged(new ContextClassLoaderAction(getClass().getClassLoader(),new Context[0],null,null));
  /**
   * Settings the server reports for the current deployment, keyed by entity name, with "<main>"
   * holding the archive-level bytes; null when the server has none.
   */
  protected Map previousDeployment;
  protected String predefinedName;
  /**
   * True installs from a file and shows a chooser when none was given; false redeploys, and a
   * deployment named appName must already exist on the server.
   */
  protected boolean selectFile;
  protected Assembler assembler;
  /**
   * Cache of location sets per resource type, created and filled lazily by getResources.
   */
  protected Map resourceLocations;

  public ApplicationInstallationClient(ApplicationServerInteractor interactor, File packageFile, String predefinedName, boolean selectFile, Assembler assembler) {
    this.interactor = interactor;
    this.administrator = interactor.getAdministrator();
    this.packageFile = packageFile;
    this.predefinedName = predefinedName;
    this.selectFile = selectFile;
    this.assembler = assembler;
  }

  /**
   * Every failure is reported through fatalError instead of being thrown, and cancelling any
   * dialog just returns.
   */
  public void run() {
    byte[] data;

    try {
      // With no file and selectFile set, the chooser opens in the folder of the last file used.
      if (packageFile == null && selectFile) {
        JFileChooser chooser = new JFileChooser();

        if (GUIUtils.currentFile != null) {
          chooser.setCurrentDirectory(GUIUtils.currentFile.getParentFile());
        }
        int returnValue = chooser.showOpenDialog(null);

        if (returnValue != JFileChooser.APPROVE_OPTION) {
          return;
        }

        packageFile = chooser.getSelectedFile();
      }
      // A path that does not exist is dropped; with selectFile the next check then ends the run
      // quietly, and without it the code goes on to redeploy from the server.
      if (packageFile != null && !packageFile.exists()) {
        packageFile = null;
      }
      if (packageFile == null && selectFile) {
        return;
      }

      // Remembered so the next chooser opens in the same folder; it becomes null when redeploying.
      GUIUtils.currentFile = packageFile;
      data = (packageFile == null) ? null : IOUtils.getContent(packageFile);
      // Default name, with ".ear" stripped below even from a predefined name: a file "shop.ear"
      // gives "shop", and no file and no predefined name gives "deploymentName".
      appName = (predefinedName == null) ? ((packageFile == null) ? "deploymentName" : packageFile.getName()) : predefinedName;
      if (appName.endsWith(".ear")) {
        appName = appName.substring(0, appName.lastIndexOf('.'));
      }

      // A predefined name skips the dialog and is used as given. Cancelling the dialog yields null
      // and aborts.
      Object appNameObject = (predefinedName == null) ? JOptionPane.showInputDialog(null, "Enter the name of the application deployment", "Enter the name of the application deployment", JOptionPane.QUESTION_MESSAGE, null, null, appName) : predefinedName;
      if (appNameObject == null) {
        return;
      }
      appName = appNameObject.toString();

      // Only redeploying needs the existing deployment; a missing one is reported and the run
      // stops.
      ApplicationAdministrator previousApplication = null;
      if (!selectFile) {
        previousApplication = administrator.getApplication(appName, null);
        if (previousApplication == null) {
          JOptionPane.showMessageDialog(null, "No deployment named " + appName + " found in the server", "Deployment error", JOptionPane.ERROR_MESSAGE);
          return;
        }
      }

      // When packageFile is null here, selectFile must be false because of the earlier return, so
      // previousApplication has been set by the lookup above.
      if (packageFile != null) {
        archive = EnterpriseArchive.getArchive("theApp", packageFile.toURL(), null, false);
      } else {
        try {
          archive = new EnterpriseArchive(appName, null, new RemoteContext(previousApplication.getFileContext()), null, false);
        } catch (NoInitialContextException e) {
          JOptionPane.showMessageDialog(null, "This application is not a standard (.ear) application", "Unnable to deploy", JOptionPane.WARNING_MESSAGE);
          return;
        }
      }
      // External file parsing is turned off before init, so init reads only the archive itself.
      archive.setParseExternalFiles(false);
      archive.init();

      // The file name and bytes are both null when redeploying; this object is passed as the
      // source of instructions for the installation.
      installation = administrator.getApplicationInstallation(packageFile == null ? null : packageFile.getName(), data, this);
      installation.init(appName.toString(), null);

      previousDeployment = installation.getCurrentSettings();

      // Stored "<main>" bytes re-initialise the archive, so settings from the previous deployment
      // appear in the editor.
      if (previousDeployment != null) {
        byte[] deploymentData = (byte[])previousDeployment.get("<main>");
        if (deploymentData != null) {
          archive.init(deploymentData, 0, deploymentData.length, true);
        }
      }

      EARDeployer frame = new EARDeployer(archive, this, interactor);
      // The default size applies only when the frame has not set a location of its own.
      if (!frame.locationSet) {
        frame.setSize(640, 480);
      }

      frame.show();

      // The deployer frame becomes the assembler when the constructor was given none.
      if (assembler == null) {
        assembler = frame;
      }
      EARDeployerDocumentFrame documentFrame = new EARDeployerDocumentFrame(assembler, "Application", archive, this, administrator);
      frame.addDocument(documentFrame, null);
      
    } catch (IOException e) {
      e.printStackTrace();
      fatalError("IO Error: " + e.getMessage());
    } catch (InstantiationException e) {
      e.printStackTrace();
      fatalError(e.getMessage());
    } catch (Throwable t) {
      t.printStackTrace();
      fatalError(t.toString());
    }
  }

  /**
   * Opens one EJB deployer window per EJB module, with each module's context looked up by its path
   * inside the archive context. A naming failure ends the loop as InstantiationException, and
   * windows already opened stay open.
   */
  public void installEJBs()
      throws IOException, InstantiationException {
    for (Iterator i = archive.getEJBPackages().iterator(); i.hasNext(); ) {
      EJBModule ejbPackage = (EJBModule)i.next();
      try {
        EJBPackageDeployment packageDeployment = new EJBPackageDeployment(archive, null, ContextUtils.getContext(archive.getContext(), ejbPackage.getPath(), false), ejbPackage, classLoader, null, true, classLoader);
        EJBDeployer frame = new EJBDeployer(packageDeployment, this);
        if (!frame.locationSet) {
          frame.setSize(640, 480);
        }
        frame.show();
      } catch (NamingException e) {
        throw new InstantiationException("Error loading ejb-jar " + ejbPackage.getPath() + ": " + e.getMessage());
      }
    }
  }

  public void handleInstallation(ResourceFinder finder) {
  }

  /**
   * Asks for the name on the event thread and waits; prefferedName and applicationNames are not
   * read. The map holds "name" only when the user entered one, and is empty on cancel,
   * interruption or failure.
   */
  public Map getInitialInfo(String prefferedName, Set applicationNames) {
    final Map values = new HashMap();

    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          String name = null;

          name = JOptionPane.showInputDialog(null, "What will the name of the deployment be?", "Enter the name of the deployment", JOptionPane.QUESTION_MESSAGE);
          if (name != null) {
            values.put("name", name);
          }
        }
      });
    } catch (java.lang.InterruptedException e) {
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }

    return values;
  }

  /**
   * Logs a stack trace, then shows a modal error on the event thread and waits until it is
   * dismissed; an interruption just returns.
   */
  public void fatalError(final String reason) {
    new Exception("Fatal error: " + reason).printStackTrace();
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          JOptionPane.showMessageDialog(null, reason, "Fatal error", JOptionPane.ERROR_MESSAGE);
        }
      });
    } catch (java.lang.InterruptedException e) {
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
  }

  public void warning(final String reason) {
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          JOptionPane.showMessageDialog(null, reason, "Warning", JOptionPane.WARNING_MESSAGE);
        }
      });
    } catch (java.lang.InterruptedException e) {
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns null both when no previous settings exist and when entityType has no entry.
   */
  public byte[] getPreviousData(String entityType) {
    if (previousDeployment == null) {
      return null;
    }

    return (byte[])previousDeployment.get(entityType);
  }

  /**
   * The first call for each type asks the installation's resource finder and later calls reuse the
   * stored set. A null answer is stored too, so it is looked up again next time. Needs
   * installation to be set by run.
   */
  public Set getResources(String type)
      throws InstantiationException, RemoteException {
    if (resourceLocations == null) {
      resourceLocations = new HashMap();
    }

    Set defaults = (Set)resourceLocations.get(type);

    if (defaults == null) {
      defaults = installation.getResourceFinder().getLocations(type);
      resourceLocations.put(type, defaults);
    }

    return defaults;
  }
}
