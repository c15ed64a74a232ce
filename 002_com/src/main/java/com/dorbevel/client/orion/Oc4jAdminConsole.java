package com.dorbevel.client.orion;

import com.dorbevel.server.administration.ApplicationServerAdministrator;
import com.dorbevel.server.rmi.RMIInitialContextFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * 
 * This class is the command-line admin console
 * 
 * 
 */
public class Oc4jAdminConsole
{
  /**
   * Exit codes: 9 for no arguments or -help, 0 on success, the exception's return code for
   * AdminCommandException, and 1 for any other throwable.
   */
  public static void main(String[] args)
  {
    if (args == null || args.length == 0 || args[0].equals("-help"))
    {
      System.out.println(AdminCommandUsage.getUsage());
      System.exit(9);
    }

    try
    {
      executeCommand(args);
    }
    catch (AdminCommandException e)
    {
      System.err.println("Error: " + e.getMessage());

      e.printStackTrace();
      System.exit(e.getReturnCode());
    }
    catch (Throwable t)
    {
      System.err.println("Error: " + t.getMessage());
      t.printStackTrace();
      System.exit(1);
    }
    System.exit(0);
  }

  /**
   * Embedded variant: it never exits the JVM and reports only success or failure, discarding the
   * error itself.
   */
  public static boolean execute(String[] args)
  {
    try
    {
      executeCommand(args);
    }
    catch (Throwable t)
    {
      return false;
    }
    return true;
  }

  /**
   * Argument order is ormi URL, username, password, then the command and its switches. The first
   * three are removed from the list, so the parser sees only the command.
   */
  public static void executeCommand(String[] args)
      throws AdminCommandException
  {
    if (args == null || args.length == 0 || args[0].equals("-help"))
    {
      throw new AdminCommandException("Missing command", 9);
    }

    List arguments = new ArrayList(Arrays.asList(args));

    // A local command: the conversion reads and writes files here and needs no server. The command
    // takes the whole list and reads the two file names that follow its switch.
    if (arguments.contains(AdminCommandUsage.CONVERT_DATASOURCE_CONFIGURATION_COMMAND))
    {
      new ConvertDataSourceConfigurationCommand(arguments).doIt();
      return;
    }

    String ormiUrl = null;
    String userName = null;
    String password = null;

    ormiUrl = AdminCommandUtils.getNextArgument(arguments, "<ormi-url>");

    // Only ormi: and http:ormi: URLs are accepted, and credentials are read only in that case.
    if (ormiUrl.startsWith("ormi:") || ormiUrl.startsWith("http:ormi:"))
    {
      userName = AdminCommandUtils.getNextArgument(arguments, "username");
      password = AdminCommandUtils.getNextArgument(arguments, "password");
    }
    else
    {
      throw new AdminCommandException("Missing ormi://<host>:<port>");
    }

    ApplicationServerAdministrator administrator = null;

    Hashtable environment = new Hashtable();

    // Boolean.getBoolean reads the system property OPMN (-DOPMN=true), not an environment
    // variable.
    final boolean opmnFlag = Boolean.getBoolean("OPMN");
    final String oracleHome;

    if (opmnFlag)
    {
      environment.put("OPMN", "true");

      // Under OPMN the command-line username and password are replaced. They were still consumed
      // above, so the command stays in the same position.
      userName = "admin"; 
      
      /*
       * If under OPMN, formfactor must be read and also used as the
       * password for the admin (ApplicationServerAdministrator)
       * user.
       */

      try {
        oracleHome = System.getProperty("oracle.home");
        password = readFormFactor(oracleHome);
      } catch (IOException e) {
        throw new AdminCommandException("Password unavailable for OPMN flag on");
      }
    }

    environment.put(Context.PROVIDER_URL, ormiUrl);
    environment.put(Context.SECURITY_PRINCIPAL, userName);
    environment.put(Context.SECURITY_CREDENTIALS, password);
    environment.put(Context.INITIAL_CONTEXT_FACTORY,
        "com.dorbevel.server.rmi.RMIInitialContextFactory");

    try
    {
      Context context = new RMIInitialContextFactory().getInitialContext(environment);

      administrator = (ApplicationServerAdministrator) context
          .lookup("java:comp/ServerAdministrator");

    }
    catch (NamingException e)
    {

      AdminCommandException ace = new AdminCommandException(e,
          "Unable to look up server administrator (java:comp/ServerAdministrator): " + e.getMessage());

      // map the root cause to a return code
      if (e.getRootCause() != null)
      {
        // ConnectException is a subclass of IOException, so the order matters. A refused
        // connection first gets 3 and is then overridden to 2, while other I/O failures keep 3.
        if (e.getRootCause() instanceof IOException)
          ace.setReturnCode(3);
        if (e.getRootCause() instanceof ConnectException)
          ace.setReturnCode(2);
      }

      throw ace;
    }

    // The command is parsed only after a successful lookup, so an unreachable server is reported
    // before a malformed command.
    AdminCommandBase command = AdminCommandParser.parse(arguments);

    command.execute(administrator);

  }

  
  /**
   * Returns the entry from the formfactor file. The file is
   * located in <oracle.home>/opmn/conf.
   * An IOException is thrown if any errors are encountered including
   * if the file is not found, if there is a problem reading the file,
   * or if there is no entry (file is empty).
   */
  private static String readFormFactor(String oraclehome)
    throws IOException
  {
    FileInputStream fis = null;
    String formfactor = null;

    String fname = oraclehome + File.separator + "opmn" +
      File.separator + "conf" + File.separator + ".formfactor";
    
    try {
      fis = new FileInputStream(fname);
    } catch (Exception e) {
      throw new IOException("Unable to open formfactor file " + fname);
    }

    int len;
    try {
      // The file is read once, up to 48 bytes. Longer content is cut off, and the bytes are
      // decoded with the platform default charset.
      byte[] buffer = new byte[48];
      len= fis.read(buffer);
      if (len > 0) {
        formfactor = new String(buffer, 0, len);
      }
    
      fis.close();
    } catch (IOException e) {
      if (e.getMessage().equals("End of stream encountered"))
        throw new IOException("No entry found in formfactor file " + fname);
      else
        throw new IOException("I/O error encountered reading formfactor file " + fname);
    } finally {
      try {
        fis.close();
      } catch (IOException e) {
        // ignore
      }
    }
    
    // An empty file makes read return -1, and it is rejected here rather than returning null.
    if (len <= 0)
      throw new IOException("No entry found in formfactor file " + fname);
    
    return formfactor;
  }
  
}
