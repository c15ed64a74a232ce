/*
 * Swing assembler window that deploys an enterprise archive to an application server. The
 * constructor takes the server administrator from the interactor and keeps the installation
 * client. createDocumentFrame passes both of these to each new EARDeployerDocumentFrame.
 * createMenuBar builds a single Installation menu whose actions each receive this deployer.
 * getInstallation lets tree code find the installation client owning any node.
 */
package com.dorbevel.client.eardeployer;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.assembler.SuffixFileFilter;
import com.dorbevel.client.earassembler.EARTreeNode;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.server.ApplicationServerInteractor;
import com.dorbevel.server.administration.ApplicationServerAdministrator;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.util.FallbackResourceBundle;

import java.io.IOException;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreeNode;

public class EARDeployer extends Assembler {
   /**
    * Shared bundle handed to the superclass constructor, so labels resolved by the superclass for
    * the "eardeployer" key come from it.
    */
   public static FallbackResourceBundle RESOURCES
           = FallbackResourceBundle.getBundle("com/dorbevel/client/eardeployer/EARDeployer");

   protected ApplicationInstallationClient installation;
   protected ApplicationServerAdministrator administrator;
   protected ApplicationServerInteractor interactor;

   public EARDeployer(
           EnterpriseArchive archive,
           ApplicationInstallationClient installation,
           ApplicationServerInteractor interactor
   ) throws InstantiationException, IOException {
      super("eardeployer", EARDeployer.RESOURCES, null, null);

      this.interactor = interactor;
      // The administrator is fetched once here and reused for every document frame; a null
      // interactor fails with NullPointerException before any field after it is set.
      this.administrator = interactor.getAdministrator();
      // Uses the same "deployApplication" image mapping as the Deploy menu item, so window and
      // item share an icon.
      this.setIconImage(AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("deployApplication").getImage());
      this.installation = installation;
   }

   protected void addCustomMenus(JMenuBar menuBar) {}

   /**
    * Items appear in the order they are added: Edit Default Settings, Deploy, Cancel, each with
    * its own action bound to this deployer.
    */
   public JMenuBar createMenuBar() {
      final JMenuBar menuBar = new JMenuBar();

      final JMenu actionsMenu = new JMenu("Installation");

      final JMenuItem configureDefaultsItem = GUIUtils.createMenuItem(
              "Edit Default Settings",
              AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("preferences"),
              new ConfigureDefaultsAction(this)
      );

      final JMenuItem deployItem = GUIUtils.createMenuItem(
              "Deploy",
              AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("deployApplication"),
              new DeployAction(this)
      );

      final JMenuItem cancelItem = GUIUtils.createMenuItem(
              "Cancel",
              AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("cancel"),
              new CancelAction(this)
      );

      actionsMenu.add(configureDefaultsItem);
      actionsMenu.add(deployItem);
      actionsMenu.add(cancelItem);
      menuBar.add(actionsMenu);

      return menuBar;
   }

   public FileFilter getFileFilter() {
      // Matches names ending in ".ear" or in "application.xml", so either a packed archive or a
      // bare deployment descriptor can be picked.
      return new SuffixFileFilter("Enterprise Application Archive", new String[]{".ear", "application.xml"}, true);
   }

   public AssemblerDocumentFrame createDocumentFrame() throws InstantiationException {
      // Each frame gets a numbered title, for example "Unnamed Enterprise Archive 3" when
      // getNextDocumentID returns 3, and starts with no archive (null).
      return new EARDeployerDocumentFrame(this, "Unnamed Enterprise Archive " + this.getNextDocumentID(), null, this.installation,
              this.administrator);
   }

   public void createDefaultDocument() {}

   /**
    * Walks from the node itself up through getParent until it meets an EARTreeNode and returns
    * that node's installation; a null node, or a chain with no EARTreeNode up to the root, gives
    * null.
    */
   public static ApplicationInstallationClient getInstallation(final TreeNode node) {
      TreeNode returnTo = node;
      while (returnTo != null) {
         if (returnTo instanceof EARTreeNode) {
            return ((EARTreeNode) returnTo).getInstallation();
         }

         returnTo = returnTo.getParent();
      }
      return null;
   }

}
