/*
 * Parses the options of an application stop request and sends the request to the server. The base
 * class supplies the application name. This constructor consumes whatever remains in the argument
 * list, sets timeout and graceful, and rejects an unknown or incomplete option with an
 * AdminCommandException. doIt passes the three values to stopApplication.
 */
package com.dorbevel.client.orion;

import java.util.List;

public class ApplicationStopCommand extends ApplicationAdminCommandBase {

    private static final String TIMEOUT = "-timeout";
    private static final String FORCE = "-graceful";
    /**
     * Stays -1 when options are given but none of them is -timeout. It becomes 0 when the list is
     * empty after the base constructor.
     */
    private int timeout = -1;
    private boolean graceful = true;

    private static final String STOP_CMD = "Application stop command";

    /**
     * The application name read by the base constructor; initialized right after it returns.
     */
    private final String _appName = getAppName();

    public ApplicationStopCommand (List args) throws AdminCommandException {
        super(args);
        // With nothing left to parse, the stop uses a timeout of 0 instead of the -1 default. So a
        // bare stop and a stop carrying only -graceful send different timeouts.
        if (args.isEmpty()) {
           timeout = 0;
           return;
        }

        while (!args.isEmpty()) {
           
            String command = (String) args.remove(0);
            if (command.equals(TIMEOUT)) {
				if (!args.isEmpty()) {
				    String arg = (String) args.remove(0);
	                try {
	                    // Any integer text is accepted; for example, "30" gives 30. Text such as
	                    // "abc" raises code 14, and a missing value raises code 11.
	                    timeout = Integer.valueOf(arg);
	                } catch (NumberFormatException e) {
	                    throw new AdminCommandException(STOP_CMD + ": " + arg + ", Invalid value for \"" + TIMEOUT + "\" option. Valid values are positive integer values", 14);
	                }
				} else {
					throw new AdminCommandException(STOP_CMD + ": Value missing for \"" + TIMEOUT + "\" option", 11);				    	 
				}
            }
            else if (command.equals(FORCE)) {
                if (args.isEmpty()) {
                    throw new AdminCommandException(STOP_CMD + ": Value missing for \"" + FORCE + "\" option");                   
                }	                
                String arg = (String)args.remove(0);
                // Only true or false, in any letter case, is accepted; for example, "FALSE" sets
                // graceful to false. Any other text is rejected, so Boolean.valueOf never quietly
                // turns a typo into false.
                if ((arg.equalsIgnoreCase("true") || arg.equalsIgnoreCase("false"))) {
                    graceful = Boolean.valueOf(arg).booleanValue();
                } else {
                    throw new AdminCommandException(STOP_CMD + ": " + arg + ", Invalid value for \"graceful\" option. Valid values are [true|false]");                                        
                }
            }		
            else {
                // An unknown option ends parsing, and the command syntax is appended to the error
                // message.
                String usage = STOP_CMD + ": Invalid option \"" + command + "\" \n";
                usage += "Command syntax: -application <application name> -stop [" + TIMEOUT + " <time in seconds> | " + FORCE + " [true|false]]";
                throw new AdminCommandException(usage); 
            }
        }
    }

    @Override
    protected void doIt() throws AdminCommandException
    {
         // A normal stop is printed. A forced stop after the graceful stop timed out is reported
         // as code 39, and any exception from the server call as code 1.
         AdminCommandException ace = null;
         try {
             int result = _admin.stopApplication(_appName, timeout, graceful);
             switch (result) {
                 case 0:
                     System.out.println("Application: " + _appName + " stopped successfully");
                     break;

                 case 1:
                     ace = new AdminCommandException("Application: " + _appName + " was forcefully stopped, as graceful stop timed out", 39);               
                     break;
             }
         }   
         catch (Exception e) {
             ace = new AdminCommandException("Stop of Application: " + _appName + " failed - \n" + e.getMessage(), 1); 
         }
         
         // The exception is thrown after the try block so that the code-39 exception is not caught
         // and rewrapped as a code-1 failure.
         if (ace != null)
             throw ace;
     }

    public int getTimeoutValue() {
        return timeout;
    }

    public boolean getGracefulValue() {
        return graceful;
    }

    public String getApplicationName() {
        return _appName;
    }
}
