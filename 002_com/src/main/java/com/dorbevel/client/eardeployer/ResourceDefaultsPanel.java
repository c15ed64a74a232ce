/*
 * Vertical panel offering one labelled combo box per resource type, each listing the resources
 * available for that type. Boxes are stored under the Java type name so getLocation can return the
 * user's choice for a type. Data sources come from the administrator's CMP data source names,
 * other types from the installation client.
 */
package com.dorbevel.client.eardeployer;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ResourceDefaultsPanel extends JPanel {
    private Map comboBoxes = new HashMap();
    private ApplicationInstallationClient client;

    /**
     * Flat list of pairs: a display label followed by its type key. The length must stay even
     * because the constructor reads index i and i + 1.
     */
    private static final String[] RESOURCE_TYPES = new String[]{
        "Data Source", "javax.sql.DataSource",
            "Mail Session", "javax.mail.Session",
            "JMS Queue", "javax.jms.Queue",
            "JMS Topic", "javax.jms.Topic",
            "JMS Queue Connection Factory", "javax.jms.QueueConnectionFactory",
            "JMS Topic Connection Factory", "javax.jms.TopicConnectionFactory"
    };

    
    // Constructors -----------------------------------------------------------

    public ResourceDefaultsPanel(ApplicationInstallationClient client) throws InstantiationException, RemoteException {
        this.client = client;
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

        // Steps by two through the pairs; for example i = 0 gives label "Data Source" with key
        // "javax.sql.DataSource", and the six pairs give six boxes.
        for (int i = 0; i < RESOURCE_TYPES.length; i = i + 2) {
            addBox(RESOURCE_TYPES[i], RESOURCE_TYPES[i + 1]);
        }
    }
    
    // Utility methods in instance space --------------------------------------
    
    protected void addBox(String name, String key)
            throws InstantiationException, RemoteException {
        add(new JLabel(name));

        final Set resources;
        if(key.equals("javax.sql.DataSource")){
            // Data sources are listed from the administrator's CMP data source names, copied into
            // a set; every other type asks the client for resources of that key.
            resources = new HashSet(client.installation.getAdministrator().getCMPDataSourceNames());
        }else{
            resources = client.getResources(key);
        }

        // The items come from a HashSet, so their order in the box is not fixed; JComboBox selects
        // the first item unless a default is set below.
        final JComboBox box = new JComboBox(resources.toArray());

        try {
            // A default is looked up only when there is a real choice (more than one resource);
            // any failure of the lookup leaves the first item selected.
            if (resources.size() > 1) {
                box.setSelectedItem(client.installation.getResourceFinder().getLocation("Resource", key));
            }
        } catch (final Throwable t) {
            //ignore - no default location is preselected
        }

        comboBoxes.put(key, box);
        add(box);
    }

    /**
     * Returns null for a key that has no box, and also when the box has no selection, for example
     * an empty resource list.
     */
    public String getLocation(String key) {
        final JComboBox  box = (JComboBox) comboBoxes.get(key);
        if (box != null) {
            return (String) box.getSelectedItem();
        }
        return null;
    }
}
