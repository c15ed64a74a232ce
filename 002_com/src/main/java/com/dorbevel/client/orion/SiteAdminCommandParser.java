/*
 * Chooses the site command object from the switch that comes next in the argument list. The
 * remaining arguments are passed on to that command's constructor.
 */
package com.dorbevel.client.orion;

import java.util.List;

public class SiteAdminCommandParser
{

  public SiteAdminCommandParser()
  {}

  public static SiteAdminCommandBase parse(List args)
      throws AdminCommandException
  {
    // here, the current position should be the site command
    String command = AdminCommandUtils.getNextArgument(args, "command");

    // Matching is exact and case-sensitive, so "-ADD" is rejected.
    if (command.equals("-add"))
    {
      return new AddSiteCommand(args);
    }

    if (command.equals("-remove"))
    {
      return new RemoveSiteCommand(args);
    }

    if (command.equals("-update"))
    {
      return new UpdateSiteCommand(args);
    }

    if (command.equals("-list"))
    {
      return new ListSiteCommand(args);
    }

    if (command.equals("-test"))
    {
      return new TestSiteCommand(args);
    }
    else
    {
      // An unknown switch fails with return code 36 and the full usage text.
      throw new AdminCommandException("Illegal -site command " + command + "\n"
          + AdminCommandUsage.getUsage(), 36);
    }
  }

}
