/*
 * Shows six connection-pool settings taken from a map, either as read-only labels or, in
 * configurable mode, as text fields that write back into that same map. Each edit fires a document
 * event, and handleDocumentEvent parses the changed field's text into an Integer under the
 * matching key. A field whose text will not parse turns pink, and the map keeps its last value for
 * that key. init loads the fields from the map, and because setText fires the listeners, loading
 * also normalises the map. For example, maxConnections 0 is shown as Unlimited and written back as
 * -1. getMap returns the live map, so a caller reads the edited values after the user is done.
 */
package com.dorbevel.gui.server;

import com.dorbevel.gui.GUIUtils;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class DataSourcePropertiesPanel extends JPanel implements DocumentListener
{
  private JTextField maxConnections;
  private JTextField minConnections;
  private JTextField retryInterval;
  private JTextField inactivityTimeout;
  private JTextField loginTimeout;
  private JTextField maxConnectionAttempts;
  private Map config;
  private boolean configurable;
  /**
   * Background used to mark a field whose text does not parse as a number or one of the keywords.
   */
  private Color ERROR = Color.pink;
  /**
   * Default field background, captured from the first field before any listener can change a
   * colour; it stays null in read-only mode, where no fields exist.
   */
  private Color VALID;

  public DataSourcePropertiesPanel(Map config, boolean configurable)
  {
    this.config = config;
    this.configurable = configurable;

    setLayout (new BoxLayout(this, BoxLayout.Y_AXIS));
    if (configurable)
    {
      maxConnections = new JTextField();
      VALID = maxConnections.getBackground();

      minConnections = new JTextField();
      retryInterval = new JTextField();
      inactivityTimeout = new JTextField();
      loginTimeout = new JTextField();
      maxConnectionAttempts = new JTextField();

      GUIUtils.fixFieldHeight(maxConnections);
      GUIUtils.fixFieldHeight(minConnections);
      GUIUtils.fixFieldHeight(retryInterval);
      GUIUtils.fixFieldHeight(inactivityTimeout);
      GUIUtils.fixFieldHeight(loginTimeout);
      GUIUtils.fixFieldHeight(maxConnectionAttempts);

      maxConnections.getDocument().addDocumentListener(this);
      minConnections.getDocument().addDocumentListener(this);
      retryInterval.getDocument().addDocumentListener(this);
      inactivityTimeout.getDocument().addDocumentListener(this);
      loginTimeout.getDocument().addDocumentListener(this);
      maxConnectionAttempts.getDocument().addDocumentListener(this);

    }

    // The six settings are laid out in two three-row grids side by side.
    Box box = Box.createHorizontalBox();
    JPanel infoPanel1 = new JPanel();
    JPanel infoPanel2 = new JPanel();
    String value = null;
    infoPanel1.setLayout(new GridLayout(3,2));
    infoPanel2.setLayout(new GridLayout(3,2));

    // A non-positive or missing maxConnections is shown as Unlimited; missing keys read as -1
    // through getValueFromMap.
    if (getValueFromMap("maxConnections")<=0)
      value = "Unlimited";
    else
      value = String.valueOf(getValueFromMap("maxConnections"));

    JLabel maxCon = new JLabel(ServiceConsole.RESOURCES.getResource("datasource.maxConnections")+": ");
    maxCon.setToolTipText(ServiceConsole.RESOURCES.getResource("datasource.maxConnectionsTip"));
    infoPanel1.add(maxCon);
    infoPanel1.add( configurable? maxConnections : new JLabel(value));

    // minConnections, the retry interval and maxConnectionAttempts are shown raw, so a missing key
    // appears as -1.
    value = String.valueOf(getValueFromMap("minConnections"));
    JLabel minCon = new JLabel(ServiceConsole.RESOURCES.getResource("datasource.minConnections")+": ");
    minCon.setToolTipText(ServiceConsole.RESOURCES.getResource("datasource.minConnectionsTip"));

    infoPanel1.add(minCon);
    infoPanel1.add( configurable? minConnections : new JLabel(value));

    value = String.valueOf(getValueFromMap("connectionRetryInterval"));
    JLabel retInt = new JLabel(ServiceConsole.RESOURCES.getResource("datasource.connectionRetryInterval")+": ");
    retInt.setToolTipText(ServiceConsole.RESOURCES.getResource("datasource.connectionRetryIntervalTip"));


    infoPanel1.add(retInt);
    infoPanel1.add( configurable? retryInterval : new JLabel(value));

    // A non-positive inactivity or login timeout is shown as Never.
    if (getValueFromMap("maxInactivityTimeout")<=0)
      value = "Never";
    else
      value = String.valueOf(getValueFromMap("maxInactivityTimeout"));

    JLabel to = new JLabel(ServiceConsole.RESOURCES.getResource("datasource.maxInactivityTimeout")+": ");
    to.setToolTipText(ServiceConsole.RESOURCES.getResource("datasource.maxInactivityTimeoutTip"));
    infoPanel2.add( to );

    infoPanel2.add(configurable? inactivityTimeout : new JLabel(value) );

    if (getValueFromMap("loginTimeout")<=0)
    value = "Never";
    else
      value = String.valueOf(getValueFromMap("loginTimeout"));
    JLabel lt = new JLabel(ServiceConsole.RESOURCES.getResource("datasource.loginTimeout")+": ");
    lt.setToolTipText(ServiceConsole.RESOURCES.getResource("datasource.loginTimeoutTip"));
    infoPanel2.add( lt );
    infoPanel2.add( configurable? loginTimeout : new JLabel(value) );

    value = String.valueOf(getValueFromMap("maxConnectionAttempts"));
    JLabel mca = new JLabel(ServiceConsole.RESOURCES.getResource("datasource.maxConnectionAttempts")+": ");
    mca.setToolTipText(ServiceConsole.RESOURCES.getResource("datasource.maxConnectionAttemptsTip"));
    infoPanel2.add( mca );
    infoPanel2.add( configurable? maxConnectionAttempts : new JLabel(value) );

    box.add (infoPanel1);
    box.add (Box.createHorizontalStrut(15));
    box.add (infoPanel2);
    add (box);


    // Fills the text fields only in configurable mode; in read-only mode init does nothing.
    init();
  }

  public Map getMap()
  {
    return config;
  }

  /**
   * Missing keys yield -1; values are read through Number, so any numeric type is accepted and
   * truncated by intValue.
   */
  private int getValueFromMap(String key)
  {
    Number num = (Number)config.get(key);
    if (num == null) return -1;
    return num.intValue();
  }

  /**
   * The keywords never, unlimited and none, in any case and trimmed, map to -1; anything else goes
   * to Integer.parseInt untrimmed, so an empty field or surrounding spaces raise
   * NumberFormatException.
   */
  private int getNumberFromText(String s)
  {
    if (s.trim().equalsIgnoreCase("never")) return -1;
    if (s.trim().equalsIgnoreCase("unlimited")) return -1;
    if (s.trim().equalsIgnoreCase("none")) return -1;
    return Integer.parseInt(s);
  }


  public void insertUpdate(DocumentEvent e)
  {
    handleDocumentEvent(e);
  }

  public void removeUpdate(DocumentEvent e)
  {
    handleDocumentEvent(e);
  }

  public void changedUpdate(DocumentEvent e)
  {
    handleDocumentEvent(e);
  }

  /**
   * Finds the edited field by comparing document identity; listeners exist only in configurable
   * mode, so the field references are never null here.
   */
  private void handleDocumentEvent(DocumentEvent e)
  {
    Document doc = e.getDocument();
    if (doc == maxConnections.getDocument())
    {
      try
      {
        // A replace done by setText first fires a remove that leaves the field empty, so the field
        // is briefly pink until the following insert parses and restores VALID.
        int value = getNumberFromText(maxConnections.getText());
        // The map is updated only on a successful parse; typing abc keeps the previous value under
        // maxConnections.
        config.put("maxConnections", new Integer(value));
        maxConnections.setBackground(VALID);

      }
      catch (NumberFormatException ex)
      {
        maxConnections.setBackground(ERROR);
      }
    }
    else if (doc == minConnections.getDocument())
    {
      try
      {
      int value =  getNumberFromText(minConnections.getText());
      config.put("minConnections", new Integer(value));
      minConnections.setBackground(VALID);
      }
      catch (NumberFormatException ex)
      {
        minConnections.setBackground(ERROR);
      }
    }
    else if (doc == retryInterval.getDocument())
    {
      try
      {

        int value =  getNumberFromText(retryInterval.getText());
        config.put("connectionRetryInterval", new Integer(value));
        retryInterval.setBackground(VALID);
      }
      catch (NumberFormatException ex)
      {
        retryInterval.setBackground(ERROR);
      }
    }
    else if (doc == inactivityTimeout.getDocument())
    {
      try
      {

        int value =  getNumberFromText(inactivityTimeout.getText());
        config.put("maxInactivityTimeout", new Integer(value));
        inactivityTimeout.setBackground(VALID);
      }
      catch (NumberFormatException ex)
      {
        inactivityTimeout.setBackground(ERROR);
      }
    }
    else if (doc == loginTimeout.getDocument())
    {
      try
      {
        int value =  getNumberFromText(loginTimeout.getText());
        config.put("loginTimeout", new Integer(value));
        loginTimeout.setBackground(VALID);
      }
      catch (NumberFormatException ex)
      {
        loginTimeout.setBackground(ERROR);
      }
    }
    else if (doc == maxConnectionAttempts.getDocument())
    {
      try
      {
        int value =  getNumberFromText(maxConnectionAttempts.getText());
        config.put("maxConnectionAttempts", new Integer(value));
        maxConnectionAttempts.setBackground(VALID);
      }
      catch (NumberFormatException ex)
      {
        maxConnectionAttempts.setBackground(ERROR);
      }
    }
  }


  /**
   * Renders the same words as the read-only labels, Unlimited and Never for non-positive values,
   * which getNumberFromText turns back into -1 when the listeners fire.
   */
  public void init()
  {

    String value = null;

    if (configurable)
    {
      if (getValueFromMap("maxConnections")<=0)
        value = "Unlimited";
      else
        value = String.valueOf(getValueFromMap("maxConnections"));
      maxConnections.setText(value);

      value = String.valueOf(getValueFromMap("minConnections"));
      minConnections.setText(value);

      value = String.valueOf(getValueFromMap("connectionRetryInterval"));
      retryInterval.setText(value);

      if (getValueFromMap("maxInactivityTimeout")<=0)
        value = "Never";
      else
        value = String.valueOf(getValueFromMap("maxInactivityTimeout"));

      inactivityTimeout.setText(value);

      if (getValueFromMap("loginTimeout")<=0)
      value = "Never";
      else
        value = String.valueOf(getValueFromMap("loginTimeout"));
      loginTimeout.setText(value);

      value = String.valueOf(getValueFromMap("maxConnectionAttempts"));
      maxConnectionAttempts.setText(value);
    }
  }
}
