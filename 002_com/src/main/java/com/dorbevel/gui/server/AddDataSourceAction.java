/*
 * Swing action that opens a PanelWizard at the data-source type selection task. It hands the
 * wizard a fresh map holding the application's ApplicationInteractor under the key "interactor".
 */
package com.dorbevel.gui.server;

import com.dorbevel.gui.server.datasource.DataSourceTypeSelectionTask;
import com.dorbevel.gui.wizard.PanelWizard;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;

public class AddDataSourceAction extends AbstractAction
{
    private ApplicationInteractor interactor;
    public AddDataSourceAction(String text, ApplicationInteractor interactor)
    {
	super(text);
	this.interactor = interactor;
    }
    public void actionPerformed(ActionEvent ae)
    {
	    Map lt = new HashMap();
	    lt.put("interactor", interactor);
        PanelWizard.showWizard(new DataSourceTypeSelectionTask(), lt);
    }
}
