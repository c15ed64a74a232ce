package com.dorbevel.server;

/**
 * Told by the ApplicationServer when an application is deployed or undeployed.
 */
public interface ApplicationServerEventsListener
{
    public void applicationDeployed(String application);

    public void applicationUndeployed(String application);
}
