/*
 * Swing action that asks for a role name and adds a SecurityRole with that name to its container;
 * Cancel adds nothing, an empty name is still added.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.deployment.SecurityRoleContainer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class AddSecurityRoleAction extends AbstractAction {
	private SecurityRoleContainer container;

	public AddSecurityRoleAction(String name,SecurityRoleContainer container) {
		super(name);
		this.container=container;
	}

	public void actionPerformed(ActionEvent ae) {
		String roleName = JOptionPane.showInputDialog(null,
				"Role name?");

		if (roleName == null) return;

		container.addSecurityRole(new SecurityRole(roleName));		
	}
}
