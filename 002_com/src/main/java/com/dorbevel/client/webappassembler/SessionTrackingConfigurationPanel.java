/*
 * Shows and edits the session-tracking settings of an HttpApplicationDescriptor: four check boxes
 * for URL encoding, session joining and cookie use, plus text fields for the cookie domain, max
 * age and path. setArchive must be called first, because it loads every control from the
 * descriptor and keeps a reference to it. After that the panel writes changes straight back to the
 * descriptor. Check boxes are written through itemStateChanged as soon as they toggle, and text
 * fields through focusLost when they lose focus. The cookie fields and their labels are enabled
 * only while the descriptor reports that a session cookie is sent.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SessionTrackingConfigurationPanel 
extends JPanel
implements ItemListener, FocusListener{

  /**
   * The descriptor being edited; it is null until setArchive runs, and both listener methods read
   * and write it.
   */
  private HttpApplicationDescriptor archive;
  
  private JCheckBox autoEncodeAbsoluteURLsBox    = new JCheckBox("Auto-encode absolute URLs");
  private JCheckBox autoEncodeURLsBox            = new JCheckBox("Auto-encode relative URLs");
  private JCheckBox autoJoinSessionBox           = new JCheckBox("Auto-join session");
  private JCheckBox useCookiesBox                = new JCheckBox("Use cookies");
  
  private JTextField cookieDomainField           = new JTextField();
  private JTextField cookieMaxAgeField           = new JTextField();
  private JTextField cookiePathField             = new JTextField();

  private JLabel domainLabel                     = new JLabel("Cookie domain");
  private JLabel maxAgeLabel                     = new JLabel("Cookie max age");
  private JLabel pathLabel                       = new JLabel("Cookie path");

  public SessionTrackingConfigurationPanel(){

    GUIUtils.fixFieldHeight(cookieDomainField);
    GUIUtils.fixFieldHeight(cookiePathField);
    GUIUtils.fixFieldHeight(cookieMaxAgeField);
    
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    autoEncodeAbsoluteURLsBox.addItemListener(this);
    autoEncodeURLsBox.addItemListener(this);
    autoJoinSessionBox.addItemListener(this);
    useCookiesBox.addItemListener(this);
    
    cookieDomainField.addFocusListener(this);
    cookiePathField.addFocusListener(this);
    cookieMaxAgeField.addFocusListener(this);
    
    add(autoJoinSessionBox);
    add(autoEncodeAbsoluteURLsBox);
    add(autoEncodeURLsBox);
    add(useCookiesBox);

    add(domainLabel);
    add(cookieDomainField);
    
    add(maxAgeLabel);
    add(cookieMaxAgeField);
    
    add(pathLabel);
    add(cookiePathField);
  }

  public void setArchive(HttpApplicationDescriptor archive){
    this.archive = archive;
    
    // The archive is assigned above, before these calls, because setSelected fires
    // itemStateChanged when a box changes state, and that handler writes the same value back into
    // this.archive.
    autoEncodeAbsoluteURLsBox.setSelected(archive.getAutoEncodeAbsoluteSessionURLs());
    autoEncodeURLsBox.setSelected(archive.getAutoEncodeSessionURLs());
    autoJoinSessionBox.setSelected(archive.getAutoJoinSession());
    useCookiesBox.setSelected(archive.getSendSessionCookie());
    
    cookieDomainField.setText(archive.getSessionCookieDomain());
    // A max age of 0 is shown as an empty field, which matches focusLost, where an empty entry is
    // stored as 0.
    cookieMaxAgeField.setText(archive.getSessionCookieMaxAge() == 0 ? "" : String.valueOf( archive.getSessionCookieMaxAge() ) );
    cookiePathField.setText(archive.getSessionCookiePath());

    // The cookie fields and labels follow the send-cookie flag, the same rule that
    // itemStateChanged applies when the box is toggled.
    cookieDomainField.setEnabled(archive.getSendSessionCookie());
    cookieMaxAgeField.setEnabled(archive.getSendSessionCookie());
    cookiePathField.setEnabled(archive.getSendSessionCookie());

    pathLabel.setEnabled(archive.getSendSessionCookie());
    maxAgeLabel.setEnabled(archive.getSendSessionCookie());
    domainLabel.setEnabled(archive.getSendSessionCookie());
  }

  public void itemStateChanged(ItemEvent e){
    Object source = e.getSource();
    if(source == autoEncodeAbsoluteURLsBox){
      archive.setAutoEncodeAbsoluteSessionURLs(autoEncodeAbsoluteURLsBox.isSelected());
    }
    else if(source == autoEncodeURLsBox){
      archive.setAutoEncodeSessionURLs(autoEncodeURLsBox.isSelected());
    }
    else if(source == autoJoinSessionBox){
      archive.setAutoJoinSession(autoJoinSessionBox.isSelected());
    }
    else if(source == useCookiesBox){
      // The enabled state is read back from the descriptor after the write, not taken from the box
      // itself.
      archive.setUseSessionCookies(useCookiesBox.isSelected());
      cookieDomainField.setEnabled(archive.getSendSessionCookie());
      cookieMaxAgeField.setEnabled(archive.getSendSessionCookie());
      cookiePathField.setEnabled(archive.getSendSessionCookie());
      
      pathLabel.setEnabled(archive.getSendSessionCookie());
      maxAgeLabel.setEnabled(archive.getSendSessionCookie());
      domainLabel.setEnabled(archive.getSendSessionCookie());
    }
  }
  
  public void focusGained(FocusEvent event){}
  
  public void focusLost(FocusEvent event){
    Object source = event.getSource();
    if(source == cookieDomainField){
      String value = cookieDomainField.getText().trim();
      // Blank or whitespace-only text is stored as null instead of as an empty string.
      archive.setSessionCookieDomain( value.length() == 0 ? null : value );
    }
    else if(source == cookiePathField){
      String value = cookiePathField.getText().trim();
      archive.setSessionCookiePath( value.length() == 0 ? null : value );
    }
    else if(source == cookieMaxAgeField){
      try{
        // Empty text stores 0, and text that is not an integer throws NumberFormatException, which
        // is swallowed so the stored value stays as it was. The field is then rewritten from the
        // stored value, so typing "abc" over a stored 3600 puts "3600" back.
        archive.setSessionCookieMaxAge( cookieMaxAgeField.getText().trim().length() > 0 ? Integer.parseInt( cookieMaxAgeField.getText().trim() ) : 0 );
      }catch(NumberFormatException e){
      }
      
      // Only a value of 0 is shown as an empty field, e.g. an entry of -1 is stored and
      // displayed as -1.
      cookieMaxAgeField.setText(archive.getSessionCookieMaxAge() == 0 ? "" : String.valueOf( archive.getSessionCookieMaxAge()));

    }
  }
}
