/*
 * Prints every data source the application administrator reports, one block per entry. doIt
 * fetches the list from the inherited _appAdmin and turns any fetch failure into an
 * AdminCommandException. It then writes each DataSourceConfig's fields to standard output.
 */
package com.dorbevel.client.orion;

import com.dorbevel.server.DataSourceConfig;

import java.util.List;

public class ListDataSourceCommand
    extends ApplicationAdminCommandBase
{
  public ListDataSourceCommand(List args)
      throws AdminCommandException
  {
    super(args);
  }

  protected void doIt()
      throws AdminCommandException
  {
    List dsList = null;
    try
    {
      // Any exception from this call, checked or not, is wrapped with its message, so the caller
      // sees a single exception type.
      dsList = _appAdmin.listDataSourceInfo();
    }
    catch (Exception e)
    {
      throw new AdminCommandException(e, "Unable to listDataSourceInfo: " + e.getMessage());
    }

    // A null result is handled the same as an empty one, so the loop below never sees null.
    if (dsList == null || dsList.size() == 0)
    {
      System.out.println("There is no data source.");
      return;
    }

    System.out.println("DataSource info: ");
    for (int i = 0; i < dsList.size(); i++)
    {
      // Each element must be a DataSourceConfig; any other type fails here with a
      // ClassCastException, which this method does not catch.
      DataSourceConfig config = (DataSourceConfig) dsList.get(i);

      // Text fields are printed only when set, so a block leaves out lines for absent values
      // rather than printing "null".
      if (config.getLocation() != null)
        System.out.println("\tLocation\t\t:\t" + config.getLocation());

      if (config.getClassName() != null)
        System.out.println("\tClassName\t\t:\t" + config.getClassName());

      if (config.getURL() != null)
        System.out.println("\tURL\t\t:\t" + config.getURL());

      if (config.getConnectionDriver() != null)
        System.out.println("\tConnectionDriver\t\t:\t" + config.getConnectionDriver());

      if (config.getUsername() != null)
        System.out.println("\tUsername\t\t:\t" + config.getUsername());

      if (config.getDescription() != null)
        System.out.println("\tDescription\t\t:\t" + config.getDescription());

      if (config.getPooledLocation() != null)
        System.out.println("\tPooledLocation\t\t:\t" + config.getPooledLocation());

      if (config.getEJBLocation() != null)
        System.out.println("\tEJBLocation\t\t:\t" + config.getEJBLocation());

      if (config.getSourceLocation() != null)
        System.out.println("\tSourceLocation\t\t:\t" + config.getSourceLocation());

      if (config.getXASourceLocation() != null)
        System.out.println("\tXASourceLocation\t\t:\t" + config.getXASourceLocation());

      // Numeric fields have no null check and are always printed, even when zero.
      System.out.println("\tInactivityTimeout\t\t:\t" + config.getInactivityTimeout());
      // The stored value is divided by 1000 before printing, so 5000 shows as 5; the wait timeout
      // below is scaled the same way.
      System.out.println("\tConnectionRetryInterval\t\t:\t" + config.getConnectionRetryInterval() / 1000L);
      System.out.println("\tMaxConnections\t\t:\t" + config.getMaxConnections());
      System.out.println("\tMinConnections\t\t:\t" + config.getMinConnections());
      System.out.println("\tMaxConnectionAttempts\tt\t:\t" + config.getMaxConnectionAttempts());
      System.out.println("\tWaitTimeout\tt\t:\t" + config.getWaitTimeout() / 1000L);
      
      // A blank line separates one data source's block from the next.
      System.out.println();
    }
  }
}
