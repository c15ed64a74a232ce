/*
 * Swing action that finishes the installation behind the selected document frame. It collects the
 * deployment content of the archive and of each web, EJB and client module, may ask whether to
 * propagate to the cluster, and passes the map to finish. It then shows the server output, offers
 * to bind each web module to a site, tells the interactor about the new application when the
 * server returns an administrator, and closes the window. IO and instantiation failures show an
 * error and leave the window open.
 */
package com.dorbevel.client.eardeployer;

import com.dorbevel.client.clientassembler.ClientJarTreeNode;
import com.dorbevel.client.earassembler.EARTreeNode;
import com.dorbevel.client.ejbassembler.EJBJarTreeNode;
import com.dorbevel.client.webappassembler.WebAppTreeNode;
import com.dorbevel.client.webappdeployer.WebAppBindingPanel;
import com.dorbevel.gui.server.ApplicationInteractor;
import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.administration.ApplicationAdministrator;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.tree.TreeNode;

public class DeployAction extends AbstractAction {
  private EARDeployer deployer;

  public DeployAction(EARDeployer deployer) {
    this.deployer = deployer;
  }

  public void actionPerformed(final ActionEvent event) {
    EARDeployerDocumentFrame documentPane = (EARDeployerDocumentFrame)deployer.getSelectedFrame();

    if (documentPane == null) {
      return;
    }

    // Keys are "<main>" for the archive, each module's name, and optionally
    // "<propagate-to-cluster>"; a module whose name repeats overwrites the earlier entry.
    final Map configs = new HashMap();

    EARTreeNode earNode = documentPane.earPanel.getEARNode();

    try {
      configs.put("<main>", earNode.getArchive().getDeploymentContent());
      for (Enumeration e = earNode.children(); e.hasMoreElements(); ) {
        TreeNode node = (TreeNode)e.nextElement();

        ServerComponent component = null;

        if (node instanceof WebAppTreeNode) {
          component = ((WebAppTreeNode)node).getApplication();
        } else if (node instanceof EJBJarTreeNode) {
          component = ((EJBJarTreeNode)node).getEJBJar();
        } else if (node instanceof ClientJarTreeNode) {
          component = ((ClientJarTreeNode)node).getArchive();
        }

        if (component != null) {
          configs.put(component.getName(), component.getDeploymentContent());
        }
      }

      // The question appears only when previousDeployment maps "<is-part-of-cluster>" to
      // Boolean.TRUE; a No answer leaves the propagate key out.
      if (deployer.installation.previousDeployment != null && Boolean.TRUE.equals(deployer.installation.previousDeployment.get("<is-part-of-cluster>"))) {
        int option = JOptionPane.showConfirmDialog(null, "Propagate deployment to other cluster nodes?", "Cluster propagation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
        if (option == JOptionPane.YES_OPTION) {
          configs.put("<propagate-to-cluster>", Boolean.TRUE);
        }
      }

      Map result = deployer.installation.installation.finish(configs);
      String output = (String)result.get("output");
      JScrollPane scrollPane = new JScrollPane(new JTextArea(output));
      scrollPane.setPreferredSize(new Dimension(400, 300));
      JOptionPane.showMessageDialog(null, scrollPane, "Deployment result", JOptionPane.INFORMATION_MESSAGE);

      // The site list is turned into an array for the first web module and reused after that,
      // though getSiteNames is still called for each module.
      String[] sites = null;

      for (Enumeration e = earNode.children(); e.hasMoreElements(); ) {
        TreeNode node = (TreeNode)e.nextElement();

        if (node instanceof WebAppTreeNode) {
          ServerComponent app = ((WebAppTreeNode)node).getApplication();
          List siteStrings = deployer.administrator.getHttpServerAdministrator().getSiteNames();

          if (sites == null) {
            sites = (String[])siteStrings.toArray(new String[siteStrings.size()]);
          }

          // The suggested path is "/" plus the module name, so a module "store" gets "/store".
          WebAppBindingPanel bindingPanel = new WebAppBindingPanel(sites, "/" + app.getName());

          int value = JOptionPane.showConfirmDialog(deployer, bindingPanel, "Do you want to bind '" + app.getDisplayName() + "' to a web-site?", JOptionPane.YES_NO_OPTION);
          if (value == JOptionPane.YES_OPTION) {
            // The binding uses appName as the deployment name and the module's own name.
            deployer.administrator.getHttpServerAdministrator().getSite(bindingPanel.getSite()).bindWebApp(bindingPanel.getPath(), deployer.installation.appName, app.getName());
          }
        }
      }

      // Notification happens only when the result has an "administrator" entry; its
      // "deploymentName" is used for both arguments.
      ApplicationAdministrator applicationAdmin = (ApplicationAdministrator)result.get("administrator");
      if (applicationAdmin != null) {
        deployer.interactor.applicationDeployed(new ApplicationInteractor(deployer.interactor, applicationAdmin, (String)result.get("deploymentName")), (String)result.get("deploymentName"));
      }

      // The window closes only after every step above has succeeded, because an exception skips
      // this line.
      deployer.close();
    } catch (IOException e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(deployer, e.getMessage(), "IO Error", JOptionPane.ERROR_MESSAGE);
    } catch (InstantiationException e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(deployer, e.getMessage(), "Deployment Error", JOptionPane.ERROR_MESSAGE);
    }
  }

}
