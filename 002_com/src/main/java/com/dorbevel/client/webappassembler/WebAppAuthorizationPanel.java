/*
 * Edits the authentication method of a web application descriptor using four grouped radio
 * buttons, plus the realm name for basic auth and the login and error pages for form auth.
 * Selecting a button sets the method in the descriptor, and then init syncs the buttons and
 * enables only the fields of the chosen method. Text fields are written back when they lose focus.
 * In deployment mode every control is read-only and setArchive shows only the controls of the
 * current method. setArchive must run before any event reaches the listeners, since they all use
 * the stored descriptor.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.HttpApplicationConfig;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

// auth methods: 1 basic, 2 digest, 4 form, 8 client-cert
public class WebAppAuthorizationPanel
  extends JPanel
  implements ItemListener, FocusListener {

  private HttpApplicationDescriptor archive;

  private JLabel realmNameLabel = new JLabel("Realm name");
  private JLabel formLoginPageLabel = new JLabel("Form login page");
  private JLabel formErrorPageLabel = new JLabel("Form error page");
  
  private JRadioButton basicAuthButton   = new JRadioButton("Basic auth");
  private JRadioButton digestAuthButton  = new JRadioButton("Digest auth");
  private JRadioButton formAuthButton    = new JRadioButton("Form auth");
  private JRadioButton sslAuthButton     = new JRadioButton("Client-cert auth");
  /**
   * Grouping makes the buttons exclusive, so selecting one deselects the others.
   */
  private ButtonGroup authTypeGroup      = new ButtonGroup();

  private JTextField realmNameTextField  = new JTextField();
  private JTextField formLoginPageTextField = new JTextField();
  private JTextField formErrorPageTextField = new JTextField();
  
  /**
   * Guards init against re-entry, because its setSelected calls fire itemStateChanged, which calls
   * init again.
   */
  private boolean inInitCall;
  
  private boolean deployment;
  /**
   * The value -1 matches no method, so the first setArchive in deployment mode always lays out the
   * controls.
   */
  private int previousAuthMethod = -1;
  
  public WebAppAuthorizationPanel(boolean deployment) {
    this.deployment = deployment;
    
    basicAuthButton.addItemListener(this);
    digestAuthButton.addItemListener(this);
    formAuthButton.addItemListener(this);
    sslAuthButton.addItemListener(this);

    authTypeGroup.add(basicAuthButton);
    authTypeGroup.add(digestAuthButton);
    authTypeGroup.add(formAuthButton);
    authTypeGroup.add(sslAuthButton);

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    formLoginPageTextField.addFocusListener(this);
    formErrorPageTextField.addFocusListener(this);
    realmNameTextField.addFocusListener(this);

    // Deployment mode disables the buttons and makes the fields read-only; the controls are not
    // added here but in setArchive.
    if(deployment){
      basicAuthButton.setEnabled(false);
      digestAuthButton.setEnabled(false);
      formAuthButton.setEnabled(false);
      sslAuthButton.setEnabled(false);
      realmNameTextField.setEditable(false);
      formLoginPageTextField.setEditable(false);
      formErrorPageTextField.setEditable(false);
    }

    if(!deployment){
      add(basicAuthButton);
      add(realmNameLabel);
      add(realmNameTextField);
      
      add(digestAuthButton);

      add(formAuthButton);
      add(formLoginPageLabel);
      add(formLoginPageTextField);
      add(formErrorPageLabel);
      add(formErrorPageTextField);

      add(sslAuthButton);
    }
  }

  public void setArchive(HttpApplicationDescriptor archive) {
    this.archive = archive;

    realmNameTextField.setText(archive.getRealm());
    formLoginPageTextField.setText(archive.getFormLoginPage());
    formErrorPageTextField.setText(archive.getFormErrorPage());

    // in deployment mode only the controls of the current auth method are shown
    if(deployment && archive.getAuthMethod() != previousAuthMethod ){
      // Each branch adds the controls for the matching method and removes the others; for a method
      // that matches none of the four, nothing is added or removed. The layout is redone only when
      // the method has changed since the last call, so basic followed by basic again skips it.
      if(archive.getAuthMethod()==HttpApplicationConfig.AUTH_BASIC){
        add(basicAuthButton);
        add(realmNameLabel);
        add(realmNameTextField);

        remove(digestAuthButton);

        remove(formAuthButton);
        remove(formLoginPageLabel);
        remove(formLoginPageTextField);
        remove(formErrorPageLabel);
        remove(formErrorPageTextField);

        remove(sslAuthButton);
      }
      
      if(archive.getAuthMethod()==HttpApplicationConfig.AUTH_DIGEST){
        remove(basicAuthButton);
        remove(realmNameLabel);
        remove(realmNameTextField);
        
        add(digestAuthButton);
        
        remove(formAuthButton);
        remove(formLoginPageLabel);
        remove(formLoginPageTextField);
        remove(formErrorPageLabel);
        remove(formErrorPageTextField);
        
        remove(sslAuthButton);
      }
      
      if(archive.getAuthMethod()==HttpApplicationConfig.AUTH_FORM){
        remove(basicAuthButton);
        remove(realmNameLabel);
        remove(realmNameTextField);
        
        remove(digestAuthButton);
        
        add(formAuthButton);
        add(formLoginPageLabel);
        add(formLoginPageTextField);
        add(formErrorPageLabel);
        add(formErrorPageTextField);
        
        remove(sslAuthButton);
      }
      
      if(archive.getAuthMethod()==HttpApplicationConfig.AUTH_CERT){
        remove(basicAuthButton);
        remove(realmNameLabel);
        remove(realmNameTextField);
        
        remove(digestAuthButton);
        
        remove(formAuthButton);
        remove(formLoginPageLabel);
        remove(formLoginPageTextField);
        remove(formErrorPageLabel);
        remove(formErrorPageTextField);
        
        add(sslAuthButton);
      }
      
      previousAuthMethod = archive.getAuthMethod();
    }
    
    // init runs on every call, in both modes, to select the right button and enable the right
    // fields.
    init();
  }

  public void init()
  {
    if(inInitCall)
      return;

    try{
      inInitCall = true;
      // Buttons are only ever selected here, never cleared, and the group deselects the rest;
      // setSelected is called only when the button isn't already selected. If the method is none
      // of the four, whichever button was selected stays selected.
      boolean isBasic = (archive.getAuthMethod() == HttpApplicationConfig.AUTH_BASIC);
      if(!basicAuthButton.isSelected() && isBasic)
        basicAuthButton.setSelected(isBasic);
  
      // The realm label and field are enabled only under basic auth; digest and client-cert enable
      // no extra fields.
      realmNameLabel.setEnabled(isBasic);
      realmNameTextField.setEnabled(isBasic);
  
      boolean isForm = (archive.getAuthMethod() == HttpApplicationConfig.AUTH_FORM);
      if(!formAuthButton.isSelected() && isForm)
        formAuthButton.setSelected(isForm);
  
      formLoginPageLabel.setEnabled(isForm);
      formErrorPageLabel.setEnabled(isForm);
      formLoginPageTextField.setEnabled(isForm);
      formErrorPageTextField.setEnabled(isForm);
  
      boolean isDigest = (archive.getAuthMethod() == HttpApplicationConfig.AUTH_DIGEST);
      if(!digestAuthButton.isSelected() && isDigest)
        digestAuthButton.setSelected(isDigest);
  
      boolean isCert = (archive.getAuthMethod() == HttpApplicationConfig.AUTH_CERT);
      if(!sslAuthButton.isSelected() && isCert)
        sslAuthButton.setSelected(isCert);
    }
    finally{ 
      inInitCall=false;
    }
  }

  public void itemStateChanged( ItemEvent e )
  {
    // Only the newly selected button decides the method; the old button's deselect is ignored.
    if(e.getStateChange() != ItemEvent.SELECTED)
      return;

    // For example, clicking Form auth sets AUTH_FORM, and then init enables the two page fields
    // and disables the realm field.
    if(e.getSource()==basicAuthButton)
      archive.setAuthMethod(HttpApplicationConfig.AUTH_BASIC);
    else if(e.getSource()==digestAuthButton)
      archive.setAuthMethod(HttpApplicationConfig.AUTH_DIGEST);
    else if(e.getSource()==formAuthButton)
      archive.setAuthMethod(HttpApplicationConfig.AUTH_FORM);
    else if(e.getSource()==sslAuthButton)
      archive.setAuthMethod(HttpApplicationConfig.AUTH_CERT);

    // If this event came from init's own setSelected, this call to init returns at once because of
    // the guard.
    init();
  }

  public void focusGained( FocusEvent event ){
  }

  /**
   * Text is passed on as typed, without trimming, so an empty field passes an empty string.
   */
  public void focusLost( FocusEvent event )
  {
    Object source = event.getSource();
    
    if(source == realmNameTextField)
      archive.setRealmName(realmNameTextField.getText());
    else if(source == formLoginPageTextField)
      archive.setFormLoginPage(formLoginPageTextField.getText());
    else if(source == formErrorPageTextField)
      archive.setFormErrorPage(formErrorPageTextField.getText());
  }
}
