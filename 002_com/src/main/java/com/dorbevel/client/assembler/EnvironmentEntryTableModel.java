package com.dorbevel.client.assembler;

import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.server.deployment.EnvironmentEntryContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over a container's environment entries. Outside deployment mode a trailing blank row
 * lets a new entry be typed in.
 */
public class EnvironmentEntryTableModel extends AbstractTableModel implements PropertyChangeListener {
    public EnvironmentEntryTableModel(EnvironmentEntryContainer container,boolean deployment) {
        this.deployment=deployment;
        this.container=container;
        container.addPropertyChangeListener(this);
    }

    private final static String[] COLUMN_NAMES={"Name","Type","Value","Description"};

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int x) {
        return COLUMN_NAMES[x];
    }

    protected EnvironmentEntryContainer container;
    boolean deployment;

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int y, int x) {
        // The blank row shows empty strings in every column.
        if(y>=container.getEnvironmentEntries().size())
            return "";
        EnvironmentEntry entry=(EnvironmentEntry)container.getEnvironmentEntries().get(y);
        if(x==0)
            return entry.getName();
        if(x==1)
            return entry.getType();
        if(x==2)
            try {
                return entry.getValue();
            } catch (InstantiationException ie) {
                ie.printStackTrace();
                return null;
            }
        return entry.getDescription(); // x == 3
    }

    /**
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object object, int y, int x) {
        EnvironmentEntry entry;
        /* create a new entry if you edit the last empty row */
        if(y>=container.getEnvironmentEntries().size()) {
            // Placeholder named "newEntry". It joins the container only after the edited field is
            // set.
            entry=new EnvironmentEntry("newEntry","","java.lang.String",null);
        } else {
            entry=(EnvironmentEntry)container.getEnvironmentEntries().get(y);
        }
        if(x==0) {
            // an empty name removes an existing entry
            if(object.toString().equals(""))
                if(y>=container.getEnvironmentEntries().size())
                    return;
                else {
                    // Removal goes by row index, and the container sends the change notice.
                    container.removeEnvironmentEntry(y);
                    return; // notify will be done by remove
                }
            entry.setName(object.toString());
        }
        else if(x==1)
            entry.setType(object.toString());
        else if(x==2) {
            // In deployment mode the Value column writes the runtime value, otherwise the declared
            // value.
            if(deployment)
                entry.setRuntimeValue(object.toString());
            else
                entry.setValue(object.toString());
        } else
            entry.setDescription(object.toString());

        /* If the edited entry is a new entry, it will be added to the container. We do not
         * have to notify for change, because the add operation on the container should do
         * this.
         */
        if(y>=container.getEnvironmentEntries().size())
            container.addEnvironmentEntry(entry);
    }

    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int y, int x) {
        // Deployment mode allows editing only the Value column.
        if(deployment)
            return x==2;
        return true;
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        // With 2 entries this gives 3 rows outside deployment mode and 2 in it.
        return container.getEnvironmentEntries().size()+(deployment?0:1);
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return 4;
    }

    /**
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent event) {
        fireTableDataChanged();
    }
}
