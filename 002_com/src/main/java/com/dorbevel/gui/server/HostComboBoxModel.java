package com.dorbevel.gui.server;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box model which represents all configured hosts (the HostsTreeNode
 * parameter is the root of such a tree)
 */
public class HostComboBoxModel extends DefaultComboBoxModel{
    /**
     * The entries come from the node's children on every call. Nothing is stored in the inherited
     * list.
     */
    private HostsTreeNode node;
    
    public HostComboBoxModel(HostsTreeNode node){
        this.node=node;
    }
    
    public int getSize(){
        return node.getChildCount();
    }
    
    public Object getElementAt(int pos){
        return ((HostTreeNode)node.getChildAt(pos)).toString();
    }
    
    /**
     * Matches by toString text and returns -1 when there is no match. The argument must not be
     * null.
     */
    public int getIndexOf(Object object){
        for (int i=0;i<getSize();i++){
            if (getElementAt(i).equals(object.toString()))
                return i;
        }
        
        return -1;
    }
}
