/*
 * Menu of the EJB assembler's add actions, covering beans, dependent objects, relationships,
 * security roles, client jars, container transactions and method permissions. Each item pairs an
 * icon, looked up by a mapping key in the shared default renderer, with an action bound to the
 * assembler.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.GUIUtils;

import javax.swing.JMenu;

public class EJBJarMenu extends JMenu
{
  public EJBJarMenu(String aName, EJBAssembler aAssembler)
  {
    super(aName);
    // The assembler is stored before the items are built, since every action below is built from
    // this field.
    assembler = aAssembler;

    // Items appear in the menu in the order they are added here.
    add(GUIUtils.createMenuItem(
      AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("addEJB"),
      new AddBeanAction("Add EJB", assembler)));

    add(GUIUtils.createMenuItem(
      AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("addDependent"),
      new AddDependentAction("Add Dependent Object", assembler)));

    add(GUIUtils.createMenuItem(
      AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("addRelation"),
      new AddRelationAction("Add EJB-Relationship", assembler)));

    add(GUIUtils.createMenuItem(
      AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("addRole"),
      new AddSecurityRoleAction("Add Security-Role", assembler)));

    add(GUIUtils.createMenuItem(
      AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("addClientJar"),
      new AddClientJarAction("Add Client-Jar", assembler)));

    add(GUIUtils.createMenuItem(
      AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("addContainerTransaction"),
      new AddContainerManagedTransactionAction("Add Container-Transaction", assembler)));

    add(GUIUtils.createMenuItem(
      AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("addMethodPermission"),
      new AddMethodPermissionAction("Add Method-Permission", assembler)));
  }

  protected EJBAssembler assembler;
}
