/*
 * Lays out a vertical BoxLayout panel for the HTTP server that holds one caption label, whose text
 * is read from the console resource bundle under "httpserver.caption" and styled and centered by
 * GUIUtils.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.server.ServiceConsole;

import java.rmi.RemoteException;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HttpServerPanel extends JPanel {
    private HttpServerInteractor interactor;

    public HttpServerPanel(HttpServerInteractor interactor) throws RemoteException {
        super();

        this.interactor = interactor;

        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // caption
        JLabel captionLabel = new JLabel(ServiceConsole
                .RESOURCES
                .getString("httpserver.caption"));
        GUIUtils.makeCaption(captionLabel);
        GUIUtils.centerComponent(captionLabel);
        this.add(captionLabel);
    }
}
