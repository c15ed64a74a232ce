/*
 * Prints the client version, which is fixed in the output text, together with the version the
 * server reports.
 */
package com.dorbevel.client.orion;

import com.dorbevel.server.administration.ApplicationServerAdministrator;

import java.rmi.RemoteException;
import java.util.List;

public class VersionCommand
    extends AdminCommandBase
{
  public VersionCommand(List args)
      throws AdminCommandException
  {
    super(args);
  }

  public void execute(ApplicationServerAdministrator admin)
      throws AdminCommandException
  {
    // prints the client jar version and the server's version
    try
    {
      System.out.println("admin.jar version: 10.0.3.0.0\noc4j server version: " + admin.getVersion());
    }
    catch (RemoteException e)
    {
      // A failed remote call becomes an AdminCommandException carrying the remote error's message.
      throw new AdminCommandException(e, "Error getting the server version: " + e.getMessage());
    }
  }
}
