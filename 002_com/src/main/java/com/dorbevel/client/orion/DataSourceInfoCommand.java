/*
 * Prints usage counts for each data source of one application, one line per source.
 */
package com.dorbevel.client.orion;

import com.dorbevel.server.administration.DataSourceRuntimeInfo;

import java.util.List;

public class DataSourceInfoCommand extends ApplicationAdminCommandBase {
    public DataSourceInfoCommand(List args) throws AdminCommandException {
        super(args);
    }

    protected void doIt() throws AdminCommandException {
        try {
            DataSourceRuntimeInfo[] info = _appAdmin.getDataSourceInfo();
            System.out.println("DataSource info: ");
            for (int i = 0; i < info.length; i++) {
              // The total is the sum of the two counts, so with cached 3 and used 2 the line ends
              // "total: 5".
              System.out.println(info[i].getName() + " - cached: " + info[i].getCached() + " used: " + info[i].getUsed() + " total: " + (info[i].getCached() + info[i].getUsed()));
            }
        } catch (Exception e) {
            // Any failure, including the lookup itself, is wrapped with code 20.
            throw new AdminCommandException(e, "Error looking up datasource info: " + e.getMessage(), 20);
        }
    }
}
