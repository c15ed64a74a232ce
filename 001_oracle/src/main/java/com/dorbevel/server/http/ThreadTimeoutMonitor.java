/*
 * Declares a timeout and suspects list next to an empty run method.
 */
package com.dorbevel.server.http;

import java.util.List;

public class ThreadTimeoutMonitor
{

    private int timeout;
    private List suspects;

    public void run()
    {
    }

}
