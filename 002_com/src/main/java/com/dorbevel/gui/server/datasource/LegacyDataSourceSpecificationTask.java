/*
 * Wizard step that collects the settings of a data source for a pre JDBC 2.0 driver and hands them
 * to the application interactor. Picking a vendor in the combo box fills the schema, driver and
 * four location fields with preset values. Editing the EJB location re-derives the other three
 * locations while they still follow the default pattern. Every edit of a listened field makes the
 * wizard re-check canProceed. proceed merges the advanced properties and the form values into one
 * map and installs it.
 */
package com.dorbevel.gui.server.datasource;

import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.server.ApplicationInteractor;
import com.dorbevel.gui.server.DataSourcePropertiesPanel;
import com.dorbevel.gui.server.ServiceConsole;
import com.dorbevel.gui.wizard.AbstractWizardTask;
import com.dorbevel.gui.wizard.WizardTask;
import com.dorbevel.server.DataSourceConfig;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Wizard task that lets a user enter the settings of a data source backed by a pre JDBC 2.0 driver,
 * optionally starting from a set of known vendor templates.
 */
public class LegacyDataSourceSpecificationTask extends AbstractWizardTask implements ItemListener, DocumentListener
{
  private JTextArea descriptionField = new JTextArea(5, 50);
  private JTextField ejbLocationField = new JTextField();
  private JTextField pooledLocationField = new JTextField();
  private JTextField xaLocationField = new JTextField();
  private JTextField locationField = new JTextField();
  private JTextField urlField = new JTextField();
  private JTextField usernameField = new JTextField();
  private JTextField driverField = new JTextField();
  private JPasswordField passwordField = new JPasswordField();
  private JComboBox dbType = new JComboBox();
  private JTextField schemaField = new JTextField();
  /**
   * Holds the map sent to installDataSource. It lives as long as the task, so repeated proceed
   * calls reuse and overwrite the same entries.
   */
  private Map config = new HashMap();
  private DataSourcePropertiesPanel advancedPanel = null;

  /**
   * Vendor names shown in the combo box and compared in itemStateChanged, so a value here is both
   * the displayed text and the match key.
   */
  public final static String HYPERSONIC = "Hypersonic";
  public final static String ORACLE = "Oracle";
  public final static String SYBASE = "Sybase";
  public final static String POSTGRES = "Postgres";
  public final static String SQLSERVER = "MS SQL Server";
  public final static String OTHER = "Other";

  public LegacyDataSourceSpecificationTask()

  {
    super("Specify DataSource settings", false);
    add(createLabelFromBundle("description"));
    descriptionField.setWrapStyleWord(true);
    descriptionField.setLineWrap(true);
    JScrollPane sp = new JScrollPane(descriptionField);
    sp.setMinimumSize(descriptionField.getPreferredSize());
    add(sp);
    descriptionField.setMinimumSize(descriptionField.getPreferredSize());
    add(Box.createVerticalStrut(10));

    JPanel infoPanel = new JPanel();
    infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.X_AXIS));
    JPanel top1 = new JPanel();
    // Five rows of label and field pairs: vendor plus the four locations; top2 below likewise
    // holds five pairs.
    top1.setLayout(new GridLayout(5, 2));

    top1.add(createLabelFromBundle("datasource.vendor"));
    // OTHER is added first, so it is the initial selection. The item listener is attached only
    // after all items are added, so filling the list fires no itemStateChanged.
    dbType.addItem(OTHER);
    dbType.addItem(HYPERSONIC);
    dbType.addItem(SQLSERVER);
    dbType.addItem(ORACLE);
    dbType.addItem(POSTGRES);
    dbType.addItem(SYBASE);
    dbType.addItemListener(this);
    top1.add(dbType);

    // Fills the default locations for an empty name (jdbc/, jdbc/Core, jdbc/xa/XA, jdbc/Pooled)
    // before any document listener is registered, so these edits never reach handleDocumentEvent.
    setLocations("");

    top1.add(createLabelFromBundle("datasource.ejbLocation"));
    GUIUtils.fixFieldHeight(ejbLocationField);
    ejbLocationField.getDocument().addDocumentListener(this);
    top1.add(ejbLocationField);

    top1.add(createLabelFromBundle("datasource.location"));
    GUIUtils.fixFieldHeight(locationField);
    locationField.getDocument().addDocumentListener(this);
    top1.add(locationField);

    top1.add(createLabelFromBundle("datasource.xaLocation"));
    GUIUtils.fixFieldHeight(xaLocationField);
    xaLocationField.getDocument().addDocumentListener(this);
    top1.add(xaLocationField);

    top1.add(createLabelFromBundle("datasource.pooledLocation"));
    GUIUtils.fixFieldHeight(pooledLocationField);
    pooledLocationField.getDocument().addDocumentListener(this);
    top1.add(pooledLocationField);
    infoPanel.add(top1);

    infoPanel.add(Box.createHorizontalStrut(20));

    JPanel top2 = new JPanel();
    top2.setLayout(new GridLayout(5, 2));

    top2.add(createLabelFromBundle("datasource.driver"));
    GUIUtils.fixFieldHeight(driverField);
    driverField.getDocument().addDocumentListener(this);
    top2.add(driverField);

    top2.add(createLabelFromBundle("datasource.userName"));
    // Username, password and schema get no document listener, since canProceed does not look at
    // them.
    GUIUtils.fixFieldHeight(usernameField);
    top2.add(usernameField);

    top2.add(createLabelFromBundle("datasource.password"));
    GUIUtils.fixFieldHeight(passwordField);
    top2.add(passwordField);

    top2.add(createLabelFromBundle("datasource.url"));
    GUIUtils.fixFieldHeight(urlField);
    urlField.getDocument().addDocumentListener(this);
    top2.add(urlField);

    top2.add(createLabelFromBundle("datasource.schema"));
    GUIUtils.fixFieldHeight(schemaField);
    top2.add(schemaField);
    infoPanel.add(top2);
    add(infoPanel);

    add(Box.createVerticalStrut(10));

    // The advanced panel starts from the map that DataSourceConfig builds from an empty map;
    // proceed later copies its entries into config.
    DataSourceConfig tempDS = new DataSourceConfig(new HashMap());
    advancedPanel = new DataSourcePropertiesPanel(tempDS.toMap(), true);
    GUIUtils.addTitledBorder(advancedPanel, "Advanced Properties");
    add(advancedPanel);
  }

  /**
   * True only when the EJB location, URL and driver are non-empty and the trimmed EJB location
   * does not end in '/', so the default "jdbc/" blocks proceeding until a name follows the slash.
   * The emptiness checks use the untrimmed text, so spaces alone count as filled.
   */
  public boolean canProceed()
   
  {
    boolean proceed = ejbLocationField.getText().length() > 0
                      && urlField.getText().length() > 0
                      && driverField.getText().length() > 0
                      && !ejbLocationField.getText().trim().endsWith("/");

    return proceed;
  }

  /**
   * All three document callbacks funnel into handleDocumentEvent, so inserts, removals and
   * attribute changes are treated alike.
   */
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

  private void handleDocumentEvent(DocumentEvent e)
   
  {
    // Re-checking comes first and runs for every listened field, so the wizard's proceed state
    // follows each keystroke.
    getWizard().reevaluate();

    Document doc = e.getDocument();
    // Only EJB location edits rewrite other fields. The setText calls below fire those fields' own
    // events, which re-enter this method but stop after reevaluate because their document is not
    // the EJB one.
    if (doc == ejbLocationField.getDocument())
    {
      // user is editing ejb location, update the other path accordingly


      String ejb = ejbLocationField.getText().trim();
      String root = "";
      String base = ejb;

      // The split keeps the slash in base: "jdbc/OracleDS" gives root "jdbc" and base "/OracleDS",
      // so root + base rebuilds the EJB path. Without a slash, root stays empty and base is the
      // whole text.
      if (ejb.lastIndexOf('/') > -1)
      {
        root = ejb.substring(0, ejb.lastIndexOf('/'));
        base = ejb.substring(ejb.lastIndexOf('/') > -1 ? ejb.lastIndexOf('/') : 0);
      }


      // Redirect Core if it starts with the ejbLoc root
      String loc = locationField.getText().trim();
      // A location is rewritten only while it still matches the derived pattern, so a path typed
      // by hand is kept; with EJB "jdbc/MyDS", "jdbc/OldDSCore" becomes "jdbc/MyDSCore".
      if (loc.startsWith(root) && loc.endsWith("Core"))
      {
        locationField.setText(root + base + "Core");
      }


      // Redirect XA if it starts with ejbLoc root + /xa/
      String xa = xaLocationField.getText().trim();
      // The XA path sits under root + "/xa/", so with EJB "jdbc/MyDS" the result is
      // "jdbc/xa/MyDSXA".
      if (xa.startsWith(root + "/xa/") && xa.endsWith("XA"))
      {
        xaLocationField.setText(root + "/xa" + base + "XA");
      }


      // Redirect Pooled if it starts with the ejbLoc root and ends with Pooled
      String pool = pooledLocationField.getText().trim();
      if (pool.startsWith(root) && pool.endsWith("Pooled"))
      {
        pooledLocationField.setText(root + base + "Pooled");
      }
    }
  }

  private void setLocations(String name)
   
  {
    // Derives all four locations from one name under "jdbc/"; for "OracleDS" they are
    // jdbc/OracleDS, jdbc/OracleDSCore, jdbc/xa/OracleDSXA and jdbc/OracleDSPooled. After
    // construction the first setText fires handleDocumentEvent, but the later lines overwrite
    // whatever it rewrote.
    String base = name;

    String root = "jdbc/";

    // Set the EJB location
    ejbLocationField.setText(root + base);

    // Set the local
    locationField.setText(root + base + "Core");

    // set the XA location
    xaLocationField.setText(root + "xa/" + base + "XA");

    // set the pooled location
    pooledLocationField.setText(root + base + "Pooled");
  }

  public void itemStateChanged(ItemEvent e)
   
  {
    // Selecting a new entry also delivers a DESELECTED event for the old one; handling only
    // SELECTED applies each preset once.
    if (e.getStateChange() != ItemEvent.SELECTED)
    {
      return;
    }
    // Each vendor branch sets schema, driver and locations. The URL is never filled, and the
    // username is set only for Hypersonic and left as is for every other choice.
    if (e.getItem().equals(ORACLE))
    {
      this.schemaField.setText("database-schemas/oracle.xml");
      this.driverField.setText("oracle.jdbc.driver.OracleDriver");
      setLocations("OracleDS");
    } else if (e.getItem().equals(SQLSERVER))
    {
      this.schemaField.setText("database-schemas/ms-sql.xml");
      this.driverField.setText("");
      setLocations("SQLServerDS");
    } else if (e.getItem().equals(HYPERSONIC))
    {
      this.usernameField.setText("sa");
      this.schemaField.setText("database-schemas/hypersonic.xml");
      this.driverField.setText("org.hsql.jdbcDriver");
      setLocations("HypersonicDS");
    } else if (e.getItem().equals(POSTGRES))
    {
      this.schemaField.setText("database-schemas/postgres.xml");
      this.driverField.setText("org.postgresql.Driver");
      setLocations("PostgresDS");
    } else if (e.getItem().equals(SYBASE))
    {
      this.schemaField.setText("database-schemas/sybase.xml");
      this.driverField.setText("org.hsql.jdbcDriver");
      setLocations("SybaseDS");
    } else
    {
      setLocations("");
      this.schemaField.setText("");
      this.driverField.setText("");
    }
  }

  public WizardTask proceed()
   
  {
    // The interactor is read from the wizard's "interactor" attribute, so that attribute has to be
    // set before this step proceeds.
    ApplicationInteractor interactor = (ApplicationInteractor) getWizard().getAttribute("interactor");
    // Advanced properties go in first, so the form values and the fixed className put after them
    // win on any shared key.
    config.putAll(advancedPanel.getMap());
    config.put("location", this.locationField.getText().trim());
    config.put("cmtLocation", this.ejbLocationField.getText().trim());
    config.put("xaLocation", this.xaLocationField.getText().trim());
    config.put("pooledLocation", this.pooledLocationField.getText().trim());
    config.put("username", this.usernameField.getText().trim());
    // The password is built from the field's char array, since JPasswordField exposes it that way.
    config.put("password", new String(this.passwordField.getPassword()));
    config.put("connectionDriver", this.driverField.getText().trim());
    config.put("url", this.urlField.getText().trim());
    config.put("schemaPath", this.schemaField.getText().trim());
    config.put("className", "com.dorbevel.sql.DriverManagerDataSource");

    // A failed install is reported in an error dialog; the method returns null either way.
    try
    {
      interactor.installDataSource(config);
    } catch (Exception ex)
    {
      JOptionPane.showMessageDialog(null, "Error adding data source:" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }

    return null;
  }

  /**
   * Reads the label text and its tooltip from ServiceConsole.RESOURCES under name and name +
   * "Tip", appending a colon to the text.
   */
  private JLabel createLabelFromBundle(String name)
   
  {
    JLabel label = new JLabel(ServiceConsole.RESOURCES.getString(name) + ":");
    label.setToolTipText(ServiceConsole.RESOURCES.getString(name + "Tip"));
    return label;
  }
}
