/*
 * Turns a command-line argument list into validated settings for creating or removing an instance.
 * parseArguments consumes the list from the front and dispatches on each option name. Options that
 * take a value pull it through nextValue and check it at once; flag options only switch a boolean
 * on. After the loop it requires an instance name and works out the home directories. The getters
 * and getExtraParams are meaningful only after parseArguments has returned without an exception.
 */
package oracle.oc4j.admin.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the arguments of the createinstance and removeinstance commands. Option names are not
 * case sensitive. The Oracle home comes from the system property oracle.home or the ORACLE_HOME
 * environment variable; the config home defaults to the Oracle home.
 */
public class CommandParser
{
    /** Characters that may not appear in an instance name (they break ObjectNames and opmn.xml ids). */
    static final String RESERVED_CHARACTERS = ",=:*?\"";
    /** Characters that may not appear in an instance name (they break paths and command lines). */
    static final String SPECIAL_CHARACTERS = "/\\<>|;&$%'`!#@^()[]{}~+ \t";
    /**
     * Accepted -protocol values, compared ignoring case; getExtraParams lowercases the stored
     * value, so "HTTPS" passes and is handed on as "https".
     */
    static final String[] PROTOCOLS = { "ajp", "ajps", "http", "https" };

    /**
     * Set only at the end of parseArguments, after the loop; it stays null until then.
     */
    private String oracleHome;
    private String configHome;
    /**
     * Null until -instanceName is given; parseArguments fails if it is still null after all
     * arguments are read.
     */
    private String instanceName;
    private String groupName;
    private String protocol;
    /**
     * Kept as the text that was given, after checkNumber has accepted it as an int of zero or
     * more.
     */
    private String port;
    private String numProcs;
    private String opmnSnippet;
    /**
     * The flags start false and are only ever switched on, so giving a flag twice has no extra
     * effect.
     */
    private boolean startASControl = false;
    private boolean asControlIsRoutable = false;
    private boolean noCloneHome = false;
    private boolean defaultAdminPass = false;

    private LocalizationHelper locHelper = new LocalizationHelper();

    public CommandParser()
    {
    }

    /**
     * Parses the arguments; the list is consumed.
     */
    public void parseArguments(List arguments) throws CreationException
    {
        // Each pass removes one option, and nextValue removes its value too; a repeated value
        // option overwrites the earlier value.
        while (!arguments.isEmpty())
        {
            // Elements must be Strings; any other element makes the cast throw ClassCastException.
            String arg = (String) arguments.remove(0);

            if (arg.equalsIgnoreCase("-instanceName"))
            {
                instanceName = nextValue(arguments, "missing_instance_name");
                // The name is checked as soon as it is read, so a bad name fails before any later
                // option is looked at.
                checkInstanceName(instanceName);
            }
            else if (arg.equalsIgnoreCase("-configHome"))
            {
                configHome = nextValue(arguments, "missing_config_home_value");
            }
            else if (arg.equalsIgnoreCase("-groupName"))
            {
                groupName = nextValue(arguments, "missing_group_value");
            }
            else if (arg.equalsIgnoreCase("-protocol"))
            {
                protocol = nextValue(arguments, "missing_protocol_value");
                // valid stays true once any entry matches; for example "Ajp" matches "ajp".
                boolean valid = false;
                for (int i = 0; i < PROTOCOLS.length; i++)
                {
                    if (PROTOCOLS[i].equalsIgnoreCase(protocol))
                        valid = true;
                }
                if (!valid)
                    throw new CreationException(locHelper.getMessage("invalid_protocol_value"));
            }
            else if (arg.equalsIgnoreCase("-httpPort"))
            {
                // The same key serves for a missing value and a non-number, and a value such as
                // "-80" starts with '-', so nextValue already rejects it as missing.
                port = nextValue(arguments, "http_port_not_number");
                checkNumber(port, "http_port_not_number");
            }
            else if (arg.equalsIgnoreCase("-numProcs"))
            {
                numProcs = nextValue(arguments, "number_of_procs_error");
                checkNumber(numProcs, "number_of_procs_error");
            }
            else if (arg.equalsIgnoreCase("-cloneFrom"))
            {
                opmnSnippet = nextValue(arguments, "missing_opmn_snippet_value");
            }
            else if (arg.equalsIgnoreCase("-startASControl"))
            {
                startASControl = true;
            }
            else if (arg.equalsIgnoreCase("-ASControlIsRoutable"))
            {
                asControlIsRoutable = true;
            }
            else if (arg.equalsIgnoreCase("-noCloneHome"))
            {
                noCloneHome = true;
            }
            else if (arg.equalsIgnoreCase("-defaultAdminPass"))
            {
                defaultAdminPass = true;
            }
            else
            {
                // Any token that is not a known option aborts parsing, including a stray value;
                // the token is appended to the message.
                throw new CreationException(locHelper.getMessage("unknown_argument") + arg);
            }
        }

        if (instanceName == null)
            throw new CreationException(locHelper.getMessage("null_instance_name"));

        // The system property wins over the environment variable, and an empty string counts as
        // unset in both.
        oracleHome = System.getProperty("oracle.home");
        if (oracleHome == null || oracleHome.length() == 0)
            oracleHome = System.getenv("ORACLE_HOME");
        if (oracleHome == null || oracleHome.length() == 0)
            throw new CreationException(locHelper.getMessage("missing_argument")
                                        + locHelper.getMessage("oracle_home_variable"));

        // The default applies only when -configHome was not given.
        if (configHome == null)
            configHome = oracleHome;
    }

    /**
     * The value following an option; an option at the end of the list or followed by another
     * option has none.
     */
    private String nextValue(List arguments, String errorKey) throws CreationException
    {
        // Example: for "-instanceName -httpPort 80" this throws missing_instance_name and leaves
        // "-httpPort" in the list.
        if (arguments.isEmpty() || ((String) arguments.get(0)).startsWith("-"))
            throw new CreationException(locHelper.getMessage(errorKey));
        return (String) arguments.remove(0);
    }

    private void checkNumber(String value, String errorKey) throws CreationException
    {
        try
        {
            // Zero is accepted. Text that is not an int, or lies outside the int range, throws
            // NumberFormatException and gets the same message.
            if (Integer.parseInt(value) < 0)
                throw new CreationException(locHelper.getMessage(errorKey));
        }
        catch (NumberFormatException e)
        {
            throw new CreationException(locHelper.getMessage(errorKey));
        }
    }

    private void checkInstanceName(String name) throws CreationException
    {
        // The checks run in order for each character, so the first offending character decides the
        // message; in "a b" the space is a special character.
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            // Anything above 127 lies outside 7-bit ASCII. This check comes first, so "é" gets the
            // non-ASCII message.
            if (c > 127)
                throw new CreationException(locHelper.getMessage("error_name_contains_nonascii_character") + name);
            if (RESERVED_CHARACTERS.indexOf(c) != -1)
                throw new CreationException(locHelper.getMessage("error_name_contains_reserved_character") + name);
            if (SPECIAL_CHARACTERS.indexOf(c) != -1 || Character.isISOControl(c))
                throw new CreationException(locHelper.getMessage("error_name_contains_special_character") + name);
        }
    }

    /**
     * The settings passed on to the instance creation (OpmnCompOc4jGroup.createOc4j and
     * Oc4jCreator.doCreation): defaultAdminPass is always present, the others only when given.
     */
    public Map getExtraParams()
    {
        // A new map is built on each call.
        Map params = new HashMap();
        // Always present, as "true" or "false".
        params.put("defaultAdminPass", String.valueOf(defaultAdminPass));
        if (protocol != null)
            params.put("protocol", protocol.toLowerCase());
        if (port != null)
            params.put("port", port);
        if (numProcs != null)
            params.put("numprocs", numProcs);
        if (opmnSnippet != null)
            params.put("opmnsnippet", opmnSnippet);
        // Written only when the flag is set, and then as "false"; an absent key leaves the default
        // in place.
        if (noCloneHome)
            params.put("clone.home", "false");
        if (startASControl)
            params.put(InstanceConfig.START_ASCONTROL, "true");
        if (asControlIsRoutable)
            params.put(InstanceConfig.ASCONTROL_ROUTABLE, "true");
        return params;
    }

    public String getOracleHome()
    {
        return oracleHome;
    }

    public String getConfigHome()
    {
        return configHome;
    }

    public String getInstanceName()
    {
        return instanceName;
    }

    public String getGroupName()
    {
        return groupName;
    }

    /**
     * Lets a caller replace the group after parsing.
     */
    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public String getPort()
    {
        return port;
    }

    public String getNumProcs()
    {
        return numProcs;
    }

    /**
     * True when the new instance keeps the administrator password of its template, so none is
     * asked for.
     */
    public boolean defaultAdminPass()
    {
        return defaultAdminPass;
    }
}
