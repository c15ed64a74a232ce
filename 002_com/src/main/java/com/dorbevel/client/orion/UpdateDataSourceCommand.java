/*
 * Sends all parsed key-value arguments to the application administrator as one data source update.
 */
package com.dorbevel.client.orion;

import java.util.List;
import java.util.Map;

public class UpdateDataSourceCommand
    extends ApplicationAdminCommandBase
{
  private Map _params;

  public UpdateDataSourceCommand(List args)
      throws AdminCommandException
  {
    super(args);

    _params = AdminCommandUtils.parseInput(args);

    String oldLocation = (String) _params.get("oldLocation");

    // The oldLocation key must be present; without it the command fails before contacting the
    // server.
    checkArgIsNull(oldLocation, "location");
  }

  protected void doIt()
      throws AdminCommandException
  {
    try
    {
      _appAdmin.updateDataSource(_params);
    }
    catch (Exception e)
    {
      throw new AdminCommandException(e, "Error in UpdateDataSourceCommand: " + e.getMessage());
    }
  }

}
