/*
 * Turns a command line into a command object. The first argument selects the command, and the rest
 * of the list, now without it, goes to that command's constructor. For -application and -site it
 * goes instead to a second parser that reads the next level. Several commands accept both a
 * camel-case and an all-lowercase spelling.
 */
package com.dorbevel.client.orion;

import java.util.List;

public class AdminCommandParser {
    public static AdminCommandBase parse(List args) 
        throws AdminCommandException {
        // An empty list fails here with code 11.
        String command = AdminCommandUtils.getNextArgument(args, "command");
        if (command.equals("-shutdown")) {
            return new ShutdownCommand(args);
        } else if (command.equals("-restart")) {
            return new RestartCommand(args);
        } else if (command.equals("-deploy")) {
            return new DeployCommand(args);
        } else if (command.equals("-undeploy")) {
            return new UndeployCommand(args);
        } else if (command.equals("-deployconnector")
            || command.equals("-deployConnector")) {
            return new DeployConnectorCommand(args);
        } else if (command.equals("-undeployconnector")
            || command.equals("-undeployConnector")) {
            return new UndeployConnectorCommand(args);
        } else if (command.equals("-bindWebApp")
            || command.equals("-bindwebapp")) {
            return new BindWebAppCommand(args);
        } else if (command.equals("-application")) {
            return ApplicationAdminCommandParser.parse(args);
        } else if (command.equals("-site")) {
            return SiteAdminCommandParser.parse(args);
        } else if (command.equals("-updateConfig") 
                   || command.equals("-updateconfig")) {
            return new UpdateConfigCommand(args);
        } else if (command.equals("-version")) {
            return new VersionCommand(args);
        } else {
            // An unknown command fails with code 10, and the full usage text is appended to the
            // message.
            throw new AdminCommandException("Illegal command " 
                                            + command + "\n"
                                            +  AdminCommandUsage.getUsage(), 
                                            10);
        }
    }
}
