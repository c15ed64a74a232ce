/*
 * Describable panel that edits an archive's display name and description under the labels "Display
 * Name" and "Description", and keeps a reference to the archive.
 */
package com.dorbevel.client.eardeployer;

import com.dorbevel.gui.DescribablePanel;
import com.dorbevel.server.deployment.EnterpriseArchive;

public class EARDeploymentPanel extends DescribablePanel {
   private EnterpriseArchive archive;

   public EARDeploymentPanel(final EnterpriseArchive theArchive) {
      super(theArchive, "Display Name", null, "Description", true, false);
      this.archive = theArchive;
   }
}
