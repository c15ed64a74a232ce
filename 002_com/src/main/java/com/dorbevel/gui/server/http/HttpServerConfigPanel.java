/*
 * Server configuration panel: the application configuration panel applied to the server's default
 * HTTP application, with the server interactor also kept.
 */
package com.dorbevel.gui.server.http;

import java.rmi.RemoteException;

public class HttpServerConfigPanel extends HttpApplicationConfigPanel {
    protected HttpServerInteractor interactor;


    public HttpServerConfigPanel(HttpServerInteractor interactor) throws RemoteException, InstantiationException {
        super(interactor.getDefaultHttpApplication());
        this.interactor = interactor;

    }


}
