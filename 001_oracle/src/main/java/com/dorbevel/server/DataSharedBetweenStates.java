package com.dorbevel.server;

import com.dorbevel.server.ejb.EJBContainer;

/**
 * What an application keeps while it moves between its running and stopped states: the EJB
 * container built by the running state, which the stopped state still hands out.
 */
public class DataSharedBetweenStates
{
    private EJBContainer sharedEjbContainer;

    public EJBContainer getSharedEjbContainer()
    {
        return sharedEjbContainer;
    }

    public void setSharedEjbContainer(EJBContainer container)
    {
        this.sharedEjbContainer = container;
    }
}
