/*
 * Removes the data source named by -location. The constructor parses and checks the arguments, so
 * a bad command fails before doIt asks the application administrator to remove it and reports
 * success on the console.
 */
package com.dorbevel.client.orion;

import java.util.List;
import java.util.Map;

public class RemoveDataSourceCommand
    extends ApplicationAdminCommandBase
{
  private String _location;

  /**
   * -location names the data source to remove and is required; a blank value counts as missing.
   */
  public RemoveDataSourceCommand(List args)
      throws AdminCommandException
  {
    super(args);

    Map params = AdminCommandUtils.parseInput(args);

    _location = (String) params.get(LOCATION);
    if (_location != null && _location.trim().length() == 0)
      _location = null;

    checkArgIsNull(_location, "-location");
  }

  protected void doIt()
      throws AdminCommandException
  {
    try
    {
      _appAdmin.removeDataSource(_location);
    }
    catch (Exception e)
    {
      throw new AdminCommandException(e, "Error in RemoveDataSourceCommand: " + e.getMessage());
    }
    // The message prints only when removeDataSource returned without throwing.
    System.out.println("Data source " + _location + " has been removed.");
  }

}
