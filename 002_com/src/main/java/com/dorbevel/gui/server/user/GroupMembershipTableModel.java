/*
 * Shows a set of group names as a single sorted column; calling init again replaces the rows and
 * notifies attached tables.
 */
package com.dorbevel.gui.server.user;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class GroupMembershipTableModel extends AbstractTableModel {

    private List groups;

    private String name;

    public GroupMembershipTableModel(Set groupNames) {
        init(groupNames);
    }

    public void init(Set groupNames) {
        // Copied into a list so rows get fixed indexes; sorting needs elements that are mutually
        // comparable, such as strings.
        groups=new ArrayList(groupNames);
        Collections.sort(groups);
        this.fireTableDataChanged();
    }

    public int getRowCount() {
        return groups.size();
    }

    public int getColumnCount() {
        return 1;
    }

    public String getColumnName(int x) {
        return "Name";
    }

    public Object getValueAt(int y,int x) {
        return groups.get(y);
    }
}
