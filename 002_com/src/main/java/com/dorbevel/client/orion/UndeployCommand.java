/*
 * Undeploys a named application through the server administrator. The constructor takes the name
 * and accepts at most the -keepFiles switch, which only prints a warning.
 */
package com.dorbevel.client.orion;

import com.dorbevel.server.administration.ApplicationServerAdministrator;

import java.rmi.RemoteException;
import java.util.List;

public class UndeployCommand
    extends AdminCommandBase
{

  private String _appName = null;

  public UndeployCommand(List args)
      throws AdminCommandException
  {
    super(args);

    _appName = getNextArgument("j2ee application name for -undeploy");

    // Any argument after the name must be -keepFiles; anything else fails with return code 37.
    if (!isArgsEmpty())
    {
      String command = getNextArgument("-keepFiles");

      if (!command.equals("-keepFiles"))
      {
        throw new AdminCommandException("Unknown -undeploy switch: " + command, 37);
      }

      System.err
          .println("WARNING: -keepFiles option has been deprecated. The files will always be removed during undeployment.");
    }

    checkArgIsNull(_appName, "<application name>");
  }

  public void execute(ApplicationServerAdministrator admin)
      throws AdminCommandException
  {
    try
    {
      // Files are removed whatever the command line says, since -keepFiles does not change this
      // flag.
      boolean removeFiles = true;

      admin.undeploy(_appName, removeFiles);
    }
    catch (RemoteException e)
    {
      throw new AdminCommandException(e, e.getMessage());
    }
  }

}
