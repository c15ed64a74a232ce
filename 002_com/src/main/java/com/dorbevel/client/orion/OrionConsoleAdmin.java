/*
 * Command-line administration client for a remote application server. main takes the arguments in
 * order (server URL, user name, password, command), logs in through a JNDI context built by
 * RMIInitialContextFactory, looks up the server administrator and passes the command to a handler.
 * All arguments live in one mutable List that each parser shortens from the front with
 * getNextArgument, so a handler sees only the tokens left after its own switch. The site and
 * data-source handlers share parseInput, which turns '-name value' pairs into a map keyed by the
 * constants below. Most failures print a message and end the JVM with System.exit(1) instead of
 * returning to the caller.
 */
package com.dorbevel.client.orion;

import com.dorbevel.io.IOUtils;
import com.dorbevel.security.UserAlreadyExistsException;
import com.dorbevel.server.DataSourceConfig;
import com.dorbevel.server.administration.ApplicationAdministrator;
import com.dorbevel.server.administration.ApplicationServerAdministrator;
import com.dorbevel.server.administration.DataSourceRuntimeInfo;
import com.dorbevel.server.administration.ExtensiveUserInfo;
import com.dorbevel.server.http.administration.HttpServerAdministrator;
import com.dorbevel.server.http.administration.HttpSiteAdministrator;
import com.dorbevel.server.rmi.RMIInitialContextFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Console administration of an Orion Server instance
 *
 */
public class OrionConsoleAdmin
{
  /**
   * Each key string has two roles. It is the key in the maps built by parseInput and
   * handleInstallDataSource, and with a leading '-' it is the command-line switch that sets that
   * key. Renaming a constant therefore changes both the accepted switch and the map key.
   */
  private static final String LOCATION = "location";
  private static final String XA_LOCATION = "xaLocation";
  private static final String EJB_LOCATION = "ejbLocation";
  private static final String POOLED_LOCATION = "pooledLocation";
  private static final String OLD_LOCATION = "oldLocation";
  private static final String NEW_LOCATION = "newLocation";
  private static final String USERNAME = "username";
  private static final String PASSWORD = "password";
  private static final String URL = "url";
  private static final String JAR = "jar";
  /**
   * Not a switch of its own: it is filled with the bare file name whenever '-jar' reads a file,
   * next to the bytes stored under JAR.
   */
  private static final String JARNAME = "jarName";
  private static final String CONNECTION_DRIVER = "connectionDriver";
  private static final String CLASSNAME = "className";
  private static final String SOURCE_LOCATION = "sourceLocation";
  private static final String XA_SOURCE_LOCATION = "xaSourceLocation";
  private static final String HOST = "host";
  private static final String PORT = "port";
  /**
   * The hyphenated strings make the switches '-display-name', '-virtual-hosts' and
   * '-needs-client-auth'. They are also the keys handleUpdateSite copies into the site
   * configuration map.
   */
  private static final String DISPLAY_NAME = "display-name";
  private static final String VIRTUAL_HOSTS = "virtual-hosts";
  private static final String OLDHOST = "oldHost";
  private static final String OLDPORT = "oldPort";
  private static final String NEWHOST = "newHost";
  private static final String NEWPORT = "newPort";
  private static final String SECURE = "secure";
  private static final String FACTORY = "factory";
  private static final String KEYSTORE = "keystore";
  private static final String STOREPASS = "storepass";
  private static final String PROVIDER = "provider";
  private static final String NEEDS_CLIENT_AUTH = "needs-client-auth";
  private static final String ADDRESS = "address";
  private static final String DESCRIPTION = "description";
  /**
   * Wildcard host that the site commands use when no host is given. parseHostName also maps an
   * empty host or '[ALL]' to this value.
   */
  private static final String ALLHOST = "0.0.0.0";
  /**
   * Default port for add, remove, test and the old port of update, whenever no port switch is
   * present.
   */
  private static final int DEFAULT_PORT = 80;
  /**
   * Only handleAddSite uses this port, and only when '-port' is absent and '-secure' is 'true' in
   * any case.
   */
  private static final int DEFAULT_SECURE_PORT = 443;
  private static final String LOCALHOST_IP="127.0.0.1";
  private static final String LOCALHOST_NAME="localhost";

  /**
   * Writes the optional message to standard error with a blank line after it, then writes the full
   * help text to standard output. It does not exit, so callers that must stop call System.exit
   * themselves.
   */
  public static void usage(String message)
  {
    if (message != null)
    {
      System.err.println(message);
      System.err.println();
    }

    System.out.println
    (
      "Usage: java -jar admin.jar ormi://host.domain.com<:port> username password [command]\n" +
      "Commands are:\n" +
      "-shutdown [force|ordinary] [reason] - shuts the entire server down\n" +
      "-restart [reason] - restarts the entire server\n" +
      "-deploy [subswitches] - (re)deploys an application. Sub-switches are:\n" +
      "   -file [filename] - Enterprise Archive to deploy\n" +
      "   -deploymentName [name] - Name of the application deployment\n" +
      "   -targetPath [path] - The path on the remote OS to place the archive at. If not specified the applications directory is used\n" +
      "   -parent [name] - Specifying parent application of this application, the default is the global ('default') application\n" +
      "   -deploymentDirectory [path] - Root of the deployment configurations, \"[NONE]\" to place them inside the .ear\n" +
      "   -cluster - Signals that the deployment should be propagated to other live cluster nodes if part of a cluster\n" +
      "   -iiopClientJar - the path on the local OS to place the jar file containing the application client stubs\n" +
      "-undeploy [application name] [subswitches] - remove a previously deployed application\n" +
      "   -keepFiles - keep the generated application's files.\n" +
       "-site [subswitches] - configures a site. Sub-switches are:\n" +
      "   -add - adds a site\n" +
      "      -host [host] - host/IP of this site\n" +
      "      -port [port] - port of this site\n" +
      "      -display-name [display-name] - display name of this site\n" +
      "      -virtual-hosts [virtual-hosts] - virtual hosts of this site\n" +
      "      -secure [secure] - true if this site is secure; otherwise false\n" +
      "      -factory [factory] - name of SSLServerSocketFactory implementation if not using JSSE\n" +
      "      -keystore [keystore] - the relative/absolute path to a keystore used by this site\n" +
      "      -storepass [storepass] - keystore password\n" +
      "      -provider  [provider] - the provider used if not using JSSE\n" +
      "      -needs-client-auth [needs-client-auth] - true if needs client auth; otherwise false\n" +
      "   -remove - removes a site\n" +
      "      -host [host] - host/IP of the site to be removed\n" +
      "      -port [port] - port of the site to be removed\n" +
      "   -test - tests a site\n" +
      "      -host [host] - host/IP of the site to be tested\n" +
      "      -port [port] - port of the site to be tested\n" +
      "   -list - lists all sites\n" +
      "   -update - updates a site\n" +
      "      -oldHost [host] - old host/IP of this site\n" +
      "      -oldPort [port] - old port of this site\n" +
      "      -newHost [host] - new host/IP of this site\n" +
      "      -newPort [port] - new port of this site\n" +
      "      -display-name [display-name] - display name of this site\n" +
      "      -virtual-hosts [virtual-hosts] - virtual hosts of this site\n" +
      "      -secure [secure] - true if this site is secure; otherwise false\n" +
      "      -factory [factory] - name of SSLServerSocketFactory implementation if not using JSSE\n" +
      "      -keystore [keystore] - the relative/absolute path to a keystore used by this site\n" +
      "      -storepass [storepass] - keystore password\n" +
      "      -provider  [provider] - the provider used if not using JSSE\n" +
      "      -needs-client-auth [needs-client-auth] - true if needs client auth; otherwise false\n" +
      "-bindWebApp [application deployment name] [web-app name] [web-site name] [context root] - binds a web app to the specified site + root\n" +
      "-application [name] [command] - application specific command, subcommands includes:\n" +
      "   -dataSourceInfo - gets info about the installed datasources\n" +
      "   -restart - restarts the application, this will trigger auto-deployment if enabled and a file has been touched\n" +
      "   -addUser [username] [password] - adds a user to the application\n" +
      "   -listDataSource - lists the installed datasources\n" +
      "   -removeDataSource - removes an existing datasource, arguments are:\n" +
      "      -location [location] - the namespace location for the source, for instance jdbc/DefaultDS\n" +
      "   -testDataSource - tests an existing datasource, arguments are:\n" +
      "      -location [location] - the namespace location for the source, for instance jdbc/DefaultDS\n" +
      "      -username [username] - the username to login\n" +
      "      -password [password] - the password to login\n" +
      "   -installDataSource - installs a new datasource, arguments are:\n" +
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
      "   -updateDataSource - updates an existing datasource, arguments are:\n" +
      "      -oldLocation [oldLocation] - the old namespace location for the source, for instance jdbc/DefaultDS\n" +
      "      -newLocation [newLocation] - the new namespace location for the source, for instance jdbc/DefaultDS\n" +
      "      -jar [path] - path to a jar file to add to the server's library\n" +
      "      -url [url] - the JDBC database URL\n" +
      "      -pooledLocation [pooledLocation] - the namespace location for the pooled source, for instance jdbc/DefaultPooledDS\n" +
      "      -xaLocation [xaLocation] - the namespace location for the XA source, for instance jdbc/xa/DefaultXADS\n" +
      "      -ejbLocation [ejbLocation] - the namespace location for the EJB source, for instance jdbc/DefaultEJBDS - this is the source usually used by applications\n" +
      "      -username [username] - the username to login\n" +
      "      -password [password] - the password to login\n" +
      "      -connectionDriver [drivername] - the JDBC database driver class, for instance com.mydb.Driver\n" +
      "      -className [className] - the datasource class name, for instance com.dorbevel.sql.DriverManagerDataSource\n" +
      "      -sourceLocation [sourceLocation] - the underlying data source of this specialized data source\n" +
      "      -xaSourceLocation [xaSourceLocation] - the underlying XADataSource of this specialized data source\n" +
      "-deployconnector - deploy a Connector Architecture compliant resource adapter (RAR), arguments are:\n" +
      "   -file [path] - path to the Resource Adapter Archive to deploy\n" +
      "   -name [name] - name of the resource adapter deployment\n" +
      "   -nativeLibPath [path] - path to the native libraries within the RAR archive\n" +
      "   -grantAllPermissions - grant all runtime permissions requested by the RAR\n" +
      "-undeployconnector - undeploy a Connector Architecture compliant resource adapter (RAR), arguments are:\n" +
      "   -name [name] - name of the resource adapter deployment\n" +
      "   -keepFiles - keep the generated files.\n"
    );
  }

  /**
   * Entry point. It parses the connection arguments, opens the JNDI context and dispatches on the
   * command switch. Unexpected exceptions are reported and end the run with status 1.
   */
  public static void main(String[] argumentArray)
  {
    try
    {
      // The list is copied into an ArrayList because Arrays.asList returns a fixed-size view. The
      // remove(0) calls in getNextArgument would throw UnsupportedOperationException on that view.
      List arguments = new ArrayList( Arrays.asList( argumentArray));
      try
      {
        //
        // Collect arguments
        //
        String ormiUrl = null;
        String userName = null;
        String password = null;

        ormiUrl = getNextArgument(arguments,"<ormi-url> or -config or -command");

        // Only the 'ormi:' prefix is checked here, so any URL text after it is left for the
        // context factory to reject.
        if (ormiUrl == null || !ormiUrl.startsWith("ormi:"))
        {
          OrionConsoleAdmin.usage("Missing ormi://<host>:<port>");
          System.exit(1);
        }

        // User name and password are positional. They must come right after the URL and before the
        // command, or a switch would be taken as a credential.
        userName = getNextArgument(arguments,"username");
        password = getNextArgument(arguments,"password");

        //
        // Login
        //
        Hashtable environment = new Hashtable();
        // Boolean.getBoolean is true only when the system property of that name is set to 'true',
        // ignoring case. When it is true, the user name and password already taken from the
        // arguments are replaced. The user becomes 'admin' and the password is the text
        // readFormFactor returns for the directory named by a home-directory system property.
        boolean opmnFlag = Boolean.getBoolean("OPMN");
        if (opmnFlag)
        {
            // The flag is also handed to the context factory as an environment entry with the
            // value 'true'.
            environment.put("OPMN", "true");
            userName = "admin";
            try
            {
                String oracleHome = System.getProperty("oracle.home");
                password = readFormFactor(oracleHome);
            }
            catch (IOException e)
            {
                // Any IOException from readFormFactor, whether the file cannot be opened or is
                // empty, becomes this usage message and exit status 1.
                OrionConsoleAdmin.usage("Password unavailable");
                System.exit(1);
            }
        }

        // These are the standard JNDI keys for server URL, principal, credentials and factory
        // class. The factory is then instantiated directly, so the INITIAL_CONTEXT_FACTORY entry
        // only repeats its name.
        environment.put(javax.naming.Context.PROVIDER_URL, ormiUrl);
        environment.put(javax.naming.Context.SECURITY_PRINCIPAL, userName);
        environment.put(javax.naming.Context.SECURITY_CREDENTIALS, password);
        environment.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY,
                        "com.dorbevel.server.rmi.RMIInitialContextFactory");

        Context context
        = new com.dorbevel.server.rmi.RMIInitialContextFactory()
          .getInitialContext(environment);

        // The cast assumes the object bound at this name implements
        // ApplicationServerAdministrator. Any other type raises ClassCastException, which the
        // Throwable handler below reports.
        ApplicationServerAdministrator administrator
        = (ApplicationServerAdministrator)
          context.lookup("java:comp/ServerAdministrator");

        //
        // Parse Command
        //
        String command = getNextArgument(arguments,"command");

        if (command.equals("-shutdown"))
        {
          // Whatever token follows '-shutdown' is consumed as the mode, and force is true only if
          // that token is exactly 'force'. 'ordinary' or any other word gives false.
          boolean force = arguments.isEmpty() ? false :
            "force".equals(getNextArgument(arguments,"force"));

          // The reason is the next token if one remains, otherwise null. '-shutdown force upgrade'
          // gives force true and reason 'upgrade'. '-shutdown upgrade' uses 'upgrade' as the mode
          // token, giving force false and a null reason.
          administrator.shutdown(
            (arguments.isEmpty())?(null):(getNextArgument(arguments,"Shutdown description")),
          force);
        }
        else
        if (command.equals("-restart"))
          administrator.restart((arguments.isEmpty())?(null):(getNextArgument(arguments,"Restart description")));
        else
        if (command.equals("-application"))
          handleApplicationCommand(administrator, arguments);
        else
        if (command.equals("-site"))
          handleSiteCommand(administrator, arguments);
        else
        if (command.equals("-deploy"))
          handleDeployment(administrator, arguments);
        else
        if (command.equals("-undeploy"))
          handleUnDeployment(administrator, arguments);
        else
        if (command.equals("-bindWebApp"))
          handleBindWebApp(administrator, arguments);
        else
        if (command.equals("-deployconnector") || command.equals("-deployConnector"))
            handleConnectorDeployment(administrator, arguments);
        else
        if (command.equals("-undeployconnector") || command.equals("-undeployConnector"))
            handleConnectorUndeployment(administrator, arguments);


        else
          OrionConsoleAdmin.usage("Unknown switch: " + command);
      }
      catch (SecurityException e)
      {
        // This clause has to stay above the Throwable clause, because Java rejects a catch for a
        // subtype placed after one for its supertype.
        System.err.println("Security error: " + e.getMessage());
        System.exit(1);
      }
      catch (Throwable t)
      {
        System.err.println("Error: " + t);
        // A stack trace is printed only when the system property 'mode' equals 'debug', ignoring
        // case. Otherwise the user sees just the exception's toString.
        if ("debug".equalsIgnoreCase(System.getProperty("mode")))
          t.printStackTrace();

        System.exit(1);
      }
    }
    catch (IllegalArgumentException e)
    {
      OrionConsoleAdmin.usage(e.getMessage());
    }
  }

  /**
   * Removes and returns the head of the list, which is how every parser moves forward. On an empty
   * list it prints 'Invalid usage: Missing <description>', or 'Missing argument' for a null
   * description, and exits with status 1. Callers therefore never receive a value for an exhausted
   * list. The cast assumes the list holds only strings.
   */
  public static String getNextArgument(List arguments, String argumentDescription)
  {
    if (arguments.isEmpty())
    {
      OrionConsoleAdmin.usage("Invalid usage: " +
        ((argumentDescription == null) ? "Missing argument" : ("Missing " + argumentDescription))
      );

      System.exit(1);
    }

    return (String) arguments.remove(0);
  }

  /**
   * Builds the install map with its own loop instead of parseInput. It then checks the combination
   * of keys the install needs before sending the map to the server. A switch given twice keeps its
   * last value, since HashMap.put replaces.
   */
  public static void handleInstallDataSource(ApplicationAdministrator application, List arguments)
    throws RemoteException
  {
    Map values = new HashMap();

    while (!arguments.isEmpty())
    {
      String command = getNextArgument(arguments,"-installDataSource command");

      // These switches each take one value. It is stored under the switch name without its dash,
      // so '-url' fills the 'url' key that the URL constant names below.
      if (command.equals("-location")
        || command.equals("-pooledLocation")
        || command.equals("-url")
        || command.equals("-xaLocation")
        || command.equals("-ejbLocation")
        || command.equals("-username")
        || command.equals("-password")
        || command.equals("-password")
        || command.equals("-sourceLocation")
        || command.equals("-xaSourceLocation")
        || command.equals("-connectionDriver")
        || command.equals("-className")
      )
      {
        // Checked before getNextArgument so the user sees a message naming the switch that lacks a
        // value, not the generic one.
        if (arguments.isEmpty())
        {
          OrionConsoleAdmin.usage(command + " without provided value");
          System.exit(1);
        }

        String varName = command.substring(1);
        values.put(varName, getNextArgument(arguments,"argument following " + command));
      }
      else
      if (command.equals("-jar"))
      {
        try
        {
          // The jar is read whole into memory. The map gets the bytes under 'jar' and only the
          // final path part under 'jarName', so '/opt/lib/driver.jar' is stored as 'driver.jar'.
          File jarFileName = new File(getNextArgument(arguments,"filename for -jar"));
          byte[] data = IOUtils.getContent(jarFileName);
          values.put(JAR,data);
          values.put(JARNAME,jarFileName.getName());
        }
        catch (IOException e)
        {
          // A read failure ends the run before any validation, so nothing reaches the server.
          System.err.println("Error reading jar file: " + e.getMessage());
          System.exit(1);
        }
      }
      else
      {
        OrionConsoleAdmin.usage("Unknown -installDataSource switch: " + command);
        System.exit(1);
      }
    }

    // At least one connection source is required: a JDBC URL, an underlying source location or an
    // XA source location. Giving only '-sourceLocation jdbc/Base' passes this check.
    if ((!values.containsKey(URL))
      && (!values.containsKey(SOURCE_LOCATION))
      && (!values.containsKey(XA_SOURCE_LOCATION)))
    {
      OrionConsoleAdmin.usage("No URL specified");
      System.exit(1);
    }

    if (!values.containsKey(LOCATION))
    {
      OrionConsoleAdmin.usage("No location specified");
      System.exit(1);
    }

    // An EJB location is accepted only together with an XA location. '-ejbLocation jdbc/E' without
    // '-xaLocation' stops here with status 1.
    if (values.containsKey(EJB_LOCATION)
      && !values.containsKey(XA_LOCATION))
    {
      OrionConsoleAdmin.usage("EJB location specifed, XA location missing");
      System.exit(1);
    }

    if (!values.containsKey(CLASSNAME))
    {
      OrionConsoleAdmin.usage("No className specified");
      System.exit(1);
    }
    try
    {
      // The map goes to the server as built, including the jar bytes when '-jar' was given. The
      // confirmation prints only after the call returns without exception.
      application.installDataSource(values);
      System.out.println("Data source " + (String)values.get(LOCATION) + " has been added.");
    }
    catch (IOException e)
    {
      System.err.println("IO Error: " + e.getMessage());
      System.exit(1);
    }
    catch (InstantiationException e)
    {
      System.err.println("Error adding source: " + e.getMessage());
      System.exit(1);
    }
  }
  
  /**
   * Expects exactly four positional tokens: deployment name, web module name, site name and
   * context root. The call at the end passes them in a different order, with root first.
   */
  public static void handleBindWebApp(ApplicationServerAdministrator serverAdministrator, List arguments)
    throws RemoteException
  {
    String deploymentName = getNextArgument(arguments,"deploymentName");
    String moduleName = getNextArgument(arguments,"moduleName");
    String siteName = getNextArgument(arguments,"siteName");
    String root = getNextArgument(arguments,"root");
    
    // A null site means the name is not known to the HTTP server. The code then lists the known
    // names to help the user retry, and exits with status 1.
    HttpSiteAdministrator site = serverAdministrator.getHttpServerAdministrator().getSite(siteName);
  
    if (site == null)
    {
      System.err.println("Unknown site: " + siteName + "");
      System.err.println("Active sites are:");

      Iterator iterator = serverAdministrator.getHttpServerAdministrator().getSiteNames().iterator();
            
      while (iterator.hasNext())
      {
          // Names that end in '.xml' are shown in a short form first, with the full name after it
          // in parentheses.
          String name = iterator.next().toString();
    
          if ( name.endsWith(".xml") )
          {
              // The short form is the text between the last '/' and the last '.'.
              // 'sites/main-site.xml' gives 'main-site'. A name with no '/' gets index 0 from
              // lastIndexOf('/') + 1, so 'main-site.xml' also gives 'main-site'.
              String friendlyName = name.substring( name.lastIndexOf( '/' ) + 1, name.lastIndexOf( '.' ) );
              System.out.println( friendlyName + " (full name: " + name + ")" );
          }
          else
          {
              System.out.println( name );
          }
      } 
      System.exit(1);
    }
    
    try
    { 
      // Server-side failures are reported separately: InstantiationException as a binding error
      // and IOException as a communication error. Both exit with status 1.
      site.bindWebApp(root, deploymentName, moduleName);
    }
    catch (InstantiationException e)
    {
      System.err.println("Error binding web-app: " + e.getMessage());
      System.exit(1);
    }
	catch (IOException e)
    {
      System.out.println("Communication error: " + e.getMessage());
      System.exit(1);
    }
  }

  /**
   * Parses the switches, requires '-file' and '-name', reads the archive locally and deploys it
   * into the server's default application. The archive is always sent as bytes, so the path only
   * needs to exist on this machine.
   */
  public static void handleConnectorDeployment(ApplicationServerAdministrator serverAdministrator, List arguments)
      throws RemoteException
  {
    ApplicationAdministrator appAdministrator = null;
    String fileName = null;
    String deploymentName = null;
    String nativeLib = null;
    boolean grantAllPermissions = false;

    while (!arguments.isEmpty())
    {
      String command = getNextArgument(arguments, "deployconnector subcommand");

      if (command.equals("-file")) {
        fileName = getNextArgument(arguments, "deployconnector -file filename");
        continue;
      }

      if (command.equals("-name")) {
        deploymentName = getNextArgument(arguments, "deployconnector -name deployment name");
        continue;
      }

      // The native library path is passed on as text and may stay null when the switch is absent.
      if (command.equals("-nativeLibPath")) {
        nativeLib = getNextArgument(arguments, "deployconnector -nativelibrary native library directory");
        continue;
      }

      // A flag with no value; grantAllPermissions starts false and can only become true.
      if (command.equals("-grantAllPermissions")) {
        grantAllPermissions = true;
        continue;
      }

      OrionConsoleAdmin.usage("Unknown -deployconnector switch: " + command);
      System.exit(1);
    }

    if (fileName == null)
    {
      System.err.println("No -file specified");
      System.exit(1);
    }
    if (deploymentName == null)
    {
      System.err.println("No -name specified");
      System.exit(1);
    }

    // Stand-alone adapters are deployed into the default application. If the server returns null
    // for it, the run ends before the file is read.
    appAdministrator = serverAdministrator.getDefaultApplication();
    if (appAdministrator == null)
    {
       System.out.println("Default Application where stand alone resource adapters are deployed to not found");
       System.exit(1);
    }

    byte[] data = null;

    try
    {
      // The file is read whole, and fileName is then cut to its last path part, so
      // '/tmp/build/adapter.rar' is sent as 'adapter.rar'.
      File rarFile = new File(fileName);
      data = IOUtils.getContent(rarFile);
      fileName = rarFile.getName();
    }
    catch (IOException e)
    {
      System.err.println("Error reading rar file: " + e.getMessage());
      System.exit(1);
    }

    try
    {
      appAdministrator.deployConnector(deploymentName, fileName, data, nativeLib, grantAllPermissions);
    }
    catch (IOException e)
    {
      System.err.println("IO Error: " + e.getMessage());
      System.exit(1);
    }
    catch (InstantiationException e)
    {
      System.err.println("Error deploying resource adapter: " + e.getMessage());
      System.exit(1);
    }
  }

  /**
   * Requires '-name' and optionally takes '-keepFiles', in any order, then undeploys the adapter
   * from the default application.
   */
  public static void handleConnectorUndeployment(ApplicationServerAdministrator serverAdministrator, List arguments)
      throws RemoteException
  {
      ApplicationAdministrator appAdministrator = null;
      String deploymentName = null;
      boolean keepFiles = false;

      while (!arguments.isEmpty())
      {
          String command = getNextArgument(arguments, "undeployconnector subcommand");

          if (command.equals("-name")) {
              deploymentName = getNextArgument(arguments, "undeployconnector -name deployment name");
                    continue;
          }

          if ( command.equals("-keepFiles") ) {
              keepFiles = true;
              continue;
          }

          OrionConsoleAdmin.usage("Unknown -undeployconnector switch: " + command);
          System.exit(1);
      }

      if (deploymentName == null)
      {
          System.err.println("No -name specified");
          System.exit(1);
      }

      appAdministrator = serverAdministrator.getDefaultApplication();
      if (appAdministrator == null)
      {
        System.out.println("Default Application where stand alone resource adapters are deployed to not found");
        System.exit(1);
      }

      try
      {
          // The second argument is the inverse of '-keepFiles': true unless the flag was given.
          appAdministrator.undeployConnector(deploymentName, !keepFiles);
      }
      catch (IOException e)
      {
          System.err.println("IO Error: " + e.getMessage());
          System.exit(1);
      }
      catch (InstantiationException e)
      {
          System.err.println("Error undeploying resource adapter: " + e.getMessage());
          System.exit(1);
      }
  }

  /**
   * Collects the deployment switches, requires '-file' and '-deploymentName', and hands everything
   * to ConsoleApplicationInstallation. Plain flags set booleans, and four switches add entries to
   * an optional parameter map.
   */
  public static void handleDeployment(ApplicationServerAdministrator serverAdministrator, List arguments)
    throws RemoteException
  {
    String fileName = null;
    Map extraParameters = null;
    String targetPath = null;
    String applicationName = null;
    boolean pedantic = false;
    String deploymentDirectory = null;
    boolean cluster = false;
    int pos = 4;

    while (!arguments.isEmpty())
    {
      String command = getNextArgument(arguments,"deployment subcommand");

      // Every recognised branch ends in continue, so an unmatched token reaches the final else,
      // which prints usage and exits with status 1.
      if (command.equals("-file"))
      {
        fileName = getNextArgument(arguments,"deployment -file filename");
        continue;
      }
      else if (command.equals("-cluster"))
        {
          cluster = true;
          continue;
        }
      else
        if (command.equals("-targetPath"))
        {
          targetPath = getNextArgument(arguments,"-targetPath argument");
          continue;
        }
        else
          if (command.equals("-deploymentName"))
          {
            applicationName = getNextArgument(arguments,"deployment name");
            continue;
          }
          else
            if (command.equals("-pedantic"))
            {
              pedantic = true;
              continue;
	    }
            else
              if (command.equals("-parent"))
              {
                // The map is created lazily, so extraParameters stays null when none of '-parent',
                // '-deploymentDirectory', '-autoCreateTables' or '-iiopClientJar' appears.
                if (extraParameters == null)
                  extraParameters = new HashMap();

                extraParameters.put("parent",getNextArgument(arguments,"-parent argument"));
                continue;
              }
              else
                if (command.equals("-deploymentDirectory"))
                {
                  if (extraParameters == null)
                    extraParameters = new HashMap();

                  extraParameters.put("deploymentDirectory",getNextArgument(arguments,"-deploymentDirectory"));
                  continue;
                }
                else
                  if (command.equals("-autoCreateTables"))
                  {
                    if (extraParameters == null)
                      extraParameters = new HashMap();

                    // The value is stored as the raw string given, with no true/false check here.
                    extraParameters.put("autoCreateTables",
                                        getNextArgument(arguments,
                                                        "-autoCreateTables"));
                    continue;
                  }
                  else
  		    if (command.equals("-iiopClientJar"))
                    {
                      if (extraParameters == null)
                          extraParameters = new HashMap();

                      extraParameters.put("iiopClientJar",
                                          getNextArgument(arguments,
                                                          "iiop client jar pathname"));
                      continue;
                    }
  		    else
                        {
                          OrionConsoleAdmin.usage("Unknown -deploy switch: " + command);
                          System.exit(1);
                        }

    }

    // Both required values are checked only after the loop, so the switches can come in any order.
    if (fileName == null)
    {
      System.err.println("No -file specified");
      System.exit(1);
    }

    if (applicationName == null)
    {
        System.err.println("No -deploymentName specified");
      	System.exit(1);
	}

 // run() is a direct method call, so the installation runs on this thread before handleDeployment
 // returns.
 new ConsoleApplicationInstallation(serverAdministrator, applicationName,
                                    fileName, pedantic, targetPath,
                                    extraParameters, cluster).run();
  }

  /**
   * Takes the application name, then at most one optional '-keepFiles'. It uninstalls the
   * application and then removes its web-module bindings from the sites.
   */
  public static void handleUnDeployment(ApplicationServerAdministrator serverAdministrator,
    List arguments) throws RemoteException
  {
    String appName = null;
    boolean keepFiles = false;

    if (!arguments.isEmpty())
    {
      // Only the token right after the name is examined. Anything after '-keepFiles' is left
      // unread.
      appName = getNextArgument(arguments,"un-deployment j2ee application's name");
      if (!arguments.isEmpty())
      {
	String command = getNextArgument(arguments,"un-deployment subcommand");

        if (command.equals("-keepFiles"))
        {
          keepFiles = true;
	}
        else
        {
          OrionConsoleAdmin.usage("Unknown -undeploy switch: " + command);
          System.exit(1);
	}
      }
    }
    else
    {
      OrionConsoleAdmin.usage("Missing application's name after -undeploy switch");
      System.exit(1);
    }

    ApplicationAdministrator applicationAdministrator = null;
    try
    {
	// The second argument is passed as null; handleApplicationCommand uses the same lookup form.
	applicationAdministrator = serverAdministrator.getApplication(appName, null);
    }
    catch (InstantiationException e)
    {
      System.err.println("Error loading application " + appName + ": " + e.getMessage());
      System.exit(1);
    }

    // A missing application ends the run with status 1 and no message of its own.
    if (applicationAdministrator == null)
      System.exit(1);

    // The uninstall comes before the binding cleanup, and true means files are removed unless
    // '-keepFiles' was given.
    applicationAdministrator.uninstall(!keepFiles);

    // remove web-app bindings from site(s)
    List webSites = serverAdministrator.getHttpServerAdministrator().getSites();

    // Sites are processed in list order. The first failure exits with status 1, so sites later in
    // the list keep their bindings.
    for (Iterator iter = webSites.iterator(); iter.hasNext();)
    {
      HttpSiteAdministrator site = (HttpSiteAdministrator)iter.next();

      try
      {
          site.removeApplicationBindings( appName );
      }
      catch( IOException iox ) {
          System.err.println( "Error removing web-module bindings for J2EE application: "
            + appName + " and web-site: " + site.getName()
            + " Error message is: " + iox.getMessage() );
          System.exit(1);
      }
      catch (InstantiationException e)
      {
          System.err.println( "Error removing web-module bindings for J2EE application: "
            + appName + " and web-site: " + site.getName()
            + " Error message is: " + e.getMessage() );
          System.exit(1);
      }
    }
  }

  /**
   * Looks up the named application, then dispatches on the subcommand that follows it. 'default'
   * is the name the messages suggest for the global application.
   */
  public static void handleApplicationCommand(ApplicationServerAdministrator serverAdministrator, List arguments)
    throws RemoteException
  {
    ApplicationAdministrator administrator = null;

    String applicationName = getNextArgument(arguments, "application name (use default for the global application)");

    try
    {
      administrator = serverAdministrator.getApplication(applicationName, null);
    }
    catch (InstantiationException e)
    {
      System.err.println("Error loading application " + applicationName + ": " + e.getMessage()
                         + " (use 'default' as application name if using the default installation configuration)");
      System.exit(1);
    }

    // A missing application is reported but not fatal yet, because '-listDataSource' can still run
    // with a null administrator.
    if (administrator == null)
      System.out.println("Application '" + applicationName + "' not found (use 'default' as application name if using the default installation configuration)");

    String command = getNextArgument(arguments,"-application subcommand");

    // Every subcommand except '-listDataSource' needs the application, so they stop here with
    // status 1.
    if (administrator == null && !command.equals("-listDataSource"))
      System.exit(1);

    if (command.equals("-dataSourceInfo")
      || command.equals("-installDataSource")
      || command.equals("-updateDataSource")
      || command.equals("-listDataSource")
      || command.equals("-removeDataSource")
      || command.equals("-testDataSource"))
      handleDataSourceCommand(administrator,command,arguments);
    else
      if (command.equals("-copyTable"))
        handleCopyTable(administrator, arguments);
      else
        if (command.equals("-restart"))
        {
          try
          {
            administrator.restart();
          }
          catch (InstantiationException e)
          {
            System.err.println("Error restarting application: " + e.getMessage());
            System.exit(1);
          }
        }
        else
          if (command.equals("-addUser"))
          {
            try
            {
              // Java evaluates arguments left to right, so the user name token is read before the
              // password token, matching '-addUser name secret'. The two other info fields are
              // null and the set passed in is empty.
              administrator
                .getUserAdministrator()
                .addUser(
                  new ExtensiveUserInfo(
                    getNextArgument(arguments,"-addUser username"),
                    null,
                    null,
                    getNextArgument(arguments,"-addUser password"),
                    new HashSet()));
            }
            catch (IOException e)
            {
              System.err.println("IO Error adding user: " + e.getMessage());
              System.exit(1);
            }
            catch (InstantiationException e)
            {
              System.err.println("Error adding user: " + e.getMessage());
              System.exit(1);
            }
            catch (UserAlreadyExistsException e)
            {
              System.err.println("User already exists");
              System.exit(1);
            }
          }
          else
          {
            OrionConsoleAdmin.usage("Unknown -application command: " + command);
            System.exit(1);
          }
  }

  /**
   * Prints one line per runtime info entry, computing the total as cached plus used. An entry with
   * 3 cached and 2 used prints 'cached: 3 used: 2 total: 5'.
   */
  public static void handleDataSourceInfo(ApplicationAdministrator administrator)
        throws RemoteException
  {
      try
      {
          DataSourceRuntimeInfo[] info = administrator.getDataSourceInfo();

          System.out.println("DataSource info: ");

          for (int i = 0; i < info.length; i++)
          {
              System.out.println(info[i].getName()
                      + " - cached: " + info[i].getCached()
                      + " used: " + info[i].getUsed()
                      + " total: " + (info[i].getCached() + info[i].getUsed()));
          }
      }
      catch (InstantiationException e)
      {
          System.err.println("Error looking up datasource info: " + e.getMessage());
          System.exit(1);
      }
  }

  /**
   * Reads the origin and target switches in any order, fills in missing targets from the origin,
   * and asks the application to copy the table. '-fromTable' and '-fromSource' are required.
   */
  public static void handleCopyTable(ApplicationAdministrator administrator, List arguments)
        throws RemoteException
  {
    String fromTable = null;
    String toTable = null;
    String fromSource = null;
    String toSource = null;

    while (!arguments.isEmpty())
    {
      String command = getNextArgument(arguments,"-copyTable subcommand");

      if (command.equals("-fromTable"))
        fromTable = getNextArgument(arguments,"origin table name");
      else
        if (command.equals("-fromSource"))
          fromSource = getNextArgument(arguments,"origin source name");
        else
          if (command.equals("-toTable"))
            toTable = getNextArgument(arguments,"target table name");
          else
            if (command.equals("-toSource"))
              toSource = getNextArgument(arguments,"target source name");
    }

    if (fromTable == null)
    {
      OrionConsoleAdmin.usage("No -fromTable specified");
      System.exit(1);
    }

    if (fromSource == null)
    {
      OrionConsoleAdmin.usage("No -fromSource specified");
      System.exit(1);
    }

    // A missing target table or source defaults to the origin's, so the user only has to state
    // what differs.
    if (toTable == null)
      toTable = fromTable;

    if (toSource == null)
      toSource = fromSource;

    // After the defaults, a copy must change at least one side. '-fromTable ORDERS -fromSource
    // jdbc/A -toSource jdbc/B' passes, with ORDERS copied into jdbc/B. Giving only the two '-from'
    // switches fails here.
    if ((toTable.equals(fromTable))
      && (toSource.equals(fromSource)))
    {
      OrionConsoleAdmin.usage("Destination table and datasource cannot be the same as the origin datasource and table");
      System.exit(1);
    }

    Map fromParams = new HashMap();
    Map toParams = new HashMap();

    // The angle-bracketed keys are the names the copyTable call receives; both maps use the same
    // two keys.
    fromParams.put("<table-name>", fromTable);
    toParams.put("<table-name>", toTable);

    fromParams.put("<data-source>", fromSource);
    toParams.put("<data-source>", toSource);

    try
    {
      administrator.copyTable(fromParams, toParams);
    }
    catch (InstantiationException e)
    {
      System.err.println("Configuration error: " + e.getMessage());
      System.exit(1);
    }
    catch (SQLException e)
    {
      System.err.println("SQL error: " + e.getMessage());
      System.exit(1);
    }
    catch (NamingException e)
    {
      System.err.println("Naming error: " + e.getMessage());
      System.exit(1);
    }
  }

  /**
   * Prints the configuration of each data source, skipping text fields that are null and always
   * printing the numeric ones. A null administrator, possible when called from
   * handleApplicationCommand for a missing application, prints the same empty message as an empty
   * list.
   */
  public static void handleListDataSource( ApplicationAdministrator administrator )
    throws RemoteException, InstantiationException
  {
    if( administrator == null )
    {
        System.out.println("There is no data source.");
        return;
    }
    List l_lDS = administrator.listDataSourceInfo();

    if( l_lDS.size() == 0 )
    {
        System.out.println("There is no data source.");
        return;
    }

    System.out.println("DataSource info: ");

    for(int i=0;i<l_lDS.size();i++)
    {
        DataSourceConfig l_dsc = (DataSourceConfig)l_lDS.get(i);
        String l_szBuffer = l_dsc.getLocation();
        if( l_szBuffer != null )
            System.out.println("\tLocation\t\t:\t"+l_szBuffer);
        l_szBuffer = l_dsc.getClassName();
        if( l_szBuffer != null )
            System.out.println("\tClassName\t\t:\t"+l_szBuffer);
        l_szBuffer = l_dsc.getURL();
        if( l_szBuffer != null )
            System.out.println("\tURL\t\t\t:\t"+l_szBuffer);
        l_szBuffer = l_dsc.getConnectionDriver();
        if( l_szBuffer != null )
            System.out.println("\tConnDriver\t\t:\t"+l_szBuffer);
        l_szBuffer = l_dsc.getUsername();
        if( l_szBuffer != null )
            System.out.println("\tUsername\t\t:\t"+l_szBuffer);
        l_szBuffer = l_dsc.getDescription();
        if( l_szBuffer != null )
            System.out.println("\tDescription\t\t:\t"+l_szBuffer);
        l_szBuffer = l_dsc.getPooledLocation();
        if( l_szBuffer != null )
            System.out.println("\tPooled location\t\t:\t"+l_szBuffer);
        l_szBuffer = l_dsc.getXALocation();
        if( l_szBuffer != null )
            System.out.println("\tXA location\t\t:\t"+l_szBuffer);
        l_szBuffer = l_dsc.getEJBLocation();
        if( l_szBuffer != null )
            System.out.println("\tEJB location\t\t:\t"+l_szBuffer);
        l_szBuffer = l_dsc.getSourceLocation();
        if( l_szBuffer != null )
            System.out.println("\tSource location\t\t:\t"+l_szBuffer);
        l_szBuffer = l_dsc.getXASourceLocation();
        if( l_szBuffer != null )
            System.out.println("\tXA source location\t:\t"+l_szBuffer);
        // Numeric settings are always printed. The retry interval and wait timeout are
        // integer-divided by 1000 before printing, so 2500 prints as 2.
        int l_iBuffer = l_dsc.getInactivityTimeout();
        System.out.println("\tInactivity timeout\t:\t"+l_iBuffer);
        long l_lBuffer = l_dsc.getConnectionRetryInterval();
        System.out.println("\tConnect retry interval\t:\t"+(l_lBuffer/(long)1000));
        l_iBuffer = l_dsc.getMaxConnections();
        System.out.println("\tMax connections\t\t:\t"+l_iBuffer);
        l_iBuffer = l_dsc.getMinConnections();
        System.out.println("\tMin connections\t\t:\t"+l_iBuffer);
        l_iBuffer = l_dsc.getMaxConnectionAttempts();
        System.out.println("\tMax connect attempts\t:\t"+l_iBuffer);
        l_lBuffer = l_dsc.getWaitTimeout();
        System.out.println("\tWait timeout\t\t:\t"+(l_lBuffer/(long)1000));
        System.out.println();
    }
  }

  /**
   * Builds the map with parseInput and sends it whole to updateDataSource. '-oldLocation'
   * identifies the source being changed, and only that value is checked here.
   */
  public static void handleUpdateDataSource(ApplicationAdministrator application, List arguments)
    throws RemoteException, InstantiationException, IOException
  {
    // parseInput accepts the site switches too, so such a switch is not rejected here and goes
    // into the map with the rest.
    Map l_map = parseInput(arguments,"update data source");

    String l_szOldLocation = (String)l_map.get(OLD_LOCATION);
    // isEmpty treats whitespace-only text as missing, so '-oldLocation " "' is rejected like an
    // absent switch.
    if( isEmpty(l_szOldLocation) )
    {
        OrionConsoleAdmin.usage("No old location specified");
        System.exit(1);
    }

    application.updateDataSource(l_map);
    System.out.println("Data source " + l_szOldLocation + " has been updated.");
  }

  /**
   * Removes the data source given by '-location'. Any other accepted switches are parsed but
   * ignored.
   */
  public static void handleRemoveDataSource( ApplicationAdministrator application, List arguments )
    throws RemoteException, InstantiationException, IOException
  {
    Map l_map = parseInput(arguments,"remove data source");

    String location = (String)l_map.get( LOCATION );
    if( isEmpty(location) )
    {
        OrionConsoleAdmin.usage("No location specified");
        System.exit(1);
    }

    application.removeDataSource(location);
    System.out.println("Data source " + location + " has been removed.");
  }

  /**
   * Tests the source at '-location'. When '-username' or '-password' is absent, null is passed in
   * its place.
   */
  public static void handleTestDataSource( ApplicationAdministrator application, List arguments )
    throws RemoteException, InstantiationException, IOException
  {
    Map l_map = parseInput(arguments,"test data source");

    String location = (String)l_map.get( LOCATION );
    if( isEmpty(location) )
    {
        OrionConsoleAdmin.usage("No location specified");
        System.exit(1);
    }

    // A true result is reported as ready and false as not available. Neither case exits with an
    // error status.
    if( application.testDataSource(location,(String)l_map.get(USERNAME),(String)l_map.get(PASSWORD)) )
        System.out.println("Data source " + location + " is ready to serve.");
    else
        System.out.println("Data source " + location + " is not available.");
  }

  /**
   * Routes the six data-source subcommands accepted by handleApplicationCommand and turns
   * IOException and InstantiationException from them into a message and status 1. A command
   * outside those six does nothing.
   */
  private static void handleDataSourceCommand( ApplicationAdministrator administrator, String p_szCommand, List arguments )
    throws RemoteException
  {
    try
    {
        if( p_szCommand.equals("-dataSourceInfo") )
            handleDataSourceInfo( administrator );
        else
            if( p_szCommand.equals("-installDataSource") )
                handleInstallDataSource( administrator, arguments );
            else
                if( p_szCommand.equals("-updateDataSource") )
                    handleUpdateDataSource( administrator, arguments );
                else
                    if( p_szCommand.equals("-listDataSource") )
                        handleListDataSource( administrator );
                    else
                        if( p_szCommand.equals("-removeDataSource") )
                            handleRemoveDataSource( administrator, arguments );
                        else
                            if( p_szCommand.equals("-testDataSource") )
                                handleTestDataSource( administrator, arguments );
    }
    catch( IOException ioex )
    {
        System.err.println("IO Error : "+ioex.getMessage());
        System.exit(1);
    }
    catch( InstantiationException iex )
    {
        System.err.println(" Error "+p_szCommand+" : "+iex.getMessage());
        System.exit(1);
    }
  }

  /**
   * Returns true when any site's name equals the given display name, ignoring case, so 'Main' and
   * 'main' count as the same name.
   */
  private static boolean isIn( String p_szDN, HttpServerAdministrator p_hsa )
    throws RemoteException
  {
    List l_lst = p_hsa.getSites();
    for(int i=0; i<l_lst.size(); i++)
    {
        if( p_szDN.equalsIgnoreCase(((HttpSiteAdministrator)l_lst.get(i)).getName()) )
            return true;
    }

    return false;
  }

  /**
   * Dispatches the site subcommand. IOException from parseInput's jar reads or from host
   * resolution in the update becomes 'IO Error' and status 1.
   */
  public static void handleSiteCommand( ApplicationServerAdministrator p_asa, List p_lArguments )
    throws RemoteException
  {
    String command = getNextArgument( p_lArguments, "-site subcommand" );
    try
    {
        if( command.equals("-add") )
            handleAddSite( p_asa, p_lArguments );
        else
            if( command.equals("-remove") )
                handleRemoveSite( p_asa, p_lArguments );
            else
                if( command.equals("-list") )
                    handleListSite( p_asa );
                else
                    if( command.equals("-test") )
                        handleTestSite( p_asa, p_lArguments );
                    else
                        if( command.equals("-update") )
                            handleUpdateSite( p_asa, p_lArguments );
                        else
                        {
                            OrionConsoleAdmin.usage("Unknown -site command: " + command);
                            System.exit(1);
                        }
    }
    catch( IOException ioex )
    {
        System.err.println("IO Error : "+ioex.getMessage());
        System.exit(1);
    }
  }

  /**
   * Adds a site after checking that its host and port are free, its display name is unused and a
   * secure site has a keystore and store password. On an InstantiationException it tries to remove
   * any half-created site before exiting.
   */
  public static void handleAddSite( ApplicationServerAdministrator p_asa, List p_lArguments )
    throws RemoteException, IOException
  {
    HttpServerAdministrator l_hsa = p_asa.getHttpServerAdministrator();

    // Fixed application and web-app names handed to createSite for every site created here.
    String l_szDefaultApp = "default";
    String l_szDefaultAppName = "defaultWebApp";
    String l_szHostName = ALLHOST;
    String l_szVirtualHosts = "";
    int l_iPort = DEFAULT_PORT;
    String l_szParam = null;
    boolean l_bSecure = false;

    Map l_mapValues = parseInput( p_lArguments, "add a site" );

    //init input;
    if( l_mapValues.containsKey(HOST) )
        l_szHostName = (String)l_mapValues.get(HOST);

    if( l_mapValues.containsKey(PORT) )
        l_iPort = ((Integer)l_mapValues.get(PORT)).intValue();
    else
        if ("true".equalsIgnoreCase((String)l_mapValues.get(SECURE)))
          l_iPort = DEFAULT_SECURE_PORT;

    if( l_mapValues.containsKey(VIRTUAL_HOSTS) )
        l_szVirtualHosts = (String)l_mapValues.get(VIRTUAL_HOSTS);

    //check input status;
    try
    {
        // A site already on the same host and port ends the run before anything is created.
        if( l_hsa.getSiteByHP(l_szHostName, l_iPort) != null )
        {
            System.err.println("The site already exists");
            System.exit(1);
        }

        String l_szDisplayName = (String)l_mapValues.get(DISPLAY_NAME);
        // A display name is optional, but when given it must not match an existing site name,
        // ignoring case.
        if( l_szDisplayName != null && isIn(l_szDisplayName, l_hsa) )
        {
            System.err.println("The display name is already used.");
            System.exit(1);
        }

        if( l_mapValues.containsKey(SECURE) )
        {
            String l_szSecure = (String)l_mapValues.get(SECURE);
            if ("true".equalsIgnoreCase(l_szSecure)) {
              l_bSecure = true;
              // Only a secure value of 'true' requires both '-keystore' and '-storepass'. 'false'
              // leaves l_bSecure false and skips the check.
              if (!l_mapValues.containsKey(KEYSTORE) ||
                  !l_mapValues.containsKey(STOREPASS))
              {
                OrionConsoleAdmin.usage("Missing keystore and storepass for a secure website");
                System.exit(1);
              }
            }
            else
                l_bSecure = false;
        }

        // Optional values not given are passed as null, including the display name and
        // needs-client-auth. The secure setting itself is not passed, only the keystore-related
        // values.
        l_hsa.createSite( l_szDisplayName, l_szHostName, l_iPort, l_szVirtualHosts, (String)l_mapValues.get(PROVIDER), (String)l_mapValues.get(FACTORY), (String)l_mapValues.get(KEYSTORE), (String)l_mapValues.get(STOREPASS), (String)l_mapValues.get(NEEDS_CLIENT_AUTH), l_szDefaultApp, l_szDefaultAppName );
        System.out.println("New site has been added");
    }
    catch( InstantiationException iex )
    {
        System.err.println("Failed to create the site : "+iex.getMessage());
        try
        {
          // An existing site at this host and port ended the run earlier, so a site found here
          // sits where the failed create was aimed. Errors during this cleanup are swallowed so
          // the exit below still runs.
          HttpSiteAdministrator l_httpSiteAdmin = l_hsa.getSiteByHP(l_szHostName, l_iPort);

          if (l_httpSiteAdmin != null)
            l_httpSiteAdmin.remove();
        }
        catch (Exception ex)
            {}

        System.exit(1);
    }
  }

  public static void handleRemoveSite (ApplicationServerAdministrator p_asa, List p_lArguments ) throws
    RemoteException, IOException
  {
    HttpServerAdministrator l_hsa = p_asa.getHttpServerAdministrator();
    String l_szHostName = ALLHOST;
    String l_szParam = null;
    int l_iPort = DEFAULT_PORT;

    Map l_mapValues = parseInput( p_lArguments, "remove site" );

    if( l_mapValues.containsKey(HOST) )
        l_szHostName = (String)l_mapValues.get(HOST);

    if( l_mapValues.containsKey(PORT) )
        l_iPort = ((Integer)l_mapValues.get(PORT)).intValue();

    try
    {
        HttpSiteAdministrator l_httpSiteAdmin = l_hsa.getSiteByHP(l_szHostName, l_iPort);

        if( l_httpSiteAdmin != null )
        {
            l_httpSiteAdmin.remove();
            System.err.println("The site has been removed.");
        }
        else
        {
            System.err.println("No such site.");
            System.exit(1);
        }
    }
    catch( InstantiationException iex )
    {
        System.err.println("Failed to remove the site : "+iex.getMessage());
        System.exit(1);
    }
  }

  /**
   * Lists each site's name and, from its configuration map, the port, address, description and
   * secure flag. Blank strings and a missing secure flag are left out.
   */
  public static void handleListSite( ApplicationServerAdministrator p_asa ) throws
    RemoteException
  {
    List l_l = p_asa.getHttpServerAdministrator().getSites();
    if( l_l.size() == 0 )
    {
        System.out.println("No site available");
        return;
    }

    System.out.println("All available sites:");
    for(int i=0; i<l_l.size(); i++)
    {
        HttpSiteAdministrator l_hsa = (HttpSiteAdministrator)l_l.get(i);
        Map l_map = l_hsa.getConfigurationInfo();
        System.out.println("Name\t:\t"+l_hsa.getName());

        // The port entry is read as an Integer, the type handleUpdateSite stores, and then turned
        // into text.
        String l_szBuffer = ((Integer)l_map.get("port")).toString();
        if( !isEmpty(l_szBuffer) )
            System.out.println("Port\t:\t"+l_szBuffer);
        l_szBuffer = (String)l_map.get("address");
        if( !isEmpty(l_szBuffer) )
            System.out.println("Host\t:\t"+l_szBuffer);
        l_szBuffer = (String)l_map.get("description");
        if( !isEmpty(l_szBuffer) )
            System.out.println("Desc.\t:\t"+l_szBuffer);
        Boolean l_bSecure = (Boolean)l_map.get("secure");
        if( l_bSecure != null )
            System.out.println("Secure\t:\t"+l_bSecure.toString());
        System.out.println();
    }
  }

  public static void handleTestSite( ApplicationServerAdministrator p_asa, List p_lArguments ) throws
    RemoteException, IOException
  {
    HttpServerAdministrator l_hsa = p_asa.getHttpServerAdministrator();
    String l_szHostName = ALLHOST;
    String l_szParam = null;
    int l_iPort = DEFAULT_PORT;

    Map l_mapValues = parseInput( p_lArguments, "test a site" );

    if( l_mapValues.containsKey(HOST) )
        l_szHostName = (String)l_mapValues.get(HOST);

    if( l_mapValues.containsKey(PORT) )
        l_iPort = ((Integer)l_mapValues.get(PORT)).intValue();

    try
    {
        HttpSiteAdministrator l_httpSiteAdmin = l_hsa.getSiteByHP(l_szHostName, l_iPort);

        if( l_httpSiteAdmin != null )
        {
            if( l_httpSiteAdmin.check() )
                System.out.println("Host "+l_szHostName+" port "+l_iPort+" is available");
            else
                System.out.println("Host "+l_szHostName+" port "+l_iPort+" is not available");
        }
        else
            System.out.println("Host "+l_szHostName+" port "+l_iPort+" is not registered in the system");
    }
    catch( InstantiationException iex )
    {
        System.out.println("Error : "+iex.getMessage());
    }
    catch( IOException ioex )
    {
        System.out.println("Error : "+ioex.getMessage());
    }
  }

  public static void handleUpdateSite( ApplicationServerAdministrator p_asa, List p_lArguments ) throws
    RemoteException, IOException
  {
    HttpServerAdministrator l_hsa = p_asa.getHttpServerAdministrator();
    String l_szOldHost = ALLHOST;
    int l_iOldPort = DEFAULT_PORT;

    Map l_mapValues = parseInput( p_lArguments, "update a site" );

    if( l_mapValues.containsKey(OLDHOST) )
        l_szOldHost = (String)l_mapValues.get(OLDHOST);

    if( l_mapValues.containsKey(OLDPORT) )
        l_iOldPort = ((Integer)l_mapValues.get(OLDPORT)).intValue();

    try
    {
        HttpSiteAdministrator l_httpSiteAdmin = l_hsa.getSiteByHP(l_szOldHost, l_iOldPort);

        if( l_httpSiteAdmin != null )
        {
            String l_szDisplayName = (String)l_mapValues.get(DISPLAY_NAME);
            if( l_szDisplayName != null )
            {
                // A display name clashes only with another site's name. Renaming a site to its own
                // name with different case, such as 'main' to 'Main', is allowed.
                if( isIn(l_szDisplayName, l_hsa) && !l_szDisplayName.equalsIgnoreCase(l_httpSiteAdmin.getName()) )
                {
                    System.err.println("The display name is already used.");
                    System.exit(1);
                }
                else
                    l_httpSiteAdmin.setName(l_szDisplayName);
            }

            // The site's own configuration map is changed key by key and then stored with
            // setConfigurationInfo. Its keys are the ones handleListSite reads.
            Map l_map = l_httpSiteAdmin.getConfigurationInfo();
            if( l_mapValues.containsKey(NEWHOST) )
            {
                l_map.put("address", InetAddress.getByName((String)l_mapValues.get(NEWHOST)).getHostAddress());
            }
            if( l_mapValues.containsKey(NEWPORT) )
            {
                l_map.put("port", (Integer)l_mapValues.get(NEWPORT));
            }
            if( l_mapValues.containsKey(SECURE) )
            {
                // new Boolean(String) is true only for 'true' in any case, and parseInput has
                // already limited the value to true or false.
                l_map.put("secure", new Boolean((String)l_mapValues.get(SECURE)));
            }
            if( l_mapValues.containsKey(PROVIDER) )
            {
                l_map.put("provider", (String)l_mapValues.get(PROVIDER));
            }
            if( l_mapValues.containsKey(FACTORY) )
            {
                l_map.put("factory", (String)l_mapValues.get(FACTORY));
            }
            if( l_mapValues.containsKey(KEYSTORE) )
            {
                l_map.put("keystore", (String)l_mapValues.get(KEYSTORE));
            }
            if( l_mapValues.containsKey(STOREPASS) )
            {
                l_map.put("storepass", (String)l_mapValues.get(STOREPASS));
            }
            if( l_mapValues.containsKey(NEEDS_CLIENT_AUTH) )
            {
                l_map.put("needs-client-auth", (String)l_mapValues.get(NEEDS_CLIENT_AUTH));
            }
            l_httpSiteAdmin.setConfigurationInfo(l_map);

            System.out.println("Old site has been updated; to make your changes available, you need to restart the server.");
        }
        else
        {
            System.err.println("No such site exists. ");
            System.exit(1);
        }
    }
    catch( InstantiationException iex )
    {
        System.err.println("Failed to udpate the site : "+iex.getMessage());
        System.exit(1);
    }
  }

  /**
   * Null and whitespace-only strings both count as empty; '  ' returns true.
   */
  private static boolean isEmpty( String p_szValue )
  {
    if( p_szValue == null || p_szValue.trim().length() == 0 )
        return true;
    else
        return false;
  }


  /**
   * Turns the remaining arguments into a map. Each accepted switch is stored under its name
   * without the dash. Ports become Integer, hosts go through parseHostName, '-jar' stores file
   * bytes plus the file name, and secure and needs-client-auth must be true or false. An unknown
   * switch prints usage and exits. A repeated switch keeps its last value.
   */
  private static Map parseInput( List p_lArguments, String p_szOperation ) throws IOException
  {
    Map l_mapValues = new HashMap();
    Object l_objValue = null;

    while( !p_lArguments.isEmpty() )
    {
        String l_szCommand = getNextArgument(p_lArguments, p_szOperation+" command");
        String l_szParam;
        String l_szVarName;

        if( l_szCommand.equals("-"+HOST)
            || l_szCommand.equals("-"+PORT)
            || l_szCommand.equals("-"+DISPLAY_NAME)
            || l_szCommand.equals("-"+VIRTUAL_HOSTS)
            || l_szCommand.equals("-"+OLDHOST)
            || l_szCommand.equals("-"+OLDPORT)
            || l_szCommand.equals("-"+NEWHOST)
            || l_szCommand.equals("-"+NEWPORT)
            || l_szCommand.equals("-"+SECURE)
            || l_szCommand.equals("-"+FACTORY)
            || l_szCommand.equals("-"+KEYSTORE)
            || l_szCommand.equals("-"+STOREPASS)
            || l_szCommand.equals("-"+PROVIDER)
            || l_szCommand.equals("-"+NEEDS_CLIENT_AUTH)
            || l_szCommand.equals("-"+LOCATION)
            || l_szCommand.equals("-"+OLD_LOCATION)
            || l_szCommand.equals("-"+NEW_LOCATION)
            || l_szCommand.equals("-"+POOLED_LOCATION)
            || l_szCommand.equals("-"+URL)
            || l_szCommand.equals("-"+JAR)
            || l_szCommand.equals("-"+XA_LOCATION)
            || l_szCommand.equals("-"+EJB_LOCATION)
            || l_szCommand.equals("-"+USERNAME)
            || l_szCommand.equals("-"+PASSWORD)
            || l_szCommand.equals("-"+CONNECTION_DRIVER)
            || l_szCommand.equals("-"+SOURCE_LOCATION)
            || l_szCommand.equals("-"+XA_SOURCE_LOCATION)
            || l_szCommand.equals("-"+CLASSNAME)
          )
        {
            // The value is checked before any conversion so the error names the switch that has no
            // value.
            if( p_lArguments.isEmpty() )
            {
                OrionConsoleAdmin.usage(l_szCommand + " without provided value");
                System.exit(1);
            }
            l_szVarName = l_szCommand.substring(1);
            if( l_szVarName.equals(PORT)
                || l_szVarName.equals(OLDPORT)
                || l_szVarName.equals(NEWPORT) )
            {
                l_szParam = getNextArgument(p_lArguments, "argument following "+l_szCommand);
                // parsePort returns -1 for blank or non-numeric text, so '8080' becomes 8080 while
                // 'http' and '-5' both fail this check.
                int l_iPort = parsePort(l_szParam);
                if( l_iPort < 0 )
                {
                    System.err.println("invalid port format :"+l_szParam);
                    System.exit(1);
                }

                l_objValue = new Integer(l_iPort);
            }
            else
                if( l_szVarName.equals(HOST)
                    || l_szVarName.equals(OLDHOST)
                    || l_szVarName.equals(NEWHOST) )
                {
                    l_szParam = getNextArgument(p_lArguments, "argument following "+l_szCommand);
                    l_objValue = parseHostName(l_szParam);
                }
                else
                    if( l_szVarName.equals(JAR) )
                    {
                        // The jar file is read during parsing, so an unreadable path throws
                        // IOException out of parseInput before any server call.
                        File jarFileName = new File(getNextArgument(p_lArguments,"filename for -jar"));
                        byte[] data = IOUtils.getContent(jarFileName);
                        l_mapValues.put(JAR,data);
                        l_mapValues.put(JARNAME,jarFileName.getName());
                        // The two jar entries are already stored, so continue skips the common put
                        // at the end of the loop.
                        continue;
                    }
                    else
                        if( l_szVarName.equals(SECURE) )
                        {
                            l_szParam = getNextArgument(p_lArguments, "argument following "+l_szCommand);
                            if(l_szParam == null)
                            {
                                l_objValue = "true";
                            }
                            else if(!"true".equalsIgnoreCase(l_szParam) && !"false".equalsIgnoreCase(l_szParam))
                            {
                                OrionConsoleAdmin.usage("Invalid secure value (true/false only)");
                                System.exit(1);
                            }
                            else
                            {
                                l_objValue = l_szParam;
                            }
                        }
                        else
                            if( l_szVarName.equals(NEEDS_CLIENT_AUTH) )
                            {
                                l_szParam = getNextArgument(p_lArguments, "argument following "+l_szCommand);
                                if(l_szParam == null)
                                {
                                    l_objValue = "true";
                                }
                                else if(!"true".equalsIgnoreCase(l_szParam) && !"false".equalsIgnoreCase(l_szParam))
                                {
                                    OrionConsoleAdmin.usage("Invalid needs-client-auth value (true/false only)");
                                    System.exit(1);
                                }
                                else
                                {
                                    l_objValue = l_szParam;
                                }
                            }
                            else
                                l_objValue = getNextArgument(p_lArguments, "argument following "+l_szCommand);
        }
        else
        {
            OrionConsoleAdmin.usage("Unknown -" + p_szOperation + " switch: " + l_szCommand);
            System.exit(1);
            // The continue keeps control from reaching the put with l_szVarName unassigned. Java's
            // definite-assignment rule requires this, because it cannot know that System.exit does
            // not return.
            continue;
        }

        // l_objValue keeps its value across iterations, but each branch that reaches this put
        // assigns it first.
        l_mapValues.put(l_szVarName,l_objValue);
    }

    return l_mapValues;
  }

  private static String parseHostName( String p_szHostName )
  {
    if( isEmpty(p_szHostName) )
        p_szHostName = "[ALL]";

    if( p_szHostName.equalsIgnoreCase("[ALL]") )
        return ALLHOST;
    else
        return p_szHostName;
  }

  /**
   * Uses -1 as the failure value for blank text and for text Integer.parseInt rejects, such as
   * '80a'. Callers treat any negative result as invalid.
   */
  private static int parsePort( String p_szPort )
  {
    if( isEmpty(p_szPort) )
        return -1;

    try
    {
        return Integer.parseInt(p_szPort);
    }
    catch(NumberFormatException nfex)
    {
        return -1;
    }
  }


  //
  // readFormFactor reads the formfactor file and returns the value
  //

  private static String readFormFactor(String oraclehome)
    throws IOException
  {
    int len = 0;
    FileInputStream fis = null;
    String formfactor = null;
    // The file path is built from the given home directory. On a system using '/', a home of
    // '/srv/app' gives '/srv/app/opmn/conf/.formfactor'.
    String fname = oraclehome + File.separator + "opmn" +
                          File.separator + "conf" +
                          File.separator + ".formfactor";

    try
    {
      fis = new FileInputStream(fname);
    }
    catch (Exception e)
    {
      // Any failure to open the file becomes an IOException whose message names the full path.
      throw new IOException("Unable to open formfactor file " + fname);
    }

    try
    {
        // Only one read of at most 48 bytes is made, so longer content is cut off. The bytes are
        // decoded with the platform default charset and nothing is trimmed, so a trailing newline
        // in the file stays in the returned text.
        byte buffer[] = new byte[48];
        len = fis.read(buffer);
        if (len > 0)
          formfactor = new String(buffer,0,len);
        fis.close();
    }
    catch (IOException e)
    {
        // The exception message is compared as text to choose between the 'no entry' and general
        // I/O messages.
        if (e.getMessage().equals("End of stream encountered"))
          throw new IOException("No entry found in formfactor file " + fname);

        throw new IOException("I/O error encountered reading formfactor file " + fname);
    }

    // A read result of 0 or -1, for example from an empty file, means no value was found and is
    // reported as an IOException.
    if (len <= 0)
    {
      throw new IOException("No entry found in formfactor file " + fname);
    }

    return formfactor;
  }
}
