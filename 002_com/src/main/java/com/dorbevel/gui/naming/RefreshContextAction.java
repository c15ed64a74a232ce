/*
 * Swing action labelled Refresh that calls reset on the given ContextContainer each time it fires.
 * The constructor rejects a null container with a NullPointerException.
 */
package com.dorbevel.gui.naming;

import com.dorbevel.naming.ContextContainer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RefreshContextAction extends AbstractAction
{
    protected ContextContainer container;
    public RefreshContextAction(ContextContainer container)
    {
        super("Refresh");
        this.container=container;
        if (container==null) throw new NullPointerException("container was null");
    }
    public void actionPerformed(ActionEvent ae)
    {
       container.reset();
    }
}
