/*
 * Builds a configuration panel with a single "Servlets" tab and a row of OK, Apply and Cancel
 * buttons at the bottom. The tab stacks a titled servlet table with Configure, Add and Remove
 * buttons above a titled properties form. The servlet rows come from one remote call to the
 * application's administrator made during construction, so a RemoteException there makes the
 * constructor throw.
 */
package com.dorbevel.gui.server.http;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class HttpApplicationConfigPanel extends JPanel
{
private JTabbedPane pane;
private HttpApplicationInteractor interactor;

public HttpApplicationConfigPanel (HttpApplicationInteractor interactor) throws RemoteException
{
	this.interactor = interactor;

	this.setLayout (new BorderLayout ());
	
	this.pane = new JTabbedPane ();
	this.populatePane ();

	JPanel buttonPanel = new JPanel ();
	// The JPanel uses its default FlowLayout, which ignores the string names, so the buttons sit
	// left to right in the order they are added.
	buttonPanel.add ("west", new JButton ("OK"));
	buttonPanel.add ("center", new JButton ("Apply"));
	buttonPanel.add ("east", new JButton ("Cancel"));
	
	// With BorderLayout and no constraint, the tabbed pane takes the center region.
	this.add (pane);
	this.add (buttonPanel, BorderLayout.SOUTH);
}

protected void populatePane () throws RemoteException
{
	this.getPane ().add ("Servlets", this.createServletsBox ());
}

private Box createServletsBox () throws RemoteException
{
	Box box = Box.createVerticalBox ();

	JPanel infoPanel = new JPanel ();

	JComboBox comboBox = new JComboBox ();
	comboBox.setEditable (true);

	JPanel spacePanel;
	infoPanel.setBorder (BorderFactory.createEmptyBorder (3, 3, 3, 3));
	// GridLayout also ignores the string names and fills cells row by row in add order. The seven
	// components give row one: Description, IP Address, Port; row two: text field, combo box, text
	// field; row three: the Advanced button and two empty cells.
	infoPanel.setLayout (new GridLayout (3, 3, 2, 2));
	infoPanel.add (new JLabel ("Description"));
	infoPanel.add ("east", new JLabel ("IP Address"));
	infoPanel.add ("southeast", new JLabel ("Port"));

	infoPanel.add ("north", new JTextField ());
	infoPanel.add ("center", comboBox);
	infoPanel.add ("south", new JTextField ());
	infoPanel.add ("east", new JButton ("Advanced..."));

	JPanel servletTablePanel = new JPanel ();
	servletTablePanel.setLayout (new FlowLayout (FlowLayout.LEADING, 3, 1));

	// The defined servlets are fetched from the remote administrator here, each time this box is
	// built.
	JTable servletTable = new JTable (new ServletTableModel (this.interactor.getAdministrator ().getDefinedServlets ()));
	servletTable.setAutoResizeMode (JTable.AUTO_RESIZE_ALL_COLUMNS);
	
	JScrollPane servletTableScrollPane = new JScrollPane (servletTable);
	// The table panel uses FlowLayout, so the BorderLayout.WEST and EAST constraints are ignored,
	// and the table and its buttons follow each other left to right.
	servletTablePanel.add (servletTableScrollPane, BorderLayout.WEST);
	servletTableScrollPane.setPreferredSize (new Dimension (300, 200));

	JPanel servletTableButtonsPanel = new JPanel ();
	// Add, given no constraint, goes to the center, so the buttons stack as Configure, Add, Remove
	// from top to bottom.
	servletTableButtonsPanel.setLayout (new BorderLayout (3, 3));
	servletTableButtonsPanel.add (new JButton ("Configure"), BorderLayout.NORTH);
	servletTableButtonsPanel.add (new JButton ("Add"));
	servletTableButtonsPanel.add (new JButton ("Remove"), BorderLayout.SOUTH);
						
	servletTablePanel.add (servletTableButtonsPanel, BorderLayout.EAST);

	spacePanel = new JPanel ();
	spacePanel.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder (), "Servlets"));
	
	spacePanel.add (servletTablePanel);
	
	// The vertical box puts the Servlets section above the Servlet Properties section, in add
	// order.
	box.add (spacePanel);

	JPanel servletTableSpacePanel = new JPanel ();
	servletTableSpacePanel.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder (), "Servlet Properties"));
	
	servletTableSpacePanel.add (infoPanel);

	box.add (servletTableSpacePanel);

	return box;
}

protected JTabbedPane getPane ()
{
	return this.pane;
}

}
