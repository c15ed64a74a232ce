/*
 * Shows one site's start time, uptime and hit counts, read from the remote administrator's
 * statistics map, with Configure and Refresh buttons. initStatistics fills the five labels. The
 * constructor calls it once, and refresh calls it again. Configure opens HttpSiteConfigPanel in an
 * OK/Cancel dialog and, on OK, sends its configuration to the administrator. Failures are shown as
 * error dialogs rather than thrown, except in the constructor, where a RemoteException propagates.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.server.ServiceConsole;
import com.dorbevel.util.Refreshable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class HttpSitePanel extends JPanel implements ActionListener, Refreshable
{
  private HttpSiteInteractor      interactor;
  /**
   * Only used for the caption text.
   */
  private String                  name;
  private JLabel                  caption;
  private JLabel                  hitsLabel = new JLabel();
  private JLabel                  hitsLastHourLabel = new JLabel();
  private JLabel                  hitsLastMinuteLabel = new JLabel();
  private JLabel                  startTimeLabel = new JLabel();
  private JLabel                  uptimeLabel = new JLabel();
  private JButton                 configureButton = GUIUtils.createButton( ServiceConsole.RESOURCES.getResource( "configure" ), AssemblerPanel.DEFAULT_RENDERER.getImageByMapping( "configureSite" ) );
  private JButton                 refreshButton = GUIUtils.createButton( ServiceConsole.RESOURCES.getResource( "refresh" ), AssemblerPanel.DEFAULT_RENDERER.getImageByMapping( "refresh" ) );

  public HttpSitePanel( HttpSiteInteractor interactor, String name )
  throws RemoteException
  {
    this.name = name;
    this.interactor = interactor;

    setLayout( new BoxLayout(this, BoxLayout.Y_AXIS) );

    caption = new JLabel( name );

    GUIUtils.makeCaption( caption );

    add(caption);

    // Filled before the labels are added so they appear with text; a RemoteException here aborts
    // construction.
    initStatistics();

    add( startTimeLabel );
    add( uptimeLabel );
    add( hitsLabel );
    add( hitsLastHourLabel );
    add( hitsLastMinuteLabel );

    JPanel buttonPanel = new JPanel();

    buttonPanel.setLayout( new BoxLayout(buttonPanel, BoxLayout.X_AXIS) );
    buttonPanel.setBorder( BorderFactory.createEmptyBorder(3,3,3,3) );
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(configureButton);
    buttonPanel.add(Box.createHorizontalStrut(15));
    buttonPanel.add(refreshButton);
    buttonPanel.add(Box.createHorizontalGlue());
    add(buttonPanel);

    configureButton.addActionListener( this );
    refreshButton.addActionListener( this );

    configureButton.setToolTipText("Configures the settings for the web-site");
    refreshButton.setToolTipText("Refreshes the displayed info");
  }

  public void initStatistics()
  throws RemoteException
  {
    // startTime and uptime must be Long millisecond values; the hit counts are printed as whatever
    // objects the map holds, so a missing one prints null.
    Map statistics = interactor.getAdministrator().getStatistics();

    long startTime = ((Long)statistics.get("startTime")).longValue();

    startTimeLabel.setText( ServiceConsole.RESOURCES.getResource("started") + ": " + SimpleDateFormat.getDateTimeInstance().format(new Date(startTime)) );

    long timeUp = ((Long)statistics.get("uptime")).longValue();

    // Splits milliseconds into fields: 90061000 ms gives 1 day, 25 % 24 = 1 hour, 1501 % 60 = 1
    // minute and 90061 % 60 = 1 second.
    int daysUp = (int)(timeUp/(1000*60*60*24));
    int hours = (int)(timeUp/(1000*60*60))%24;
    int minutes = (int)(timeUp/(1000*60))%60;
    int seconds = (int)(timeUp/1000)%60;

    // Because the left side is already a String, hours/10 and hours%10 are appended as two digits,
    // padding to "1 days 01:01:01" in the example above.
    uptimeLabel.setText( ServiceConsole.RESOURCES.getResource("uptime") + ": " + daysUp + " days " + hours/10 + hours%10 + ":" + minutes/10 + minutes%10 + ":" + seconds/10 + seconds%10 );
    hitsLabel.setText( ServiceConsole.RESOURCES.getResource("httpserver.hits") + ": " + statistics.get("hits") );
    hitsLastHourLabel.setText( ServiceConsole.RESOURCES.getResource("httpserver.hitsLastHour") + ": " + statistics.get("hitsLastHour") );
    hitsLastMinuteLabel.setText( ServiceConsole.RESOURCES.getResource("httpserver.hitsLastMinute") + ": " + statistics.get("hitsLastMinute") );
  }

  public void actionPerformed( ActionEvent event )
  {
    if (event.getSource() == refreshButton)
    {
      refresh();
    }
    else if (event.getSource() == configureButton)
    {
      try
      {
        // Building the config panel may contact the server; its RemoteException is caught by the
        // outer handler with a communications title.
        HttpSiteConfigPanel panel = new HttpSiteConfigPanel( interactor );

        if (JOptionPane.showConfirmDialog( this, panel, ServiceConsole.RESOURCES.getResource("httpserver.siteConfigure"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null ) == JOptionPane.OK_OPTION)
        {
          try
          {
            // Errors from reading the form or applying it are each shown once; the dialog is not
            // reopened, so the user must press Configure again.
            interactor.getAdministrator().setConfigurationInfo(panel.getConfigurationInfo());
          }
          catch (IOException e)
          {
            JOptionPane.showMessageDialog( this, e.getMessage(), ServiceConsole.RESOURCES.getResource("configError"), JOptionPane.ERROR_MESSAGE, null );
          }
          catch (NumberFormatException e)
          {
            JOptionPane.showMessageDialog( this, e.getMessage(), ServiceConsole.RESOURCES.getResource("configError"), JOptionPane.ERROR_MESSAGE, null );
          }
          catch (InstantiationException e)
          {
            JOptionPane.showMessageDialog( this, e.getMessage(), ServiceConsole.RESOURCES.getResource("httpserver.siteRestartError"), JOptionPane.ERROR_MESSAGE, null );
          }
        }
      }
      catch (RemoteException e)
      {
        JOptionPane.showMessageDialog( this, e.getMessage(), ServiceConsole.RESOURCES.getResource("commsError"), JOptionPane.ERROR_MESSAGE );
      }
    }
  }

  /**
   * Lets other views trigger a reload; a communication failure is shown instead of propagated and
   * leaves the old label text.
   */
  public void refresh()
  {
    try
    {
      initStatistics();
    }
    catch (RemoteException e)
    {
      JOptionPane.showMessageDialog( this, e.getMessage(), ServiceConsole.RESOURCES.getResource("commsError"), JOptionPane.ERROR_MESSAGE );
    }
  }
}
