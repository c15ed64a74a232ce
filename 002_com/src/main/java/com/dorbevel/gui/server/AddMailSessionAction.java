/*
 * Swing action that prompts for a mail session location and registers a MailSessionInfo with empty
 * Properties through an ApplicationInteractor. Any failure is reported in a localized error
 * dialog.
 */
package com.dorbevel.gui.server;

import com.dorbevel.server.deployment.MailSessionInfo;

import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class AddMailSessionAction extends AbstractAction {
  private ApplicationInteractor interactor;

  public AddMailSessionAction(
      String text,
      ApplicationInteractor interactor) {
    super(text);
    this.interactor = interactor;
  }


  public void actionPerformed(ActionEvent ae) {
    String location = JOptionPane.showInputDialog(null,
        ServiceConsole.RESOURCES.getString("mail.specifyLocation"),
        ServiceConsole.RESOURCES.getString("mail.add"),
        JOptionPane.QUESTION_MESSAGE);
    // A cancelled prompt yields null and an empty entry yields length zero; in both cases nothing
    // is added.
    if (location != null && location.length() > 0) {
    		      Properties properties = new Properties();

    		      	MailSessionInfo info = new MailSessionInfo(location, properties);
              try {
                interactor.addMailSession(info);
              } catch (Exception e) {
                JOptionPane.showMessageDialog(null,
                  ServiceConsole.RESOURCES.getString("mail.addError") + ":" +
                  e.getMessage(),
                  ServiceConsole.RESOURCES.getString("error"),
                    JOptionPane.ERROR_MESSAGE);
      }
    }
  }

}
