/*
 * Panel type that adds no members of its own to JPanel.
 */
package com.dorbevel.client.assembler;

import javax.swing.JPanel;

public class SecurityRolesPanel extends JPanel
{
}
