/*
 * Builds the right-click menu for a naming-tree selection. Each entry wraps an action bound either
 * to container, which holds the selected names, or to subContainer, the directory that Create,
 * Paste, Import and Refresh act on. When subContainer is null, those directory entries are left
 * out and Paste is disabled, so the same menu works for a selection that is not a directory.
 */
package com.dorbevel.gui.naming;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.naming.ContextContainer;

import java.awt.Toolkit;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ContextPopupMenu
  extends JPopupMenu
{
  protected ContextContainer container;
  protected List names;

  public ContextPopupMenu(ContextContainer container, ContextContainer subContainer, List names)
  {
    this.container = container;
    this.names = names;

    if (subContainer != null) {
      add(GUIUtils.createMenuItem("Create Item", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("new"), new CreateContextValueAction(subContainer, false)));
      add(GUIUtils.createMenuItem("Create Directory", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("new"), new CreateContextValueAction(subContainer, true)));

      addSeparator();
    }
    JMenuItem cutItem = GUIUtils.createMenuItem("Cut", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("cut"), new CopyContextAction(container, names, true));
    add(cutItem);

    JMenuItem copyItem = GUIUtils.createMenuItem("Copy", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("copy"), new CopyContextAction(container, names, false));
    add(copyItem);

    JMenuItem pasteItem = GUIUtils.createMenuItem("Paste", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("paste"), new PasteToContextAction(subContainer));
    // Paste is greyed out when there is no target directory or the system clipboard is empty. This
    // check runs once, while the menu is built, so later clipboard changes do not update it.
    if ((subContainer == null) || (Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this) == null))
    {
      pasteItem.setEnabled(false);
    }
    add(pasteItem);

    addSeparator();

    add(GUIUtils.createMenuItem("Export Items", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("export"), new ExportItemsAction(container, names)));

    if (subContainer != null) {
      add(GUIUtils.createMenuItem("Import Items", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("import"), new ImportItemsAction(subContainer)));
      add(GUIUtils.createMenuItem("Import URL", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("import"), new ImportItemFromURLAction(subContainer, null)));
    }

    addSeparator();

    // The rename action is always built from the first name, even for a multi-selection, and is
    // then disabled unless exactly one name is selected; two selected names give a disabled
    // Rename.
    JMenuItem renameItem = GUIUtils.createMenuItem("Rename", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("saveAs"), new RenameContextValueAction(container, names.get(0).toString()));
    if (names.size() != 1) {
      renameItem.setEnabled(false);
    }
    add(renameItem);
    // Cut, Copy, Export and Delete all act on the whole names list inside container.
    add(GUIUtils.createMenuItem("Delete", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("delete"), new RemoveContextValueAction(container, names)));

    addSeparator();
    if (subContainer != null) {
      add(GUIUtils.createMenuItem("Refresh", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("refresh"), new RefreshContextAction(subContainer)));
    }
  }
}
