/*
 * Shows and edits the clustering settings of one web application descriptor: a clustered flag plus
 * address, port and ID. The widgets are laid out and wired only on the first addNotify, and
 * setArchive refreshes them only after that. The descriptor must therefore be set before the panel
 * is first displayed, because initFields reads it without a null check. Each text field writes
 * back to the descriptor when it loses focus and is then refilled from the descriptor, so it shows
 * the stored value. Toggling the checkbox writes the flag and enables or disables the fields and
 * labels to match.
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

public class WebAppClusteringConfigurationPanel
  extends JPanel
  implements FocusListener, ItemListener
{
  private HttpApplicationDescriptor archive;

  private JCheckBox         clusteredBox            = new JCheckBox ("Cluster");
  private JTextField        clusteringAddressField  = new JTextField ();
  private JTextField        clusteringPortField     = new JTextField ();
  private JTextField        clusteringIDField       = new JTextField ();
  private JLabel            addressLabel            = new JLabel("Address");
  private JLabel            portLabel               = new JLabel("Port");
  private JLabel            idLabel                 = new JLabel("ID");

  /**
   * Set once the first addNotify has built the layout; addNotify can run again when the panel is
   * re-attached, and this flag stops the widgets and listeners from being added twice.
   */
  private boolean           initialized;


  public WebAppClusteringConfigurationPanel ()
  {
  }

  public void setArchive (HttpApplicationDescriptor archive)
  {
    this.archive = archive;

    // Before the first addNotify the widgets are not filled yet, and addNotify calls initFields
    // itself, so only the descriptor is stored here.
    if (initialized)
      initFields();
  }

  public void addNotify ()
  {
    super.addNotify();

    if (!initialized)
    {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      initFields();

      GUIUtils.fixFieldHeight(clusteringAddressField);
      GUIUtils.fixFieldHeight(clusteringPortField);
      GUIUtils.fixFieldHeight(clusteringIDField);

      clusteredBox.addItemListener(this);
      clusteringAddressField.addFocusListener(this);
      clusteringPortField.addFocusListener(this);
      clusteringIDField.addFocusListener(this);

      add(clusteredBox);
      add(addressLabel);
      add(clusteringAddressField);
      add(portLabel);
      add(clusteringPortField);
      add(idLabel);
      add(clusteringIDField);

      initialized = true;
    }
  }


  /**
   * Copies the descriptor into the widgets; an ID of zero or less is shown as an empty field, so 0
   * gives "" and 42 gives "42".
   */
  protected void initFields ()
  {
    clusteredBox.setSelected(archive.isClustered());

    // If the address lookup throws, the address field is shown empty. The port and ID fields are
    // still filled.
    try
    {
      clusteringAddressField.setText(archive.getClusterAddress().getHostName());
    }
    catch (InstantiationException ignore)
    {
      clusteringAddressField.setText("");
    }

    clusteringPortField.setText(String.valueOf(archive.getClusterPort(0)));

    clusteringIDField.setText(archive.getClusterID() <= 0 ? "" : String.valueOf(archive.getClusterID()));

    clusteringAddressField.setEnabled(archive.isClustered());
    clusteringPortField.setEnabled(archive.isClustered());
    clusteringIDField.setEnabled(archive.isClustered());

    addressLabel.setEnabled(archive.isClustered());
    portLabel.setEnabled(archive.isClustered());
    idLabel.setEnabled(archive.isClustered());
  }


  public void focusGained (FocusEvent event) {}

  public void focusLost (FocusEvent event)
  {
    Object c = event.getSource();

    if (c == clusteringAddressField)
    {
      // Blank or whitespace-only text clears the address by passing null; the field is then
      // rewritten with the host name the descriptor resolves, or left empty if that lookup throws.
      archive.setClusteringAddress((clusteringAddressField.getText().trim().length()>0)?clusteringAddressField.getText().trim():null);

      try
      {
        clusteringAddressField.setText(archive.getClusterAddress().getHostName());
      }
      catch (InstantiationException e)
      {
        clusteringAddressField.setText("");
      }
    }

    else if (c == clusteringPortField)
    {
      try
      {
        // Text that is not an integer, such as "80a", leaves the stored port unchanged, and the
        // line after the try puts the stored port back into the field.
        archive.setClusteringPort(Integer.parseInt(clusteringPortField.getText().trim()));
      }
      catch (NumberFormatException e) {}

      clusteringPortField.setText(String.valueOf(archive.getClusterPort(0)));
    }

    else if (c == clusteringIDField)
    {
      try
      {
        // An empty field stores ID 0, which displays as empty again; unparsable text is ignored
        // and the stored ID is redisplayed.
        if (clusteringIDField.getText().trim().length() == 0)
          archive.setClusteringID(0L);
        else
          archive.setClusteringID(Long.parseLong(clusteringIDField.getText().trim()));
      }
      catch (NumberFormatException e) {}

      clusteringIDField.setText(archive.getClusterID() <= 0 ? "" : String.valueOf(archive.getClusterID()));
    }
  }

  public void itemStateChanged (ItemEvent event)
  {
    Object c = event.getSource();

    if (c == clusteredBox)
    {
      archive.setClustered(clusteredBox.isSelected());

      clusteringAddressField.setEnabled(archive.isClustered());
      clusteringPortField.setEnabled(archive.isClustered());
      clusteringIDField.setEnabled(archive.isClustered());

      addressLabel.setEnabled(archive.isClustered());
      portLabel.setEnabled(archive.isClustered());
      idLabel.setEnabled(archive.isClustered());
    }
  }
}
