/*
 * Second-level parser for -application: it reads the application name and the subcommand, then
 * picks the command class for that subcommand.
 */
package com.dorbevel.client.orion;

import java.util.List;

public class ApplicationAdminCommandParser {
    public static ApplicationAdminCommandBase parse(List args) throws AdminCommandException {
        String appName = AdminCommandUtils.getNextArgument(args, "application name");
        String command = AdminCommandUtils.getNextArgument(args, "command");
        // The name is reinserted so the chosen command's base constructor reads it first. For
        // example, ["app1","-addUser","u1","pw"] leaves ["app1","u1","pw"] for AddUserCommand.
        args.add(0, appName);	// put back
        if (command.equals("-dataSourceInfo")) {
          return new DataSourceInfoCommand(args);
        } else if (command.equals("-installDataSource")) {
        	return new InstallDataSourceCommand(args);
        } else if (command.equals("-updateDataSource")) {
        	return new UpdateDataSourceCommand(args);
        } else if (command.equals("-listDataSource")) {
        	return new ListDataSourceCommand(args);
        } else if (command.equals("-removeDataSource")) {
        	return new RemoveDataSourceCommand(args);
        } else if (command.equals("-testDataSource")) {
        	return new TestDataSourceCommand(args);
        } else if (command.equals("-copyTable")) {
        	return new CopyTableCommand(args);
        } else if (command.equals("-restart")) {
        	return new ApplicationRestartCommand(args);
        } else if (command.equals("-addUser")) {
        	return new AddUserCommand(args);
        } else if (command.equals("-stop")) {
        	return new ApplicationStopCommand(args);
        } else if (command.equals("-start")) {
        	return new ApplicationStartCommand(args);
        }
        else {
            // An unknown subcommand fails with code 14 and the usage text; matching is exact, with
            // one spelling per subcommand.
            throw new AdminCommandException("Illegal -application command "
                                            + command + "\n"
                                            + AdminCommandUsage.getUsage(), 
                                            14);
        }
    }
}
