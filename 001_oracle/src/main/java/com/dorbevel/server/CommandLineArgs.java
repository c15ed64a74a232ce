/*
 * Parses the server's command-line switches into fields that the getters hand out, and applies
 * some of them at once as global side effects: system properties, replacements for System.out and
 * System.err, and the directory ApplicationServer uses for EJB security properties. The
 * constructor runs parse over the arguments in order. Then, only if nothing asked to stop,
 * loadProperties merges a properties file into the system properties. Both steps report failures
 * through error, which queues the message and raises the terminate flag that ends the parse loop.
 * Because loadProperties runs after the whole loop, a default properties path resolves against the
 * final -config value, wherever -config appears.
 */
package com.dorbevel.server;

import com.dorbevel.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * The switches of the server command line, read once in the constructor. Switches that only set a
 * system property or redirect a stream take effect while parsing. A parse error, -version, -? and
 * -help make terminateServer return true; PrintErrorMessages then prints the errors collected.
 */
public class CommandLineArgs
{
    /**
     * Relative to the working directory unless -config replaces it; loadProperties and
     * getConfigParentDir take their directory from this value.
     */
    private String configPath = "config" + File.separator + "server.xml";
    /**
     * Kept when -verbosity is absent or its value is not a number.
     */
    private int verbosity = 3;
    private boolean install;
    private boolean secure;
    private boolean monitorEventThread;
    private InetAddress defaultHost;
    private String clusterIDString;
    private String propPath;
    /**
     * Set by error, -version, -help, -? and by -out or -err without a file; once true, the parse
     * loop stops at its next check and loadProperties is skipped.
     */
    private boolean terminate;
    /**
     * Holds String messages, added only by error and printed in insertion order by
     * PrintErrorMessages.
     */
    private List errorMessages = new ArrayList();

    /**
     * The last path given to openOther, before any instance id is added, and the stream opened for
     * it; only the most recent path is compared.
     */
    private String otherOutPath;
    private PrintStream otherOut;

    public CommandLineArgs(String[] args)
    {
        // An IOException from an unresolvable -defaultHost or an unopenable -out or -err file ends
        // parsing; it becomes an error message, which also sets terminate.
        try {
            parse(args);
        }
        catch (IOException e) {
            error("IO Error: " + e.getMessage());
        }
        // Skipped when parsing failed or a switch such as -version asked to stop, so no properties
        // file is read in those cases.
        if (!terminate && propPath != null)
            loadProperties();
    }

    private void parse(String[] args) throws IOException
    {
        // The loop condition re-checks terminate, so switches after -version, -help or an error
        // are neither applied nor validated. Example: "-version -foo" prints the version and never
        // reports -foo.
        for (int i = 0; i < args.length && !terminate; i++) {
            String arg = args[i];
            if (arg.equals("-install"))
                install = true;
            else if (arg.equals("-validateXML"))
                System.setProperty("xml.validate", "true");
            else if (arg.equals("-rewriteXML"))
                System.setProperty("xml.rewrite", "true");
            else if (arg.equals("-secure"))
                secure = true;
            else if (arg.equals("-version")) {
                // A null build number prints just the info string, without the build suffix.
                String buildNumber = ApplicationServer.getBuildNumber();
                System.out.println(ApplicationServer.INFO
                        + ((buildNumber == null) ? "" : " (build " + buildNumber + ")"));
                terminate = true;
            }
            else if (arg.equals("-config")) {
                // Switches that take a value return at once when it is missing, since error has
                // already set terminate.
                if (i + 1 >= args.length) {
                    error("-config must have a path parameter");
                    return;
                }
                // The pre-increment consumes the value, so the loop's i++ moves past it.
                configPath = args[++i];
                // The directory of server.xml is where the EJB security properties are looked up.
                String parent = new File(configPath).getParent();
                // A bare file name such as "server.xml" has no parent, and then the EJB security
                // path is left as it was.
                if (parent != null)
                    ApplicationServer.ejbSecPropPath = parent;
            }
            else if (arg.equals("-quiet"))
                System.setOut(new PrintStream(new NullOutputStream()));
            else if (arg.equals("-monitorResourceThreads"))
                monitorEventThread = true;
            else if (arg.equalsIgnoreCase("-defaultHost")) {
                if (i + 1 >= args.length) {
                    error("-defaultHost must have a hostname parameter");
                    return;
                }
                // Resolved during parsing, so an unknown host ends the whole parse through the
                // IOException handler in the constructor.
                defaultHost = InetAddress.getByName(args[++i]);
            }
            else if (arg.equalsIgnoreCase("-clusterID")) {
                if (i + 1 >= args.length) {
                    error("-clusterID must have a cluster ID (number) parameter");
                    return;
                }
                // Stored as the raw string; no number check is made here.
                clusterIDString = args[++i];
            }
            else if (arg.equals("-verbosity")) {
                if (i + 1 >= args.length) {
                    error("-verbosity must have an integer parameter (0 to 10)");
                    return;
                }
                try {
                    // i is already advanced before parseInt runs, so the catch prints the bad
                    // value and the loop continues after it.
                    verbosity = Integer.parseInt(args[++i]);
                }
                catch (NumberFormatException e) {
                    // Not fatal: the default verbosity is kept.
                    System.err.println("Illegal -verbosity argument, must be a number: " + args[i]);
                }
            }
            else if (arg.equals("-out")) {
                // A missing file, or a next argument starting with "-", prints usage and stops the
                // server without adding an error message.
                if (i + 1 < args.length && !args[i + 1].startsWith("-"))
                    System.setOut(openOther(args[++i]));
                else {
                    printUsage();
                    terminate = true;
                }
            }
            else if (arg.equals("-err")) {
                if (i + 1 < args.length && !args[i + 1].startsWith("-"))
                    System.setErr(openOther(args[++i]));
                else {
                    printUsage();
                    terminate = true;
                }
            }
            else if (arg.equals("-userThreads"))
                System.setProperty("oc4j.userThreads", "true");
            else if (arg.equals("-?") || arg.equals("-help")) {
                printUsage();
                terminate = true;
            }
            else if (arg.equals("-p") || arg.equals("-properties")) {
                // Set even when no file follows, so a bare -p at the end of the arguments selects
                // the default file.
                propPath = "default";
                // The next argument is taken as the file unless it is another switch.
                if (i != args.length - 1 && !args[i + 1].startsWith("-"))
                    propPath = args[++i];
            }
            else
                error("Unknown switch: " + arg + ", type java -jar oc4j.jar -? for help");
        }
    }

    /**
     * -out and -err naming the same file share one stream. The file name gets the instance id when
     * the server has one, and the file is appended to.
     */
    private PrintStream openOther(String path) throws IOException
    {
        // Compares the path exactly as given, so two spellings of one file open two streams.
        if (otherOutPath != null && otherOutPath.equals(path))
            return otherOut;
        otherOutPath = path;
        String file = path;
        // With an instance id the path is rewritten by IOUtils.getInstancePath, while otherOutPath
        // keeps the unrewritten path used for matching.
        if (OC4JServer.getInstanceId() != null)
            file = IOUtils.getInstancePath(path, OC4JServer.getInstanceId(), true);
        // Opened in append mode, so output from earlier runs is kept.
        otherOut = new PrintStream(new FileOutputStream(file, true));
        return otherOut;
    }

    /**
     * "default" stands for oc4j.properties next to server.xml. The file is read into the system
     * properties; propPath keeps the resolved path.
     */
    private void loadProperties()
    {
        // Example: "-config conf/server.xml -p" yields conf/oc4j.properties; a config path without
        // a directory yields plain oc4j.properties.
        if (propPath.equalsIgnoreCase("default")) {
            String parent = new File(configPath).getParent();
            propPath = (parent == null ? "" : parent + File.separator) + "oc4j.properties";
        }
        try {
            Properties p = new Properties();
            FileInputStream in = new FileInputStream(propPath);
            try {
                p.load(in);
            }
            finally {
                // Closing in finally releases the file even when load throws.
                in.close();
            }
            // putAll overwrites system properties of the same name, including ones set during
            // parsing by -validateXML, -rewriteXML or -userThreads.
            System.getProperties().putAll(p);
        }
        catch (IOException e) {
            // Reported through error, so terminateServer returns true after construction.
            error("Unable to read properties at " + propPath + ", exiting");
        }
    }

    /**
     * Each message is both queued for PrintErrorMessages and sets terminate, so one error ends the
     * parse loop.
     */
    private void error(String message)
    {
        errorMessages.add(message);
        terminate = true;
    }

    public static void printUsage()
    {
        System.out.println(usage().toString());
    }

    /**
     * Built fresh on each call; printUsage writes it to the current System.out, which may already
     * be the -quiet null stream or an -out file.
     */
    public static StringBuffer usage()
    {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("Usage: java -jar oc4j.jar [switches]\n");
        sbuf.append("-install - deprecated, start the server to set the administrator's password\n");
        sbuf.append("-quiet - surpress standard output\n");
        sbuf.append("-userThreads - enables context lookup support from user-created threads\n");
        sbuf.append("-config - specifies a location to server.xml\n");
        sbuf.append("-verbosity - specifies the verbosity level (0 to 10)\n");
        sbuf.append("-secure - installs a security manager\n");
        sbuf.append("-defaultHost - specifies the default host to bind to\n");
        sbuf.append("-clusterID - specifies the cluster ID (number) of this node\n");
        sbuf.append("-validateXML - validates (strictly) the XML files when reading them\n");
        sbuf.append("-rewriteXML - rewrites bad XML files (after prompting) as accurately as possible. Warning, if you have corrupt XML files you may lose data when rewriting if they're badly misformed, use with care\n");
        sbuf.append("-out [file] - specifies a file to route standard output to\n");
        sbuf.append("-err [file] - specifies a file to route error output to\n");
        sbuf.append("-p -properties [file] - reads system properties from the file (default oc4j.properties next to server.xml)\n");
        sbuf.append("-monitorResourceThreads - enables backup debugging of thread resources, enable this only if you have problems that seems to relate to threads getting stuck in critical sections of code\n");
        sbuf.append("-version - prints the version and exits\n");
        sbuf.append("-? -help - prints (this) help message\n");
        return sbuf;
    }

    public boolean terminateServer()
    {
        return terminate;
    }

    /**
     * Prints the messages in the order error collected them, and nothing when parsing succeeded.
     */
    public void PrintErrorMessages(PrintStream out)
    {
        for (Iterator i = errorMessages.iterator(); i.hasNext();)
            out.println((String) i.next());
    }

    public String getConfigPath()
    {
        return configPath;
    }

    /**
     * The directory that holds server.xml, or null when the path names no directory.
     */
    public String getConfigParentDir()
    {
        return new File(configPath).getParent();
    }

    public boolean isInstall()
    {
        return install;
    }

    public boolean isSecure()
    {
        return secure;
    }

    public int getVerbosity()
    {
        return verbosity;
    }

    public boolean isMonitorEventThread()
    {
        return monitorEventThread;
    }

    public InetAddress getDefaultHost()
    {
        return defaultHost;
    }

    public String getClusterIDString()
    {
        return clusterIDString;
    }

    public String getPropPath()
    {
        return propPath;
    }

    /**
     * Where standard output goes with -quiet.
     */
    private static class NullOutputStream extends OutputStream
    {
        /**
         * Both write overloads discard their input.
         */
        public void write(int b)
        {
        }

        public void write(byte[] b, int off, int len)
        {
        }
    }
}
