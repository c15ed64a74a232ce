/*
 * Builds a wizard step that chooses the JRE home and one of two compilers, then writes the choice
 * into the server configuration. The radio buttons share a group, and the item listener enables
 * only the path controls of the chosen compiler. If javac is chosen, proceed adds the tools.jar
 * path to the default application's library paths and stores that application configuration. If
 * the native compiler is chosen, it adds an "executable" setting and a "classpath" setting that
 * points at rt.jar under the chosen JRE, then stores the server configuration. In either case an
 * empty path skips the write.
 */
package com.dorbevel.gui.server.installation;

import com.dorbevel.gui.FileSelectionPanel;
import com.dorbevel.gui.wizard.AbstractWizardTask;
import com.dorbevel.gui.wizard.WizardTask;
import com.dorbevel.server.XMLApplicationServerConfig;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class JREAndCompilerSelectionTask extends AbstractWizardTask
implements ItemListener
{
  private XMLApplicationServerConfig config;

  private FileSelectionPanel fileSelectionPanel;

  private JPanel compilerSettingsPanel = new JPanel();

  private JRadioButton javacCompilerRadioButton = new JRadioButton( "Javac" );
  private JLabel toolsJarPathLabel = new JLabel( "tools.jar path" );
  /**
   * The path of new File("") is empty, so unless the user picks a file, proceed adds no tools.jar
   * entry.
   */
  private FileSelectionPanel toolsJarSelectionPanel = new FileSelectionPanel( new File( "" ), JFileChooser.FILES_ONLY, true );

  private JRadioButton nativeCompilerRadioButton = new JRadioButton( "Native compiler" );
  private JLabel compilerPathLabel = new JLabel( "Native compiler executable path" );
  /**
   * "jikes" is only the starting path shown in the chooser; proceed stores whatever path is there
   * when the native compiler is chosen.
   */
  private FileSelectionPanel nativeCompilerSelectionPanel = new FileSelectionPanel( new File( "jikes" ), JFileChooser.FILES_ONLY, true );

  public JREAndCompilerSelectionTask( XMLApplicationServerConfig config )
  {
    super( "Select JRE home and compiler", false );
    this.config = config;

    // Starts at the java.home of the JVM running this wizard. Only the native compiler branch
    // reads it.
    fileSelectionPanel = new FileSelectionPanel( new File( System.getProperty( "java.home" ) ), JFileChooser.DIRECTORIES_ONLY, true );
    fileSelectionPanel.setBorder( BorderFactory.createTitledBorder( "JRE to use" ) );
    add( fileSelectionPanel );

    compilerSettingsPanel.setBorder( BorderFactory.createTitledBorder( "Compiler settings" ) );
    compilerSettingsPanel.setLayout( new BoxLayout( compilerSettingsPanel, BoxLayout.Y_AXIS ) );

    compilerSettingsPanel.add( javacCompilerRadioButton );
    compilerSettingsPanel.add( toolsJarPathLabel );
    compilerSettingsPanel.add( toolsJarSelectionPanel );

    compilerSettingsPanel.add( nativeCompilerRadioButton );
    compilerSettingsPanel.add( compilerPathLabel );
    compilerSettingsPanel.add( nativeCompilerSelectionPanel );

    add( compilerSettingsPanel );

    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add( javacCompilerRadioButton );
    buttonGroup.add( nativeCompilerRadioButton );
    // The native compiler controls start disabled to match javac, which is selected below.
    nativeCompilerSelectionPanel.setEnabled( false );
    compilerPathLabel.setEnabled( false );
    nativeCompilerRadioButton.addItemListener( this );
    javacCompilerRadioButton.addItemListener( this );
    // Selecting javac after the listeners are added fires itemStateChanged, so the enabled states
    // are set through the same path the user's clicks take.
    javacCompilerRadioButton.setSelected( true );
  }

  public WizardTask proceed()
  {
    if( javacCompilerRadioButton.isSelected() )
    {
      // An empty path means no tools.jar was chosen, and nothing is stored.
      if( toolsJarSelectionPanel.getSelectedFile().getPath().length() > 0 )
      {
        try
        {
          this.config.getDefaultApplicationConfig().getLibraryPaths().add(
            toolsJarSelectionPanel.getSelectedFile().getPath()
          );
          this.config.getDefaultApplicationConfig().store();
        }
        catch( InstantiationException e )
        {
          JOptionPane.showMessageDialog( this, e.getMessage(), "Configuration error", JOptionPane.ERROR_MESSAGE );
        }
        catch( IOException e )
        {
          JOptionPane.showMessageDialog( this, e.getMessage(), "IO Error", JOptionPane.ERROR_MESSAGE );
        }
      }
    }
    else
    {
      if( nativeCompilerSelectionPanel.getSelectedFile().getPath().length() > 0 )
      {
        try
        {
          this.config.addCompilerSetting( "executable", nativeCompilerSelectionPanel.getSelectedFile().getPath() );
          // Builds the classpath from the chosen JRE folder; for example, "/opt/jre" with "/" as
          // separator gives "/opt/jre/lib/rt.jar".
          this.config.addCompilerSetting( "classpath", new StringBuffer().append( fileSelectionPanel.getSelectedFile().getPath() ).append( File.separator ).append( "lib" ).append( File.separator ).append( "rt.jar" ).toString() );
          this.config.store();
        }
        catch( IOException e )
        {
          JOptionPane.showMessageDialog( this, e.getMessage(), "IO Error", JOptionPane.ERROR_MESSAGE );
        }
      }
    }
    // Returns null whichever branch ran and whether or not a save failed.
    return null;
  }

  public boolean canProceed()
  {
    // Always true, so the user can go on without choosing any path.
    return true;
  }

  /**
   * Both buttons fire on select and on deselect. Reading the javac button's current state, not the
   * event, gives the same result for each of these events.
   */
  public void itemStateChanged( ItemEvent e )
  {
    toolsJarSelectionPanel.setEnabled( javacCompilerRadioButton.isSelected() );
    toolsJarPathLabel.setEnabled( javacCompilerRadioButton.isSelected() );
    nativeCompilerSelectionPanel.setEnabled( !javacCompilerRadioButton.isSelected() );
    compilerPathLabel.setEnabled( !javacCompilerRadioButton.isSelected() );
  }
}
