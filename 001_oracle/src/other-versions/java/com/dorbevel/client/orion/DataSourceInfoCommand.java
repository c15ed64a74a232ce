/*
 * Accepts any arguments and only prints a notice that the command is no longer supported; nothing
 * is sent to the server.
 */
package com.dorbevel.client.orion;

import java.util.List;

public class DataSourceInfoCommand extends ApplicationAdminCommandBase
{
    public DataSourceInfoCommand(List args) throws AdminCommandException
    {
        super(args);
    }     

    @Override
    protected void doIt() throws AdminCommandException {
        System.out.println("This command is no longer supported.  Please access data source statistics from Enterprise Manager.");
    }
}
