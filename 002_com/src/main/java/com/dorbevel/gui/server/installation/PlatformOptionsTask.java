/*
 * Builds a wizard step with two check boxes: one to run as a service, which starts unchecked, and
 * one to create shortcuts, which starts checked. It keeps the Platform passed in and always allows
 * the user to go on. proceed reads the "serverConfig" attribute and returns null, whatever the
 * boxes show. The document listener methods ask the wizard to re-evaluate, as in the password
 * step.
 */
package com.dorbevel.gui.server.installation;

import com.dorbevel.gui.wizard.AbstractWizardTask;
import com.dorbevel.gui.wizard.WizardTask;
import com.dorbevel.server.ApplicationServerConfig;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PlatformOptionsTask extends AbstractWizardTask
implements DocumentListener
{
  private JCheckBox runAsServiceBox = new JCheckBox( "Run as service" );
  private JCheckBox createShortcutsBox = new JCheckBox( "Create shortcuts" );

  private Platform platform;

  public PlatformOptionsTask( Platform platform )
  {
    super( "Platform options", true );
    this.platform = platform;
    // Shortcuts are on by default, while the service option is left off.
    createShortcutsBox.setSelected( true );
    add( new JLabel( "If you want Orion to run even if you're not logged in (as a server) then check the box below." ) );
    add( runAsServiceBox );
    add( new JLabel( "Check the box below if you want to add Orion shortcuts to your start menu." ) );
    add( createShortcutsBox );
  }

  public WizardTask proceed()
  {
    ApplicationServerConfig config = (ApplicationServerConfig)( getWizard().getAttribute( "serverConfig" ) );
    if( runAsServiceBox.isSelected() )
    {
    }
    return null;
  }

  public void changedUpdate( DocumentEvent e )
  {
    getWizard().reevaluate();
  }

  public void removeUpdate( DocumentEvent e )
  {
    changedUpdate( e );
  }

  public void insertUpdate( DocumentEvent e )
  {
    changedUpdate( e );
  }

  public boolean canProceed()
  {
    // Neither box is required, so proceed is always allowed.
    return true;
  }
}
