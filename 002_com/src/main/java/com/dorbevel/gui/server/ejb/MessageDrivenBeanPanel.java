/*
 * Panel for a message-driven bean that lays out top to bottom and shows only a caption label with
 * the given name. The administrator passed in is kept in a field.
 */
package com.dorbevel.gui.server.ejb;

import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.ejb.administration.MessageDrivenBeanAdministrator;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessageDrivenBeanPanel extends JPanel
{
	private String                         name;
	private MessageDrivenBeanAdministrator administrator;

public MessageDrivenBeanPanel (String name, MessageDrivenBeanAdministrator administrator)
{
	this.name = name;
	this.administrator = administrator;

	setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));

	JLabel nameLabel = new JLabel (name);
	GUIUtils.makeCaption (nameLabel);
	add (nameLabel);
}

}
