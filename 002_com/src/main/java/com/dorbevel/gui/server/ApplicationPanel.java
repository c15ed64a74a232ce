/*
 * Swing panel that shows one application's name, start time, uptime and log events, all read from
 * its administrator's statistics map. init binds the panel to an application and loads the
 * figures. The refresh button and refresh() both reload them through initStatistics.
 */
package com.dorbevel.gui.server;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.util.LogEvent;
import com.dorbevel.util.Refreshable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ApplicationPanel extends JPanel implements ActionListener, Refreshable {
  private ApplicationInteractor interactor;

  private String name;

  private JLabel startedLabel = new JLabel();

  private JLabel uptimeLabel = new JLabel();

  private JLabel nameLabel = new JLabel();

  private JButton refreshButton = GUIUtils.createButton(ServiceConsole.RESOURCES.getResource("refresh"),
      AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("refresh"));

  private LogEventsPanel logPanel = new LogEventsPanel();

  /**
   * Components stack vertically: name caption, started and uptime labels, the titled log panel,
   * then a padded row holding the refresh button.
   */
  public ApplicationPanel() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    GUIUtils.makeCaption(nameLabel);

    GUIUtils.centerComponent(nameLabel);
    GUIUtils.centerComponent(startedLabel);
    GUIUtils.centerComponent(uptimeLabel);
    GUIUtils.centerComponent(refreshButton);

    this.add(nameLabel);
    this.add(startedLabel);
    this.add(uptimeLabel);

    startedLabel.setToolTipText("When this application last started");
    uptimeLabel.setToolTipText("Current uptime of this application since last restart");

    logPanel.setBorder(BorderFactory.createTitledBorder(ServiceConsole.RESOURCES.getString("logEvents")));
    this.add(logPanel);

    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
    p.add(refreshButton);
    refreshButton.addActionListener(this);

    p.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

    refreshButton.setToolTipText("Refresh the displayed info");
    this.add(p);
  }

  /**
   * Must run before initStatistics, refresh or the button is used, because they all read
   * interactor, which stays null until it is set here.
   */
  public void init(String name, ApplicationInteractor interactor) {
    this.name = name;
    this.interactor = interactor;
    this.nameLabel.setText(interactor.getDisplayName() + " (" + name + ")");

    initStatistics();
  }

  public void initStatistics() {
    try {
      Map stats = interactor.getAdministrator().getStatistics();

      // Both values are unboxed from Long, so a missing key throws NullPointerException, which the
      // RemoteException handler does not catch.
      long startTime = ((Long) stats.get("startTime"));
      long uptime = ((Long) stats.get("uptime"));

      // startTime is read as milliseconds since the epoch and shown in the default locale's
      // date-time format.
      startedLabel.setText(ServiceConsole.RESOURCES.getString("started") + ": " + java.text.SimpleDateFormat.getDateTimeInstance().format(new Date(startTime)));

      uptimeLabel.setText(ServiceConsole.RESOURCES.getString("uptime") + ": " + GUIUtils.formatTime(uptime));

      LogEvent[] list = (LogEvent[]) stats.get("logEvents");

      // If no log events arrive, the panel keeps what it showed before.
      if (list != null)
        logPanel.setEvents(list);
    } catch (RemoteException e) {
      // On a remote failure both labels say unavailable, the uptime label adds the exception
      // message, and the log panel is left as it was.
      startedLabel.setText(ServiceConsole.RESOURCES.getString("started") + ": unavailable");
      uptimeLabel.setText(ServiceConsole.RESOURCES.getString("uptime") + ": unavailable (" + e.getMessage() + ")");
    }
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == refreshButton) {
      initStatistics();
    }
  }

  public void refresh() {
    initStatistics();
  }
}
