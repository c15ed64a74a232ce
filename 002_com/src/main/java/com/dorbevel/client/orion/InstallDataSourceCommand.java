package com.dorbevel.client.orion;

import java.util.List;
import java.util.Map;

public class InstallDataSourceCommand
    extends ApplicationAdminCommandBase
{
  private Map _params;

  /**
   * -location and -className are required; -url may be left out only when the source is built on
   * another one (-sourceLocation or -xaSourceLocation), and -ejbLocation needs -xaLocation. A
   * missing one gives code 9. The -jar file is read here, its bytes go under JAR and its name under
   * JARNAME.
   */
  public InstallDataSourceCommand(List args)
      throws AdminCommandException
  {
    super(args);

    _params = AdminCommandUtils.parseInput(args);

    if (!_params.containsKey(URL)
        && !_params.containsKey(SOURCE_LOCATION)
        && !_params.containsKey(XA_SOURCE_LOCATION))
    {
      throw new AdminCommandException("-url is not specified (nor -sourceLocation or -xaSourceLocation)", 9);
    }

    checkArgIsNull((String) _params.get(LOCATION), "-location");

    if (_params.containsKey(EJB_LOCATION))
      checkArgIsNull((String) _params.get(XA_LOCATION), "-xaLocation (required by -ejbLocation)");

    checkArgIsNull((String) _params.get(CLASSNAME), "-className");
  }

  protected void doIt()
      throws AdminCommandException
  {
    try
    {
      _appAdmin.installDataSource(_params);
    }
    catch (Exception e)
    {
      throw new AdminCommandException(e, "Error in InstallDataSourceCommand: " + e.getMessage());
    }
    System.out.println("Data source " + _params.get(LOCATION) + " has been added.");
  }

}
