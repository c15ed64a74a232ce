/*
 * Tabbed editor for one web site's settings. The constructor fetches the configuration map from
 * the site's administrator once. populatePane then builds the General and Clustering tabs, and
 * both fill their fields from that map using the keys port, address, description, secure and
 * clusterIsland. getConfigurationInfo reads the fields back into a new map with the same keys. The
 * map must therefore be fetched before the tabs are built.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.gui.GUIUtils;

import java.awt.GridLayout;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class HttpSiteConfigPanel
  extends      JPanel
{
  private JTabbedPane    pane;
  private JTextField     descriptionField = new JTextField();
  private JTextField     portField = new JTextField();
  private JComboBox      addressBox     = new JComboBox();
  private JCheckBox      secureCheckBox = new JCheckBox("Secure (SSL)");
  private JTextField     clusterIslandField = new JTextField();
  /**
   * Snapshot of the server configuration taken at construction; it is read by the tab builders.
   */
  Map                    configurationInfo;
  private HttpSiteInteractor interactor;


  public HttpSiteConfigPanel(HttpSiteInteractor interactor)
    throws RemoteException
  {
    super();
    this.interactor = interactor;
    // Must come before populatePane, since both tab builders read this map.
    configurationInfo = this.interactor.getAdministrator().getConfigurationInfo();
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    pane = new JTabbedPane();
    populatePane();
    this.add(pane);

    descriptionField.setToolTipText("A short description of the web-site");
    portField.setToolTipText("Socket port to bind to");
    addressBox.setToolTipText("IP-address to listen for incoming connections at, \'[ALL]\' implies all to the server available IP-addresses");
    secureCheckBox.setToolTipText("Whether this web-site is to use SSL or not");
    clusterIslandField.setToolTipText("Cluster island ID if this web-site is part of a load-balanced cluster");
  }

  /**
   * Protected, so a subclass can change the tabs, reaching the pane through getPane.
   */
  protected void populatePane ()
    throws java.rmi.RemoteException
  {
    getPane().add("General", createWebSitePanel());
    getPane().add("Clustering", createClusteringPanel());
  }

  private JPanel createWebSitePanel()
  {
    JPanel content = new JPanel();
    JPanel addressPanel = new JPanel();

    addressBox.setEditable(true);

    addressPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
    // Three columns: labels in row one, the editors in row two, and the SSL box plus an empty
    // filler in row three.
    addressPanel.setLayout(new GridLayout(3, 3, 2, 2));
    addressPanel.add(new JLabel("Description"));
    addressPanel.add(new JLabel("Address/Hostname"));
    addressPanel.add(new JLabel("Port"));

    addressPanel.add(descriptionField);
    addressPanel.add(addressBox);
    addressPanel.add(portField);
    addressPanel.add(secureCheckBox);
    addressPanel.add(new JPanel());

    JPanel sp = new JPanel();
    sp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Web Site Identification"));
    sp.add(addressPanel);

    content.add("north", sp);

    // The map must contain "port"; a missing entry makes toString fail with a
    // NullPointerException.
    portField.setText(configurationInfo.get("port").toString());
    // The box is editable, so the stored address shows even if it is not one of its items.
    addressBox.setSelectedItem(configurationInfo.get("address"));
    descriptionField.setText((String)configurationInfo.get("description"));
    // Only Boolean.TRUE checks the box; a missing or other value leaves it unchecked.
    secureCheckBox.setSelected(Boolean.TRUE.equals(configurationInfo.get("secure")));

    return content;
  }

  private JPanel createSSLPanel()
  {
    JPanel content = new JPanel();
    return content;
  }

  private JPanel createClusteringPanel()
  {
    GUIUtils.fixFieldHeight(clusterIslandField);
    JPanel content = new JPanel();
    content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
    content.add(new JLabel("Cluster island"));
    content.add(clusterIslandField);

    // The value must be an Integer or absent; if it is absent, the field stays empty.
    Integer x = (Integer)configurationInfo.get("clusterIsland");
    clusterIslandField.setText(x==null?"":x.toString());

    JPanel returnPanel = new JPanel();
    returnPanel.add("north", content);
    return returnPanel;
  }

  /**
   * Get the current properties
   *
   * @return a map with all the new configuration data
   */
  public Map getConfigurationInfo()
  {
    Map response = new HashMap();


    // Non-numeric text throws NumberFormatException to the caller; for example, "8080" becomes
    // Integer 8080.
    response.put("port", new Integer(Integer.parseInt(portField.getText())));
    response.put("address", addressBox.getSelectedItem());
    response.put("description", descriptionField.getText());
    response.put("secure", secureCheckBox.isSelected()?Boolean.TRUE:Boolean.FALSE);
    // An empty field leaves the key out of the map instead of storing null, so a missing key means
    // no cluster island.
    if (clusterIslandField.getText().length()>0)
	  response.put("clusterIsland", new Integer(Integer.parseInt(clusterIslandField.getText())));
    return response;
  }

  private JPanel createOperatorsPanel()
  {
    JPanel content = new JPanel();
    JPanel addressPanel = new JPanel();
    JComboBox addressBox   = new JComboBox();
    addressBox.setEditable(true);

    addressPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
    addressPanel.setLayout(new GridLayout(3, 3, 2, 2));
    addressPanel.add(new JLabel("Description"));
    addressPanel.add("east", new JLabel("IP Address"));
    addressPanel.add("southeast", new JLabel("Port"));

    addressPanel.add("north", new JTextField());
    addressPanel.add("center", addressBox);
    addressPanel.add("south", new JTextField());
    addressPanel.add("east", new JButton("Advanced..."));

    JPanel sp = new JPanel();
    sp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Web Site Identification"));
    sp.add(addressPanel);

    content.add("north", sp);

    return content;
  }


  protected JTabbedPane getPane()
  {
    return pane;
  }

}
