/*
 * Checks whether a data source can serve connections. The constructor collects the location and
 * optional credentials from the parsed switches, and doIt passes them to testDataSource and prints
 * a line for either answer.
 */
package com.dorbevel.client.orion;

import java.util.List;
import java.util.Map;

public class TestDataSourceCommand
    extends ApplicationAdminCommandBase
{
  private String _location;

  private String _username;

  private String _password;

  /**
   * -location is required (a blank value counts as missing); -username and -password are optional
   * and passed as null when absent.
   */
  public TestDataSourceCommand(List args)
      throws AdminCommandException
  {
    super(args);

    Map params = AdminCommandUtils.parseInput(args);

    _location = (String) params.get(LOCATION);
    if (_location != null && _location.trim().length() == 0)
      _location = null;

    checkArgIsNull(_location, "-location");

    _username = (String) params.get(USERNAME);
    _password = (String) params.get(PASSWORD);
  }

  protected void doIt()
      throws AdminCommandException
  {
    // ready is assigned only inside the try, and any exception leaves doIt through the catch, so
    // the branch below always sees a value.
    boolean ready;
    try
    {
      ready = _appAdmin.testDataSource(_location, _username, _password);
    }
    catch (Exception e)
    {
      throw new AdminCommandException(e, "Error in TestDataSourceCommand: " + e.getMessage());
    }

    if (ready)
      System.out.println("Data source " + _location + " is ready to serve.");
    else
      System.out.println("Data source " + _location + " is not available.");
  }

}
