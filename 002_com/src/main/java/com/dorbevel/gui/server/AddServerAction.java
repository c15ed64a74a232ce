/*
 * Swing action that shows a login dialog and adds the resulting host, with its URL and
 * credentials, to the currently selected ServiceConsoleDocumentFrame.
 */
package com.dorbevel.gui.server;

import com.dorbevel.gui.AuthenticationPanel;
import com.dorbevel.net.LoginInfo;

import java.awt.event.ActionEvent;
import java.net.PasswordAuthentication;

import javax.swing.AbstractAction;

public class AddServerAction extends AbstractAction {
  private ServiceConsole console;
  private String initialHostName;

  public AddServerAction(ServiceConsole console, String text) {
    this(console, text, null);
  }


  public AddServerAction(ServiceConsole console, String text,
      String initialHostName) {
    super(text);
    this.console = console;
    this.initialHostName = initialHostName;
  }

  public void actionPerformed(ActionEvent ae) {
    // Without a selected frame the action does nothing and no dialog appears. The cast throws
    // ClassCastException if the selected frame is of another type.
    ServiceConsoleDocumentFrame frame = (ServiceConsoleDocumentFrame) console.getSelectedFrame();
    if (frame == null)
      return;

    LoginInfo loginInfo = AuthenticationPanel.
        showLoginDialog(null,
            System.getProperty("user.name"),
            null,
            initialHostName == null ? "ormi://" : initialHostName);


    // A cancelled dialog, a null domain or a domain of only whitespace adds nothing.
    if (loginInfo != null
        && loginInfo.getDomain() != null
        && !loginInfo.getDomain().trim().equals("")) {
      Host host = new Host();
      String domainName = loginInfo.getDomain();
      if (!domainName.startsWith("ormi://")) {
        domainName = "ormi://" + domainName;
      }
      host.setURL(domainName);
      PasswordAuthentication passwordAuthentication = new PasswordAuthentication(
          loginInfo.getUsername(),
          loginInfo.getPassword() == null ? null : loginInfo.getPassword().toCharArray());


      host.setAuthentication(passwordAuthentication);
      frame.addServer(host);
    }
  }
}
