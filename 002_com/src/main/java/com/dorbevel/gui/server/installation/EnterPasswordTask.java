/*
 * Builds a wizard step that asks for the administrator password twice and applies it to the system
 * application's admin user. Each edit in either field makes the wizard call canProceed again, so
 * the step can only advance once the password is non-empty and both fields match. proceed reads
 * the server configuration from the wizard attribute "serverConfig". If no admin user exists, it
 * creates one named "admin", sets the password, clears the deactivated flag and stores the user
 * manager. It then hands the same configuration to the JRE and compiler step.
 */
package com.dorbevel.gui.server.installation;

import com.dorbevel.gui.wizard.AbstractWizardTask;
import com.dorbevel.gui.wizard.WizardTask;
import com.dorbevel.security.User;
import com.dorbevel.security.UserAlreadyExistsException;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.ApplicationServerUser;
import com.dorbevel.server.XMLApplicationServerConfig;

import java.io.IOException;

import oracle.security.jazn.realm.DeactivatableUser;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EnterPasswordTask extends AbstractWizardTask
implements DocumentListener
{
  private JPasswordField passwordField = new JPasswordField();
  private JPasswordField confirmationField = new JPasswordField();

  public EnterPasswordTask()
  {
    super( "Enter admin user password", true );
    add( new JLabel( "Password" ) );
    add( passwordField );
    add( new JLabel( "Password (confirmation)" ) );
    add( confirmationField );
    // Both documents report to this task, so typing in either field changes whether the wizard
    // lets the user go on.
    passwordField.getDocument().addDocumentListener( this );
    confirmationField.getDocument().addDocumentListener( this );
    passwordField.setToolTipText( "Password for the administrator account" );
    confirmationField.setToolTipText( "Confirmed password for the administration account" );
  }

  public WizardTask proceed()
  {
    // The launcher stores the config under "serverConfig".
    XMLApplicationServerConfig config = (XMLApplicationServerConfig)( getWizard().getAttribute( "serverConfig" ) );
    try
    {
      // The administrator is kept by the system application's user manager.
      UserManager userManager = config.getSystemApplicationConfig().getUserManager();
      User user = userManager.getAdminUser();
      if( user == null )
        user = userManager.createUser( "admin", new String( passwordField.getPassword() ) );
      // This runs for a new user and for an existing one alike, so an existing admin also gets the
      // password typed here.
      user.setPassword( new String( passwordField.getPassword() ) );
      // Only these two user types carry a deactivated flag here; a user of any other type is
      // stored with its flag left as it was.
      if( user instanceof ApplicationServerUser )
      {
        ((ApplicationServerUser) user).setDeactivated( false );
      }
      else if( user instanceof DeactivatableUser )
      {
        ((DeactivatableUser) user).setDeactivated( false );
      }
      // Nothing is written to disk until this call, so a failure here leaves the new password
      // unsaved.
      userManager.store();
    }
    catch( UserAlreadyExistsException e )
    {

    }
    catch( InstantiationException e )
    {
      JOptionPane.showMessageDialog( this, e.getMessage(), "Error creating admin user", JOptionPane.ERROR_MESSAGE );
    }
    catch( IOException e )
    {
      JOptionPane.showMessageDialog( this, e.getMessage(), "IO Error creating admin user", JOptionPane.ERROR_MESSAGE );
    }
    // Reached after the error dialogs as well, so the wizard moves on even when the admin user
    // could not be stored.
    return new JREAndCompilerSelectionTask( config );
  }

  /**
   * Insert and remove events come here too, so every kind of edit triggers the same re-check.
   */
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
    // Compares the full contents of both fields: "abc" and "abc" passes, while "abc" and "abd", or
    // two empty fields, does not.
    return ( passwordField.getPassword() != null ) &&
      ( passwordField.getPassword().length > 0 ) &&
      new String( passwordField.getPassword() ).equals( new String( confirmationField.getPassword() ) );
  }
}
