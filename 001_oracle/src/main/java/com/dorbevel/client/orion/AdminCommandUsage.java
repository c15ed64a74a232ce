/*
 * Keeps the admin client's help text and a lookup of the top-level command switches it recognizes.
 * A static block fills a Hashtable with each switch lower-cased, so isExistingCommand matches a
 * switch in any letter case. Only the presence of a key counts; the stored class value is never
 * read. The usage text is one string built once when the class loads. It is assembled partly from
 * the public option constants, so the help and the parsers that compare against those constants
 * name the same switches.
 */
package com.dorbevel.client.orion;

import java.util.Hashtable;

public class AdminCommandUsage implements AdminCommandConstants {

    /**
     * Switch for the data source configuration conversion. It is registered as a command below and
     * is also the switch that ConvertDataSourceConfigurationCommand looks for when it scans its
     * arguments.
     */
    public static final String CONVERT_DATASOURCE_CONFIGURATION_COMMAND = "-convertDataSourceConfiguration";

    /**
     * Switch and options for offline transaction log analysis. The option constants are reused in
     * the help for the update command as well, since both commands take the same store type,
     * location and login options.
     */
    public static final String ANALYZE_JTA_LOGS_COMMAND = "-analyzeTransactionLogs";
    public static final String ANALYZE_JTA_LOGS_COMMAND_LOG_TYPE = "-logType";
    public static final String ANALYZE_JTA_LOGS_COMMAND_LOCATION = "-location";
    public static final String ANALYZE_JTA_LOGS_COMMAND_USERNAME = "-username";
    public static final String ANALYZE_JTA_LOGS_COMMAND_PASSWORD = "-password";

    /**
     * Switch for offline transaction log updates. According to the help text, each of its three
     * extra options takes an old value and a new value.
     */
    public static final String UPDATE_JTA_LOGS_COMMAND = "-updateTransactionLogs";
    public static final String UPDATE_JTA_LOGS_COMMAND_INSTANCEID = "-instanceId";
    public static final String UPDATE_JTA_LOGS_COMMAND_BRANCH_LOCATION = "-branchLocation";
    public static final String UPDATE_JTA_LOGS_COMMAND_BRANCH_ARG = "-branchArg";

    /**
     * Maps each lower-cased command switch to a class marker. It must stay declared above the
     * static block, because static initializers run in textual order. If it were moved below, it
     * would still be null when putInCommandsMap first runs, and class loading would fail.
     */
    private static Hashtable _commands = new Hashtable();

    static {
        // Registers the twelve top-level switches. A switch that is added to the usage text but
        // not registered here is reported as unknown by isExistingCommand.
        putInCommandsMap("-shutdown", String.class);
        putInCommandsMap("-restart", String.class);
        putInCommandsMap("-deploy", String.class);
        putInCommandsMap("-undeploy", String.class);
        putInCommandsMap("-bindWebApp", String.class);
        putInCommandsMap("-application", String.class);
        putInCommandsMap("-deployconnector", String.class);
        putInCommandsMap("-undeployconnector", String.class);
        putInCommandsMap("-updateConfig", String.class);
        putInCommandsMap(CONVERT_DATASOURCE_CONFIGURATION_COMMAND, String.class);
        putInCommandsMap(ANALYZE_JTA_LOGS_COMMAND, String.class);
        putInCommandsMap(UPDATE_JTA_LOGS_COMMAND, String.class);        
    }

    private static void putInCommandsMap(String key, Class clazz) 
    {
        // Lower-cases the key so that lookups ignore case. For example, "-bindWebApp" is stored as
        // "-bindwebapp". A later key that differs only in case replaces the earlier entry.
        _commands.put(key.toLowerCase(), clazz);
    }
    
    public static boolean isExistingCommand(String arg)
    {
        // Lower-cases the argument the same way before the lookup. So "-DEPLOY" and "-deploy" both
        // return true, while the sub-switch "-file" returns false. A null argument throws
        // NullPointerException from toLowerCase.
        if (_commands.get(arg.toLowerCase()) == null)
            return false;
        return true;    
    }

    /**
     * Full help text, concatenated once at class load. The option constants are compile-time
     * constants, so they are folded into the string. Changing a switch through its constant
     * therefore updates both the help and the parsing that compares against it.
     */
    private static String _msg = "Usage: \n" +
"java -jar admin.jar [-help] - print out this usage\n" +
"\n" +
"java -jar admin.jar ormi://host.domain.com<:port> username password [command] \n" +
"  or \n" +
"java -jar admin.jar ormi://host.domain.com<:port> username [command] \n" +
"    where the user is prompted for the password. \n" +
"\n Commands are:\n" +
"-shutdown [force|ordinary] [reason] - shuts the entire server down\n" +
"-restart [reason] - restarts the entire server\n" +
"-deploy [subswitches] - (re)deploys an application. Sub-switches are:\n" +
"   -file [filename] - Enterprise Archive to deploy\n" +
"   -deploymentName [name] - Name of the application deployment\n" +
"   -bindWebApp [web-site name] - Web site to which web-modules are to be bound\n" +
"   -targetPath [path] - The path on the remote OS to place the archive at. If not specified the applications directory is used\n" +
"   -parent [name] - Specifying parent application of this application, the default is the global ('default') application\n" +
"   -deploymentDirectory [path] - Root of the deployment configurations, \"[NONE]\" to place them inside the .ear\n" +
"   -iiopClientJar - the path on the local OS to place the jar file containing the application client stubs\n" +
"-undeploy [application name] - remove a previously deployed application\n" +
"-bindWebApp [application deployment name] [web-app name] [web-site name] [context root] <shared : true/false> <load on startup : true/false> <access log : true/false> - binds a web app to the specified site + root\n" +
"-application [name] [command] - application specific command, subcommands includes:\n" +
"   -restart - restarts the application, this will trigger auto-deployment if enabled and a file has been touched\n" +
"   -start - starts the application and all its child application(s) \n" +
"   -stop - stop the application and all its child application(s)\n" +
"   -addUser  - no longer supported. Please use JAZN admin tool and ASControl for user management.\n" +
"   -listDataSource - lists the installed datasources\n" +
"   -removeDataSource - removes an existing datasource, arguments are:\n" +
"      -location [location] - the namespace location for the source, for instance jdbc/DefaultDS\n" +
"   -testDataSource - tests an existing datasource, arguments are:\n" +
"      -location [location] - the namespace location for the source, for instance jdbc/DefaultDS\n" +
"      -username [username] - the username to login\n" +
"      -password [password] - the password to login\n" +
"   -installDataSource - installs a new datasource using old-style configuration settings (for backward compatibility.)\n" +
"      Arguments are:\n" +
"      -jar [path] - path to a jar file to add to the server's library\n" +
"      -url [url] - the JDBC database URL\n" +
"      -location [location] - the namespace location for the raw source, for instance jdbc/DefaultRawDS\n" +
"      -pooledLocation [pooledLocation] - the namespace location for the pooled source, for instance jdbc/DefaultPooledDS\n" +
"      -xaLocation [xaLocation] - the namespace location for the XA source, for instance jdbc/xa/DefaultXADS\n" +
"      -ejbLocation [ejbLocation] - the namespace location for the EJB source, for instance jdbc/DefaultEJBDS - this is the source usually used by applications\n" +
"      -username [username] - the username to login \n" +
"      -password [password] - the password to login \n" +
"      -connectionDriver [drivername] - the JDBC database driver class, for instance com.mydb.Driver\n" +
"      -className [className] - the datasource class name, for instance com.dorbevel.sql.DriverManagerDataSource\n" +
"      -sourceLocation [sourceLocation] - the underlying data source of this specialized data source\n" +
"      -xaSourceLocation [xaSourceLocation] - the underlying XADataSource of this specialized data source\n" +
"   -updateEJBModule [module] - updates an existing ejb module, arguments are:\n" +
"      -file [path] - path to the updated ejb jar file\n" +
"-deployconnector - deploy a Connector Architecture compliant resource adapter (RAR), arguments are:\n" +
"   -file [path] - path to the Resource Adapter Archive to deploy\n" +
"   -name [name] - name of the resource adapter deployment\n" +
"   -nativeLibPath [path] - path to the native libraries within the RAR archive\n" +
"   -grantAllPermissions - grant all runtime permissions requested by the RAR\n" +
"-undeployconnector - undeploy a Connector Architecture compliant resource adapter (RAR), arguments are:\n" +
"   -name [name] - name of the resource adapter deployment\n" +
"-updateConfig - trigger oc4j server to check the configuration file changes\n" +
CONVERT_DATASOURCE_CONFIGURATION_COMMAND + " - converts a data sources configuration file. Arguments are:\n" +
"   <legacyFileName> - The fully qualified path of the file to convert\n" +
"   <convertedFileName> - The fully qualified path of the file in which to write the converted configuration\n" +
ANALYZE_JTA_LOGS_COMMAND + " - provides offline analysis of transaction log files.  Do not use this utility if OC4J is running (use EM instead).\n"+
"   Arguments are:\n"+
"   " + ANALYZE_JTA_LOGS_COMMAND_LOG_TYPE + " [\"file\" | \"database\"] - The store type\n" +
"   " + ANALYZE_JTA_LOGS_COMMAND_LOCATION + " [location]- The location of the store \n" +
"     (the directory for file logging or the connection url for database logging)\n" +
"   " + ANALYZE_JTA_LOGS_COMMAND_USERNAME + " [username] - Applies only to database logging\n" +
"   " + ANALYZE_JTA_LOGS_COMMAND_PASSWORD + " [password] - Applies only to database logging\n" +
UPDATE_JTA_LOGS_COMMAND + " - provides offline updates of transaction log files.\n"+ 
"    Do not use this utility if OC4J is running. \n" +
"     Arguments are:\n" +
"   " + ANALYZE_JTA_LOGS_COMMAND_LOG_TYPE + " [\"file\" | \"database\"] - The store type\n" +
"   " + ANALYZE_JTA_LOGS_COMMAND_LOCATION + " [location]- The location of the store (the directory for file logging or the connection url for database logging)\n" +
"   " + ANALYZE_JTA_LOGS_COMMAND_USERNAME + " [username] - Applies only to database logging\n" +
"   " + ANALYZE_JTA_LOGS_COMMAND_PASSWORD + " [password] - Applies only to database logging\n" +
"   " + UPDATE_JTA_LOGS_COMMAND_INSTANCEID + " [old instance id] [new instanceid] - The oc4j instance id associated with this log\n" +
"     Applies only to database logging\n" +
"   " + UPDATE_JTA_LOGS_COMMAND_BRANCH_LOCATION + " [old branch location] [new branch location] - The location of the branch, generally the jndi location prefixed by the application name\n" +
"   " + UPDATE_JTA_LOGS_COMMAND_BRANCH_ARG + " [old branch arg] [new branch arg] - The argument for the branch, eg the container managed signon username\n"; 
    
    /**
     * Returns the same shared string on every call, including its trailing newline.
     */
    public static String getUsage() { return _msg; }
    /**
     * Takes no arguments, has no effect and returns at once.
     */
    public static void foo() { return; }
}
