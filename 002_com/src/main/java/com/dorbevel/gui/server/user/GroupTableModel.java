/*
 * Lists the server's groups with name and description columns; init fetches them through the
 * interactor's administrator and is called again after each change to refresh the table.
 */
package com.dorbevel.gui.server.user;

import com.dorbevel.server.administration.BasicGroupInfo;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class GroupTableModel extends AbstractTableModel {

    private UserInteractor interactor;

    private int size;

    private List groups;
    
    private boolean recursive;

    public GroupTableModel(UserInteractor interactor,boolean recursive) throws RemoteException {
        this.interactor=interactor;
        this.recursive=recursive;
        init();
    }

    protected void init() throws RemoteException {
        // Two remote calls: the count bounds the range fetched, and the recursive flag is passed
        // through unchanged.
        size=interactor.getAdministrator().getGroupCount();
        groups=interactor.getAdministrator().getGroups(0,size,recursive);
        this.fireTableDataChanged();
    }

    public int getRowCount() {
        // Rows come from the fetched list's length, not from size.
        return groups.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int x) {
        switch (x) {
            case 0:
                return "Name";
            // Every column index other than 0 maps to the description.
            default:
                return "Description";
        }
    }

    public Object getValueAt(int y,int x) {
        BasicGroupInfo info=(BasicGroupInfo) groups.get(y);

        switch (x) {
            case 0:
                return info.getName();
            // As in getColumnName, any column other than 0 returns the description.
            default:
                return info.getDescription();
        }
    }
}
