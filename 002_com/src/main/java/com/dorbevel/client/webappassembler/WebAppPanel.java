/*
 * Edits the general settings of a web application descriptor, laid out in one of two ways chosen
 * by the deployment flag. Without the flag, the general widgets go straight onto this panel,
 * followed by the advanced panel. With it, a tabbed pane holds General, Sessions, Clustering and
 * Advanced tabs, and the deployment-only checkboxes and text fields are added and wired.
 * setArchive pushes the descriptor into every sub-panel and widget; after that, checkbox changes
 * and text fields losing focus write straight back into it, and numeric fields are redisplayed
 * from the stored value. Events must not arrive before setArchive, since the handlers use the
 * descriptor without a null check.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.gui.DescribablePanel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class WebAppPanel
     extends DescribablePanel
  implements ItemListener, FocusListener
{
  /**
   * True selects the tabbed layout, makes the distributable box and session timeout read-only, and
   * adds the deployment-only fields.
   */
  private boolean deployment;

  private HttpApplicationDescriptor archive;

  private JCheckBox     distributableCheckBox  = new JCheckBox ("Distributable");
  private JTextField    sessionTimeoutTextField  = new JTextField();
  private JCheckBox     developmentCheckBox=new JCheckBox("Development");
  private JCheckBox     autoReloadJSPBeansBox=new JCheckBox("Auto-reload JSP beans");
  private JCheckBox     autoReloadJSPPagesBox=new JCheckBox("Auto-reload JSP pages");
  private JCheckBox     allowDirectoryBrowsingBox=new JCheckBox("Allow directory browsing");
  private JTextField    defaultCharsetTextField=new JTextField();
  private JTextField    persistencePathTextField=new JTextField();
  private JComboBox     servletWebDirComboBox=new JComboBox(new String[]{"/servlet","[NONE]"});
  private JTextField    temporaryDirectoryTextField=new JTextField();
  private JTextField    defaultBufferSizeField  = new JTextField();
  private JTextField    jspTimeoutField         = new JTextField ();

  private JTabbedPane   tabbedPane;
  private JPanel        advancedPanel = new JPanel();
  private JPanel        advancedLeftPanel = new JPanel();
  private JPanel        advancedRightPanel = new JPanel();

  // Clustering
  private SessionTrackingConfigurationPanel sessionTrackingConfigurationPanel;
  private WebAppClusteringConfigurationPanel webAppClusteringConfigurationPanel;

  // WebApp Authorization Panel
  private WebAppAuthorizationPanel authPanel;

  // Context params table
  private ContextParamTableModel contextParamTableModel;

  public WebAppPanel (boolean deployment)
  {
    super ("Display name"
           , null
           , "Description"
           , deployment
           , !deployment);

    this.deployment=deployment;

    GUIUtils.fixFieldHeight(defaultBufferSizeField);
    GUIUtils.fixFieldHeight(defaultCharsetTextField);
    GUIUtils.fixFieldHeight(jspTimeoutField);
    GUIUtils.fixFieldHeight(persistencePathTextField);
    GUIUtils.fixFieldHeight(temporaryDirectoryTextField);

    advancedPanel.setLayout(new BoxLayout(advancedPanel, BoxLayout.X_AXIS));
    advancedLeftPanel.setLayout(new BoxLayout(advancedLeftPanel, BoxLayout.Y_AXIS));
    advancedRightPanel.setLayout(new BoxLayout(advancedRightPanel, BoxLayout.Y_AXIS));

    advancedPanel.add(advancedLeftPanel);
    advancedPanel.add(advancedRightPanel);

    if (!deployment)
    {
      populateMiscPanel(this, deployment);
      add(advancedPanel);
    }
    else
    {
      tabbedPane = new JTabbedPane();

      JPanel miscPanel = new JPanel();
      miscPanel.setLayout(new BoxLayout(miscPanel, BoxLayout.Y_AXIS));

      // populateMiscPanel creates contextParamTableModel and authPanel in both branches;
      // setArchive calls them unconditionally, so each branch must run it.
      populateMiscPanel(miscPanel, deployment);

      // Clustering + Advanced
      sessionTrackingConfigurationPanel = new SessionTrackingConfigurationPanel();

      JPanel advancedWrapperPanel = new JPanel();
      advancedWrapperPanel.setLayout(new BoxLayout(advancedWrapperPanel, BoxLayout.Y_AXIS));

      advancedWrapperPanel.add(advancedPanel);



      tabbedPane.add("General", miscPanel);
      tabbedPane.add("Sessions", sessionTrackingConfigurationPanel);

      // This panel reads its descriptor when it is first attached, so setArchive has to reach it
      // before the tab is displayed.
      webAppClusteringConfigurationPanel = new WebAppClusteringConfigurationPanel();
      tabbedPane.add("Clustering", webAppClusteringConfigurationPanel);

      tabbedPane.add("Advanced", advancedWrapperPanel);

      add(tabbedPane);
    }
  }

  public void setArchive (HttpApplicationDescriptor archive)
  {
    this.archive = archive;

    super.setDescribable (archive);

    // Both sub-panels exist only in the tabbed deployment layout, so they are null otherwise.
    if (sessionTrackingConfigurationPanel != null)
        sessionTrackingConfigurationPanel.setArchive(archive);

    if (webAppClusteringConfigurationPanel != null)
      webAppClusteringConfigurationPanel.setArchive(archive);

    // The item listener is already attached, so if this changes the box it fires itemStateChanged,
    // which writes the same flag back; the deployment checkboxes below behave the same way.
    distributableCheckBox.setSelected (archive.isClustered());

    // The timeout is kept in seconds and shown in whole minutes by integer division: 1800 shows as
    // 30, and 90 shows as 1.
    sessionTimeoutTextField.setText(String.valueOf(archive.getSessionTimeout()/60));

    if (deployment)
    {
      allowDirectoryBrowsingBox.setSelected(archive.getDirectoryBrowsingAllowed());
      developmentCheckBox.setSelected(archive.isDevelopment());

      autoReloadJSPBeansBox.setSelected(archive.getAutoReloadBeans());
      autoReloadJSPPagesBox.setSelected(archive.getAutoReloadDynamicPages());

      defaultCharsetTextField.setText(archive.getDefaultCharSet());
      persistencePathTextField.setText(archive.getPersistencePath());
      temporaryDirectoryTextField.setText(archive.getTemporaryDirectoryPath());

      defaultBufferSizeField.setText(String.valueOf(archive.getDefaultBufferSize()));

      // A timeout of zero or less is shown as "Never", the word that focusLost turns back into 0.
      jspTimeoutField .setText(archive.getJSPTimeout() <=0?"Never":String.valueOf(archive.getJSPTimeout()));
    }


    contextParamTableModel.setArchive(archive);

    authPanel.setArchive(archive);
  }

  // PRIVATES
  private void populateMiscPanel(JPanel panel, boolean deployment)
  {
    // Builds the General content into the given panel and creates the context parameter model and
    // authorization panel that setArchive later fills. In deployment mode the distributable box
    // and session timeout are shown but cannot be changed here.
    if (deployment)
    {
      distributableCheckBox.setEnabled(false);



      sessionTimeoutTextField.setEditable(false);
      sessionTimeoutTextField.setEnabled(false);
    }

    // Attached in both modes; a disabled field cannot take focus, so in deployment mode no
    // focusLost arrives from it.
    sessionTimeoutTextField.addFocusListener(this);

    JPanel leftRightPanel = new JPanel();
    leftRightPanel.setLayout(new BoxLayout(leftRightPanel, BoxLayout.X_AXIS));

    JPanel leftPanel = new JPanel();
    leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));

    JPanel rightPanel = new JPanel();
    rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));

    // Right
    rightPanel.add(new JLabel("Context parameters"));

    // This runs from the constructor, so archive is still null here; the model gets the real
    // descriptor through setArchive.
    contextParamTableModel = new ContextParamTableModel(archive, deployment);
    JTable jt = new JTable(contextParamTableModel);

    JScrollPane scroller = new JScrollPane(jt);
    // The very tall preferred height lets the box layout give this table the spare vertical room
    // of the column.
    scroller.setPreferredSize(new Dimension(10, 10000));

    rightPanel.add(scroller);

    // Left
    authPanel = new WebAppAuthorizationPanel(deployment);
    authPanel.setBorder(BorderFactory.createTitledBorder("Authorization"));

    leftPanel.add(authPanel);

    // Spacer
    JPanel spacingPanel = new JPanel();
    // Sits between the authorization panel and the deployment checkboxes added below, pushing
    // those checkboxes toward the bottom of the left column.
    spacingPanel.setPreferredSize(new Dimension(10, 10000));

    leftPanel.add(spacingPanel);


    rightPanel.add(distributableCheckBox);
    distributableCheckBox.addItemListener(this);

    //sess timeout
    rightPanel.add(new JLabel("Session timeout (minutes)"));
    rightPanel.add(sessionTimeoutTextField);

    leftRightPanel.add(leftPanel);
    leftRightPanel.add(rightPanel);

    // Only deployment mode wires and places these fields; otherwise they stay unattached and
    // setArchive leaves them unset.
    if (deployment)
    {
      developmentCheckBox.addItemListener(this);
      autoReloadJSPBeansBox.addItemListener(this);
      autoReloadJSPPagesBox.addItemListener(this);

      allowDirectoryBrowsingBox.addItemListener(this);

      leftPanel.add(developmentCheckBox);
      leftPanel.add(allowDirectoryBrowsingBox);
      leftPanel.add(autoReloadJSPPagesBox);
      leftPanel.add(autoReloadJSPBeansBox);

      defaultCharsetTextField.addFocusListener(this);
      persistencePathTextField.addFocusListener(this);
      temporaryDirectoryTextField.addFocusListener(this);

      defaultBufferSizeField.addFocusListener(this);
      jspTimeoutField .addFocusListener(this);

      rightPanel.add(new JLabel("Default charset"));
      rightPanel.add(defaultCharsetTextField);

      // the rest goes into the advanced panel
      advancedLeftPanel.add(new JLabel("Default buffersize"));
      advancedLeftPanel.add(defaultBufferSizeField);

      advancedLeftPanel.add(new JLabel("JSP Page cache timeout"));
      advancedLeftPanel.add(jspTimeoutField);


      advancedRightPanel.add(new JLabel("Persistence file"));
      advancedRightPanel.add(persistencePathTextField);

      advancedRightPanel.add(new JLabel("Temporary files directory"));
      advancedRightPanel.add(temporaryDirectoryTextField);

    }


    panel.add(leftRightPanel);
  }


  // EVENT HANDLERS

  public void itemStateChanged (ItemEvent e)
  {
    // Each checkbox maps to one descriptor setter; events from any other source are ignored.
    Object c = e.getSource();

    if (c == distributableCheckBox)
      archive.setClustered(distributableCheckBox.isSelected());
    else if (c == allowDirectoryBrowsingBox)
      archive.setAllowDirectoryBrowsing(allowDirectoryBrowsingBox.isSelected());
    else if (c == developmentCheckBox)
      archive.setDevelopment(developmentCheckBox.isSelected());
    else if (c == autoReloadJSPBeansBox)
      archive.setAutoReloadBeans(autoReloadJSPBeansBox.isSelected());
    else if (c == autoReloadJSPPagesBox)
      archive.setAutoReloadDynamicPages(autoReloadJSPPagesBox.isSelected());
  }

  public void focusLost (FocusEvent e)
  {
    Object c = e.getSource();

    if (c == sessionTimeoutTextField)
    {
      try
      {
        // The text is not trimmed, so " 20" fails to parse just like "abc" and is ignored; valid
        // input is in minutes, so "20" stores 1200 seconds. The field is then rewritten from the
        // stored value.
        archive.setSessionTimeout(Integer.parseInt(sessionTimeoutTextField.getText())*60);
      }
      catch (NumberFormatException ignore) {}

      sessionTimeoutTextField.setText(String.valueOf(archive.getSessionTimeout()/60));
    }
    else if (c == defaultCharsetTextField)
    {
      String defaultCharset = defaultCharsetTextField.getText().trim();

      // A blank field stores null rather than an empty string; the persistence path and temporary
      // directory below follow the same rule.
      archive.setDefaultCharSet((defaultCharset.length() == 0) ? null : defaultCharset);
    }
    else if (c == persistencePathTextField)
    {
      String persistencePath = persistencePathTextField.getText().trim();

      archive.setPersistencePath((persistencePath.length() == 0) ? null : persistencePath);
    }
    else if (c == temporaryDirectoryTextField)
    {
      String tmpDir = temporaryDirectoryTextField.getText().trim();

      archive.setTemporaryDirectoryPath((tmpDir.length() == 0) ? null : tmpDir);
    }
    else if (c == jspTimeoutField)
    {
      try
      {
        // "Never" in any letter case stores 0, and other text is parsed as an integer; the field
        // is then redisplayed, so a stored -5 also shows as "Never".
        archive.setJSPTimeout (jspTimeoutField.getText().trim().equalsIgnoreCase ("Never") ? 0 : Integer.parseInt (jspTimeoutField.getText().trim()));
      }
      catch (NumberFormatException ignore) {}

      jspTimeoutField.setText((archive.getJSPTimeout() <= 0)?"Never":String.valueOf(archive.getJSPTimeout()));
    }
    else if (c == defaultBufferSizeField)
    {
      try
      {
        // Unparsable text leaves the buffer size unchanged, and the field is reset to the stored
        // number.
        archive.setDefaultBufferSize(Integer.parseInt(defaultBufferSizeField.getText().trim()));
      }
      catch (NumberFormatException ignore) {}

      defaultBufferSizeField.setText(String.valueOf(archive.getDefaultBufferSize()));
    }
    else
    {
      // Focus loss from any other component is left to DescribablePanel.
      super.focusLost(e);
    }
  }
}
