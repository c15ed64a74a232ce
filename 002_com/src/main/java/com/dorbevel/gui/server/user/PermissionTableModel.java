/*
 * Edits permission rows of three strings (type, name, actions) held in a plain array, plus one
 * blank trailing row for entering new ones. Typing a type into the blank row appends a row,
 * clearing a row's type removes it, and other edits write into the array in place.
 */
package com.dorbevel.gui.server.user;

import javax.swing.table.AbstractTableModel;

public class PermissionTableModel extends AbstractTableModel {

    private String[][] permissions;

    public PermissionTableModel(String[][] permissions) {
        init(permissions);
    }

    protected void init(String[][] permissions) {
        this.permissions=permissions;
        this.fireTableDataChanged();
    }

    public String[][] getPermissions() {
        return permissions;
    }

    /**
     * Column 0 is always editable; in the blank row nothing else is, and the actions column opens
     * only once the row has a name.
     */
    public boolean isCellEditable(int y,int x) {
        if (x==0)
            return true;
        if (y>=permissions.length) {
            return false;
        }
        if (x==1) {
            return true;
        }
        return (permissions[y][1]!=null);

    }

    public void setValueAt(Object value,int y,int x) {
        // Edit of the blank row, which only column 0 allows: with 2 rows, a type typed into row 2
        // becomes row [type,null,null] and the shown count rises from 3 to 4.
        if (y>=permissions.length) {
            if ((value==null)||(value.toString().length()==0)) {
                return ;
            }
            String[]newPermission=new String[3];
            newPermission[0]=value.toString();

            String[][]newPermissions=new String[permissions.length+1][];
            System.arraycopy(permissions,0,newPermissions,0,permissions.length);
            newPermissions[permissions.length]=newPermission;
            permissions=newPermissions;
            this.fireTableDataChanged();
        }
        else if ((x==0)&&((value==null)||(value.toString().length()==0))) {
            // Clearing the type of row 1 out of 3 copies row 0 first, then row 2 into slot 1,
            // leaving 2 rows.
            String[][]newPermissions=new String[permissions.length-1][];
            System.arraycopy(permissions,0,newPermissions,0,y);
            System.arraycopy(permissions,y+1,newPermissions,y,permissions.length-(y+1));
            permissions=newPermissions;
            this.fireTableDataChanged();
        } else {
            // Empty text is stored as null, which locks the actions column again when the name is
            // cleared.
            if ((value!=null)&&(value.toString().length()==0))
                value=null;

            permissions[y][x]=(String)value;
        }
    }

    public int getRowCount() {
        return permissions.length+1;
    }

    public int getColumnCount() {
        return 3;
    }

    public String getColumnName(int x) {
        switch (x) {
            case 0:
                return "Type";
            case 1:
                return "Name";
            default:
                return "Actions";
        }
    }

    public Object getValueAt(int y,int x) {
        if (y>=permissions.length) {
            return "";
        }

        return permissions[y][x];
    }
}
