/*
 * Builds a modal Preferences dialog over a given frame, with one coding-style tab and OK/Cancel
 * buttons, then centres it on the screen. The tab holds two line-feed choice boxes, a scope-start
 * check box that starts checked, and a spaces-for-tabs check box, all created fresh for each
 * dialog. Both buttons end by hiding the dialog, and OK is the root pane's default button.
 */
package com.dorbevel.client.ejbmaker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class EJBMakerPreferences
	extends JDialog
{
	public EJBMakerPreferences( JFrame window )
	{
		// Modal, so show returns only after the dialog has been hidden.
		super( window, "Preferences", true );
		JPanel paneLayout = new JPanel();
		paneLayout.setLayout( new BorderLayout() );

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab
			(EJBMaker.RESOURCES.getString("codingStyle"),
			 null,
			 createConnectingPanel());
		paneLayout.add( tabbedPane, BorderLayout.CENTER );
		paneLayout.add( createButtonPanel(), BorderLayout.SOUTH );
		getContentPane().add(paneLayout);

		// pack must run before centerDialog, which reads the packed size.
		pack();
		centerDialog();
	}


	public JPanel createButtonPanel()
	{
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout( new FlowLayout( FlowLayout.RIGHT ) );

		JButton cancelButton = new JButton("Cancel" );
		cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					cancel();
				}
			}
			);
		buttonPane.add( cancelButton );

		JButton okButton = new JButton( "OK" );
		okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					commit();
				}
			}
			);

		buttonPane.add( okButton );

		// Pressing Enter in the dialog activates OK.
		getRootPane().setDefaultButton
			(okButton);
		return buttonPane;
	}

	public JPanel createConnectingPanel()
	{

		JPanel panel = new JPanel();

		JPanel protocolPanel = new JPanel();

		JLabel protocolLabel = new JLabel( "Linefeeds in source code" );
		JComboBox protocol = new JComboBox();
		protocol.addItem("System default" );
		// The entries are literal backslash sequences for display, not actual line-feed
		// characters.
		protocol.addItem("\\n" );
		protocol.addItem("\\r\\n" );
		protocolPanel.add( protocolLabel );
		protocolPanel.add( protocol );

		JPanel attachmentPanel = new JPanel();

		JLabel attachmentLabel = new JLabel( "Linefeeds in ejb-jar.xml" );
		JComboBox attach = new JComboBox();
		attach.addItem("System default" );
		attach.addItem("\\n" );
		attach.addItem("\\r\\n" );
		attachmentPanel.add( attachmentLabel );
		attachmentPanel.add( attach );

		JCheckBox separateScopeStartLineBox = new JCheckBox(EJBMaker.RESOURCES.getString("separateScopeStartLine"));
		JCheckBox compressBox = new JCheckBox("Use spaces instead of tabs");

		// Starts checked, matching the default that EJBMakerOld gives its own check box.
		separateScopeStartLineBox.setSelected( true );

		panel.add( protocolPanel );
		panel.add( attachmentPanel );
		panel.add( separateScopeStartLineBox );
		panel.add( compressBox );

		return panel;
	}


	protected void centerDialog()
	{
		// Centres the dialog by subtracting half its size from half the screen size: a 1280x1024
		// screen and a 400x300 dialog give x=640-200=440 and y=512-150=362.
		Dimension screenSize = this.getToolkit().getScreenSize();
		Dimension size = this.getSize();
		screenSize.height = screenSize.height / 2;
		screenSize.width = screenSize.width / 2;
		size.height = size.height / 2;
		size.width = size.width / 2;
		int y = screenSize.height - size.height;
		int x = screenSize.width - size.width;
		this.setLocation( x, y );
	}

	public void cancel()
	{
		// Hiding the dialog is what lets a blocked show call return.
		setVisible( false );
	}

	public void commit()
	{
		setVisible( false );
	}

}
