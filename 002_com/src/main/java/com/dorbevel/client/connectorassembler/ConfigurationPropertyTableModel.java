/*
 * Table model that shows a resource adapter's configuration properties as rows of name, type,
 * value and description. It listens for property changes on the adapter and refreshes the whole
 * table on each one. In editing mode an extra blank row at the end lets the user add a property;
 * in deployment mode there is no blank row and only the value column is editable, writing the
 * runtime value.
 */
package com.dorbevel.client.connectorassembler;

import com.dorbevel.server.connector.deployment.ConfigurationProperty;
import com.dorbevel.server.connector.deployment.ResourceAdapter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class ConfigurationPropertyTableModel extends AbstractTableModel
        implements PropertyChangeListener {
    private static final String[] COLUMN_NAMES = {
            "Name",
            "Type",
            "Value",
            "Description"
    };

    protected ResourceAdapter container;

    boolean deployment;

    public ConfigurationPropertyTableModel(ResourceAdapter cont, boolean deployment) {
        this.deployment = deployment;
        this.container = cont;
        // Registering in the constructor ties table refreshes to adapter changes from the start;
        // propertyChange does a full data refresh, not a per-row update.
        cont.addPropertyChangeListener(this);
    }

    public String getColumnName(int x) {
        return COLUMN_NAMES[x];
    }

    public Object getValueAt(int y, int x) {
        // Any row past the end of the list is the trailing blank row, which shows an empty string
        // in every column.
        if (y >= container.getConfigurationProperties().size())
            return "";

        ConfigurationProperty entry = (ConfigurationProperty) container.getConfigurationProperties().get(y);

        if (x == 0)
            return entry.getName();

        else if (x == 1)
            return entry.getType();

        else if (x == 2) {
            // If getValue throws InstantiationException the stack trace is printed and the cell
            // shows null.
            try {
                return entry.getValue();
            } catch (InstantiationException e) {
                e.printStackTrace();
                return null;
            }
        } else
            return entry.getDescription();
    }

    public void setValueAt(Object o, int y, int x) {
        ConfigurationProperty entry;

        // An edit on the blank row works on a fresh property named newProperty with type
        // java.lang.String, which is added to the adapter only at the end of this method.
        if (y >= container.getConfigurationProperties().size())
            entry = new ConfigurationProperty("newProperty", "", "java.lang.String", null);
        else
            entry = (ConfigurationProperty) container.getConfigurationProperties().get(y);

        if (x == 0) {
            // Clearing the name deletes the property on that row; an empty name typed into the
            // blank row is ignored and creates nothing.
            if (o.toString().equals("")) {
                if (y >= container.getConfigurationProperties().size())
                    return;

                container.removeConfigurationProperty(y);
                return;
            } else
                entry.setName(o.toString());
        } else if (x == 1)
            entry.setType(o.toString());
        else if (x == 2) {
            if (deployment)
                entry.setRuntimeValue(o.toString());
            else
                entry.setValue(o.toString());
        } else
            entry.setDescription(o.toString());

        // Example: with 3 properties, editing row 3 builds a new entry, sets the edited column on
        // it and appends it as the fourth property.
        if (y >= container.getConfigurationProperties().size())
            container.addConfigurationProperty(entry);
    }

    public boolean isCellEditable(int y, int x) {
        if (deployment)
            return x == 2;
        else
            return true;
    }

    public int getRowCount() {
        // Example: 3 properties give 4 rows in editing mode and 3 in deployment mode.
        return container.getConfigurationProperties().size() + (deployment ? 0 : 1);
    }

    public int getColumnCount() {
        return 4;
    }

    public void propertyChange(PropertyChangeEvent e) {
        fireTableDataChanged();
    }
}
