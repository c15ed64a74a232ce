package com.dorbevel.server;

/**
 * The server's periodic task, run by the task manager every taskmanager-interval. It looks for
 * changed configuration and applications (ApplicationServer.checkForUpdates) when the
 * check-for-updates mode is "all"; in "adminClientOnly" and "none" only an admin client request
 * triggers a check. disableCheckForUpdate turns the periodic check off for the whole process.
 */
public class ApplicationServerTask implements Runnable
{
    public static boolean disableCheckForUpdate = false;

    private ApplicationServer server;

    public ApplicationServerTask(ApplicationServer server)
    {
        this.server = server;
    }

    public void run()
    {
        if (disableCheckForUpdate || !server.isAlive())
            return;
        if (ApplicationServer.UPDATES_VIA_ALL_MODES.equals(server.getCheckForUpdatesMode()))
            server.checkForUpdates();
    }
}
