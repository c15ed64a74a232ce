package com.dorbevel.server;

import java.util.List;

/**
 * A part of an application (web application, EJB container, resource adapter) that the
 * application stops together with itself.
 */
public interface ApplicationComponentCallBackIf
{
    /**
     * Starts stopping the component. When it has stopped it removes itself from componentList and
     * notifies on the list; the application waits until the list is empty.
     */
    public void componentStop(List componentList);

    /**
     * The component's state, in the codes of Application (3 stopped, 4 failed).
     */
    public int getComponentState();
}
