/*
 * Shows a named naming context as one panel. A bold caption, the manifest's Main-Class and
 * Class-Path read through a ContextLocation, and a scrollable tree of the context are stacked top
 * to bottom in a vertical box layout.
 */
package com.dorbevel.gui;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.naming.ContextTreeNode;
import com.dorbevel.naming.ContextContainer;
import com.dorbevel.naming.ContextLocation;

import java.awt.Dimension;

import javax.naming.Context;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class JarPanel
	extends JPanel
{
	private ContextLocation location = new ContextLocation();
	private ManifestPanel manifestPanel;
	private JTree tree;

	public JarPanel( String name, Context context )
	{
		super();

		// The context must be set before ManifestPanel is built, because that panel reads the
		// manifest attributes in its constructor.
		this.location.context = context;

		tree = new DragTree();

		// Renderer
		if ( AssemblerPanel.DEFAULT_RENDERER != null )
		{
			tree.setCellRenderer( AssemblerPanel.DEFAULT_RENDERER );
		}

		JLabel nameLabel = new JLabel( name );
		GUIUtils.makeCaption( nameLabel );

		manifestPanel = new ManifestPanel( location, false );
		manifestPanel.setBorder( BorderFactory.createTitledBorder( "Manifest" ) );
		// A 1000-pixel preferred width lets the panel stretch across the box layout while keeping
		// its natural height.
		manifestPanel.setPreferredSize( new Dimension( 1000, (int) manifestPanel.getPreferredSize().getHeight() ) );

		setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
		add( nameLabel );
		add( manifestPanel );

		tree.setModel( new DefaultTreeModel(
			new ContextTreeNode( null, null, new ContextContainer( context, name ), null )
		) );

		tree.setPreferredSize( new Dimension( 1000, 1000 ) );
		add( new JScrollPane( tree ) );
	}
}
