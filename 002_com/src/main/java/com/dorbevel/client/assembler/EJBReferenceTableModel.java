/*
 * Presents the EJB references of one container as a six-column Swing table and writes cell edits
 * back into those references. The model keeps no copy of the list: each call reads
 * container.getEJBReferences() afresh. It registers itself as a property listener on the
 * container, so any change there repaints the whole table. Outside deployment mode the table has
 * one extra blank row past the end, and editing that row builds a new reference and adds it to the
 * container. In deployment mode only the EJB link column can be edited and there is no extra row.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.server.ejb.deployment.EJBReferenceContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class EJBReferenceTableModel extends AbstractTableModel implements PropertyChangeListener {

    public EJBReferenceTableModel( EJBReferenceContainer container, boolean deployment ) {
        this.deployment = deployment;
        this.container = container;
        container.addPropertyChangeListener( this );
    }

    /**
     * Header texts indexed by column number; getColumnCount returns 6 to match the six names here.
     */
    private final static String[] COLUMN_NAMES = {"Name","Description","Home","Remote","Type","EJB Link"};

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName( int x ) {
        return COLUMN_NAMES[x];
    }
    
    protected EJBReferenceContainer container;
    /**
     * Set once in the constructor. It switches between design mode (columns 0-4 editable, plus an
     * extra blank row) and deployment mode (only column 5 editable, no extra row).
     */
    boolean deployment;

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt( int y, int x ) {
        // fake reference show in last row 
        if(y>=container.getEJBReferences().size())
            return "";
        EJBReference reference = (EJBReference) container.getEJBReferences().get( y );
        if(x==0)
            return reference.getName();
        if(x==1)
            return reference.getDescription();
        if(x==2)
            return reference.getHomeName();
        if(x==3)
            return reference.getRemoteName();
        if(x==4)
            return reference.getType();
        // Column 5 shows the EJB link only in deployment mode and is blank otherwise.
        if(!deployment)
            return "";
        return reference.getEJBLink();
    }

    /**
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt( Object object, int y, int x ) {
        EJBReference reference = null;
        // fake reference edited in last row should create a new entry
        if(y>=container.getEJBReferences().size()) {
            // Placeholder for the blank row. It reaches the container only through the add at the
            // end of this method, after the edited field has been set.
            reference = new EJBReference("newReference", false);
        } else {
            reference = (EJBReference) container.getEJBReferences().get( y );
        }
        
        if(x==0) {
            // remove a reference if name is set to empty string
            if(object.toString().equals("") && y < container.getEJBReferences().size()) {
                container.removeEJBReference( (EJBReference) container.getEJBReferences().get( y ) );
                fireTableDataChanged();
                return;
            }
            reference.setName(object.toString());
        } else if(x==1)
            reference.setDescription(object.toString());
        else if(x==2)
            reference.setHomeName(object.toString());
        else if(x==3)
            reference.setRemoteName(object.toString());
        else if(x==4) {
            if(object != null && reference != null)
                reference.setType(object.toString());
        } else {
            // Any column index other than 0-4 lands here, so column 5 sets the EJB link.
            reference.setEJBLink(object.toString());
        }
        // only add reference if it did not already exist
        if(y>=container.getEJBReferences().size())
            container.addEJBReference(reference);
    }

    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable( int y, int x ) {
        // Traced: x=5 gives !(false)=true, which is editable only when deployment is true; x=0..4
        // gives false, which is editable only when deployment is false.
        return !(x<5)==deployment;
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        // Adds the blank append row only outside deployment mode. For example, 3 references give 4
        // rows in design mode and 3 rows in deployment mode.
        return container.getEJBReferences().size()+(deployment?0:1);
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return 6;
    }

    /**
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange( PropertyChangeEvent event ) {
        // Any property change on the container, whatever its name, redraws the whole table.
        fireTableDataChanged();
    }

}
