/*
 * Starts the server installation wizard. main sets the system look and feel and launches with the
 * config path given as the first argument, or with "config/server.xml" if there is none. launch
 * loads the server configuration from that file and runs a TextCleaner over the current folder for
 * .xml, .html, .txt and .tld files, using the platform line separator. It then opens the wizard at
 * the password step, passing the configuration and a generic platform as attributes. Read and
 * configuration errors are shown as dialogs, and no wizard opens.
 */
package com.dorbevel.gui.server.installation;

import com.dorbevel.client.textcleaner.TextCleaner;
import com.dorbevel.gui.wizard.PanelWizard;
import com.dorbevel.platform.GenericPlatform;
import com.dorbevel.server.XMLApplicationServerConfig;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.xml.sax.SAXException;

public class OrionInstallation
{
  public OrionInstallation()
  {
  }

  public static void launch()
  {
    launch( "config/server.xml" );
  }

  public static void launch( String configPath )
  {
    // Written out in full because the simple name Platform would mean this package's own Platform
    // class.
    com.dorbevel.platform.Platform platform = new GenericPlatform();
    try
    {
      XMLApplicationServerConfig config = new XMLApplicationServerConfig();
      config.init( new File( configPath ).toURL() );
      ( new TextCleaner(
        new File( "." ),
        System.getProperty( "line.separator" ),
        false,
        Arrays.asList( new String [] { ".xml", ".html", ".txt", ".tld" } ) )
      ).clean();
      Map attributes = new HashMap();
      // The tasks look values up by these keys; EnterPasswordTask and PlatformOptionsTask both
      // read "serverConfig".
      attributes.put( "serverConfig", config );
      attributes.put( "platform", platform );
      PanelWizard.showWizard( new EnterPasswordTask(), attributes );
    }
    catch( IOException e )
    {
      JOptionPane.showMessageDialog( null, e.getMessage(), "IO Error", JOptionPane.ERROR_MESSAGE );
    }
    catch( InstantiationException e )
    {
      JOptionPane.showMessageDialog( null, e.getMessage(), "Error reading config", JOptionPane.ERROR_MESSAGE );
    }
  }

  public static void main( String [] args ) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException
  {
    UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );

    if( args.length > 0 )
      launch( args[0] );
    else
      launch();
  }
}
