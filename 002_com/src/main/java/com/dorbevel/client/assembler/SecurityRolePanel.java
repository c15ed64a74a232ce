/*
 * Panel for one SecurityRole's name and description, built on DescribablePanel. In deployment mode
 * only, it adds an "Implies all" checkbox whose changes are written straight back to the role.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.gui.DescribablePanel;
import com.dorbevel.server.deployment.SecurityRole;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

public class SecurityRolePanel extends DescribablePanel
  implements ItemListener
{
  protected SecurityRole role;
  private JCheckBox impliesAllBox = new JCheckBox("Implies all");
  
  public SecurityRolePanel(boolean deployment)
  {
    super(null, "Role name", "Description", deployment, !deployment);
    
    setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    
    if (deployment)
    {
      impliesAllBox.addItemListener(this);
      add(impliesAllBox);
    }
  }
  
  public void setSecurityRole(SecurityRole role)
  {
    setDescribable(role);
    this.role = role;
    
    // deployment is the field inherited from DescribablePanel. setSelected fires an item event
    // when the state changes, which writes the same value back to the role.
    if (deployment)
      impliesAllBox.setSelected(role.impliesAll());
  }
  
  public void itemStateChanged(ItemEvent event)
  {
    Object source = event.getSource();
    
    // setSecurityRole must have run before the box is toggled, since role starts null.
    if (source == impliesAllBox)
      role.setImpliesAll(impliesAllBox.isSelected());
  }
}
