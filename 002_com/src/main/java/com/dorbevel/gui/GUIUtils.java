/*
 * Static Swing helpers for the GUI: a counter that ends the JVM when the last application exits,
 * tree lookups, label, button and menu-item factories, error dialogs, border wrappers, an uptime
 * formatter and frame centering. No state is kept except the counter and the public currentFile
 * field.
 */
package com.dorbevel.gui;

import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.client.assembler.DocumentContainer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class GUIUtils
{
	private static int applicationsRunning;
	public static File currentFile;

	public static void enterApplication()
	{
		applicationsRunning++;
	}

	/**
	 * Each call undoes one enterApplication, and the JVM ends only when the count reaches zero.
	 * With two applications entered, the first exit leaves 1 and returns; the second reaches 0 and
	 * calls System.exit with its code.
	 */
	public static void exitApplication( int code )
	{
		if ( --applicationsRunning == 0 )
		{
			System.exit( code );
		}
	}

	/**
	 * Selects the node under the mouse, replacing any current selection, and returns it. A click
	 * on empty space clears the selection and returns null.
	 */
	public static Object getTreeObject( JTree tree, MouseEvent e )
	{
		TreePath selectionPath = tree.getPathForLocation( e.getX(), e.getY() );
		TreePath[] selections = tree.getSelectionPaths();

		tree.setSelectionPath( selectionPath );

		if ( selectionPath != null )
		{
			return selectionPath.getLastPathComponent();
		}

		return null;
	}

	/**
	 * Returns the nearest node whose class is type or a subtype, starting with node itself and
	 * moving up through parents. Returns null if no node up to the root matches.
	 */
	public static TreeNode getParent( TreeNode node, Class type )
	{
		while ( node != null )
		{
			if ( type.isAssignableFrom( node.getClass() ) )
			{
				return node;
			}

			node = node.getParent();
		}

		return null;
	}

	public static void centerComponent( JComponent c )
	{
		c.setAlignmentX( Component.CENTER_ALIGNMENT );

		if ( c instanceof JLabel )
		{
			( (JLabel) c ).setHorizontalAlignment( JLabel.CENTER );
		}
		else if ( c instanceof AbstractButton )
		{
			( (AbstractButton) c ).setHorizontalAlignment( AbstractButton.CENTER );
		}
		else if ( c instanceof JTextField )
		{
			( (JTextField) c ).setHorizontalAlignment( JTextField.CENTER );
		}
	}

	/**
	 * Caps the maximum height at the preferred height, so a box layout can widen the field but not
	 * stretch it vertically.
	 */
	public static void fixFieldHeight( JTextField field )
	{
		field.setMaximumSize( new Dimension( field.getMaximumSize().width, field.getPreferredSize().height ) );
	}

	public static void makeCaption( JLabel label )
	{
		label.setFont( label.getFont().deriveFont( Font.BOLD, 20.0F ) );
	}

	public static JLabel createCaption( String caption )
	{
		JLabel label = new JLabel( caption );

		label.setFont( label.getFont().deriveFont( Font.BOLD, 20.0F ) );
		centerComponent( label );

		return label;
	}

	public static JButton createButton( String name, ImageIcon image )
	{
		if ( image == null )
		{
			return new JButton( name );
		}
		else
		{
			return new JButton( name, image );
		}
	}

	public static JMenuItem createMenuItem( ImageIcon image, AbstractAction action )
	{
		return createMenuItem( (String) action.getValue( Action.NAME ), image, action );
	}

	/**
	 * Like createMenuItem(ImageIcon, AbstractAction), for any action and icon; the action's NAME
	 * becomes the label.
	 */
	public static JMenuItem createMenuItem( Icon image, Action action )
	{
		JMenuItem item = new JMenuItem( (String) action.getValue( Action.NAME ), image );

		item.addActionListener( action );

		return item;
	}

	public static JMenuItem createMenuItem( String name, ImageIcon image, ActionListener action )
	{
		JMenuItem item;

		if ( image == null )
		{
			item = new JMenuItem( name, (Icon) null );
		}
		else
		{
			item = new JMenuItem( name, image );
		}

		item.addActionListener( action );

		return item;
	}

	public static void notImplemented()
	{
		JOptionPane.showMessageDialog( null, "This feature is not yet implemented", "Not implemented", JOptionPane.ERROR_MESSAGE, null );
	}

	/**
	 * Titles the dialog with a short category for remote, IO, SQL and naming exceptions, and with
	 * the class name for anything else. RemoteException is tested before IOException because it is
	 * a subclass of it.
	 */
	public static void displayException( JComponent component, Throwable t )
	{
		String friendlyType;

		if ( t instanceof RemoteException )
		{
			friendlyType = "Communication error";
		}
		else if ( t instanceof IOException )
		{
			friendlyType = "IO error";
		}
		else if ( t instanceof SQLException )
		{
			friendlyType = "SQL error";
		}
		else if ( t instanceof NamingException )
		{
			friendlyType = "Naming error";
		}
		else
		{
			friendlyType = t.getClass().getName();
		}

		JOptionPane.showMessageDialog( component, t.getMessage(), friendlyType, JOptionPane.ERROR_MESSAGE, null );
	}

	/**
	 * Formats milliseconds as days plus zero-padded hours, minutes and seconds. For 90061000 ms:
	 * 90061 s gives 1 day, 25 % 24 = 1 hour, 1501 % 60 = 1 minute and 90061 % 60 = 1 second,
	 * giving "1 days 01:01:01".
	 */
	public static String formatTime( long timeUp )
	{
		int daysUp = (int) ( timeUp / 1000L / 60 / 60 / 24 );
		int hoursUp = (int) ( timeUp / 1000L / 60 / 60 ) % 24;
		int minutesUp = (int) ( timeUp / 1000L / 60 ) % 60;
		int secondsUp = (int) ( timeUp / 1000L ) % 60;

		return daysUp
		+ " days "
		+ ( hoursUp / 10 ) + ( hoursUp % 10 )
		+ ":"
		+ ( minutesUp / 10 ) + ( minutesUp % 10 )
		+ ":"
		+ ( secondsUp / 10 ) + ( secondsUp % 10 );
	}

	/**
	 * Walks up to the first DocumentContainer whose document is not null and returns that
	 * document's assembler. Containers with a null document are passed over, and null is returned
	 * if none is found.
	 */
	public static Component getComponentForNode( TreeNode node )
	{
		while ( node != null )
		{
			if ( node instanceof DocumentContainer )
			{
				AssemblerDocumentFrame frame = ( (DocumentContainer) node ).getDocument();

				if ( frame != null )
				{
					return frame.getAssembler();
				}
			}

			node = node.getParent();
		}

		return null;
	}

	/**
	 * Unlike displayException, unmatched throwables get the title "General error", and
	 * InstantiationException is shown as a configuration error.
	 */
	public static void displayError( Throwable throwable, Component component )
	{
		String topic = "General error";

		if ( throwable instanceof RemoteException )
		{
			topic = "Communication error";
		}
		else if ( throwable instanceof IOException )
		{
			topic = "IO error";
		}
		else if ( throwable instanceof InstantiationException )
		{
			topic = "Configuration error";
		}

		JOptionPane.showMessageDialog( component, throwable.getMessage(), topic, JOptionPane.ERROR_MESSAGE );
	}

	/**
	 * An existing border is kept inside the new titled one, so the title is drawn around it.
	 */
	public static void addTitledBorder( JComponent component, String title )
	{
		if ( component.getBorder() == null )
		{
			component.setBorder( BorderFactory.createTitledBorder( title ) );
		}
		else
		{
			component.setBorder(
				BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder( title ),
					component.getBorder()
				)
			);
		}
	}

	public static JPanel wrapWithTitle( JComponent component, String title )
	{
		JPanel wrapper = new JPanel();
		wrapper.setLayout( new BoxLayout( wrapper, BoxLayout.Y_AXIS ) );
		wrapper.setBorder( BorderFactory.createTitledBorder( title ) );
		wrapper.add( component );

		return wrapper;
	}

    /**
     * Uses the frame's current size, so it only centers correctly after the size is set. A frame
     * larger than the screen gets a negative origin.
     */
    public static void centerFrame( Frame frame )
	{
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        frame.setLocation(
            ( screenSize.width - frame.getSize().width ) / 2,
            ( screenSize.height - frame.getSize().height ) / 2
        );
    }
}
