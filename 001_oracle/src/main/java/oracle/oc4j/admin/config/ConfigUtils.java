package oracle.oc4j.admin.config;

import com.dorbevel.security.User;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import oracle.ias.opmn.optic.OpmnAdmin;
import oracle.ias.opmn.optic.OpmnQuery;

/**
 * Helpers of the instance creation and removal tools: debug output, OPMN ping and reload, the
 * administrator password and user, and the OPMN MBeans of the running instances.
 */
public class ConfigUtils
{
    static final String CONFIG_MBEAN_NAME = "default";
    static final String DEFAULT_DOMAIN = "oc4j";
    /** Characters not accepted in an administrator password. */
    static final String SPECIAL_PASSWORD_CHARACTERS = "\"'`\\<>|&;$ \t";
    /** Resyncs the OPMN MBeans of the running instances of an Oracle home. */
    static final String TOPOLOGY_UTIL = "oracle.oc4j.admin.ias.runtime.TopologyUtil";

    private static boolean debug = false;
    private static LocalizationHelper locHelper;

    private ConfigUtils()
    {
    }

    private static synchronized LocalizationHelper getLocHelper()
    {
        if (locHelper == null)
            locHelper = new LocalizationHelper();
        return locHelper;
    }

    /**
     * Turns the debug output of log() on or off.
     */
    public static void doDebug(boolean on)
    {
        debug = on;
    }

    /**
     * Prints the message when debug output is on.
     */
    public static void log(String message)
    {
        if (debug)
            System.out.println(message);
    }

    /**
     * Prints the exception and its stack trace when debug output is on.
     */
    public static void log(Throwable t)
    {
        if (debug)
            t.printStackTrace(System.out);
    }

    /**
     * True when the OPMN of the home answers a query.
     */
    public static boolean pingOPMN(String configHome)
    {
        log(getLocHelper().getMessage("ping_opmn", configHome));
        boolean alive;
        try
        {
            log(getLocHelper().getMessage("trying_ping"));
            new OpmnQuery(configHome).getIasInstance(null);
            alive = true;
        }
        catch (Exception e)
        {
            log(e);
            alive = false;
        }
        log(getLocHelper().getMessage("opmn_dead_alive", alive ? "Alive" : "Down"));
        return alive;
    }

    /**
     * Makes the OPMN of the home read opmn.xml again.
     */
    public static void reloadOPMN(String configHome) throws CreationException
    {
        log(getLocHelper().getMessage("reload_opmn", configHome));
        try
        {
            new OpmnAdmin(configHome).reloadOpmnServer();
        }
        catch (Exception e)
        {
            log(e);
            throw new CreationException(e, e.getMessage());
        }
    }

    /**
     * Asks for the administrator password of the new instance twice, without echo when there is
     * a console.
     */
    public static String queryPasswordFromUser(String instanceName)
        throws CreationException, IOException
    {
        LocalizationHelper loc = getLocHelper();
        System.out.print(loc.getMessage("set_password", instanceName));
        String password = readPassword(loc.getMessage("enter_password"));
        if (password == null || password.length() == 0)
            throw new CreationException(loc.getMessage("password_null"));
        for (int i = 0; i < password.length(); i++)
        {
            if (SPECIAL_PASSWORD_CHARACTERS.indexOf(password.charAt(i)) != -1)
                throw new CreationException(loc.getMessage("no_special_characters_in_password"));
        }
        String confirmed = readPassword(loc.getMessage("confirm_password"));
        if (!password.equals(confirmed))
            throw new CreationException(loc.getMessage("password_mismatch"));
        return password;
    }

    private static BufferedReader stdin;

    private static String readPassword(String prompt) throws IOException
    {
        Console console = System.console();
        if (console != null)
        {
            char[] chars = console.readPassword("%s", new Object[] { prompt });
            return chars == null ? null : new String(chars);
        }
        System.out.print(prompt);
        System.out.flush();
        if (stdin == null)
            stdin = new BufferedReader(new InputStreamReader(System.in));
        return stdin.readLine();
    }

    /**
     * The administrator of the instance, from its config/system-jazn-data.xml.
     */
    public static User getAdminUser(String configHome, String instanceName)
        throws CreationException
    {
        return InstanceConfig.getAdminUser(InstanceConfig.getUserManager(configHome, instanceName));
    }

    /**
     * Resyncs the OPMN MBeans of the running instances with opmn.xml, as the administrator of
     * the instance.
     */
    public static void syncLocalOpmnMBeans(String configHome, String instanceName)
        throws CreationException
    {
        syncLocalOpmnMBeans(configHome, getAdminUser(configHome, instanceName));
    }

    /**
     * Resyncs the OPMN MBeans of the running instances with opmn.xml, as the given
     * administrator.
     */
    public static void syncLocalOpmnMBeans(String configHome, User user)
        throws CreationException
    {
        if (user == null)
            throw new CreationException(getLocHelper().getMessage("administrator_not_found"));
        try
        {
            Class cl = Class.forName(TOPOLOGY_UTIL);
            Method sync = cl.getMethod("syncLocalOpmnMBeans", new Class[] { String.class, User.class });
            sync.invoke(null, new Object[] { configHome, user });
        }
        catch (ClassNotFoundException e)
        {
            // no topology support in this installation: OPMN was reloaded, the MBeans of the
            // running instances are refreshed when they next read opmn.xml
            log(e);
        }
        catch (NoSuchMethodException e)
        {
            log(e);
        }
        catch (Exception e)
        {
            log(e);
            throw new CreationException(e, e.getMessage());
        }
    }

    /**
     * The OpmnCompOc4jGroup MBean (domain oc4j) of the group that holds the instance.
     */
    public static ObjectName getCompOc4jGroupMBean(MBeanServer mbeanServer, String oc4jName)
        throws CreationException
    {
        LocalizationHelper loc = getLocHelper();
        try
        {
            ObjectName procOc4jName = new ObjectName("*:type=OpmnProcOc4j,OpmnConfig="
                                                     + CONFIG_MBEAN_NAME + ",name=" + oc4jName + ",*");
            Object[] procOc4jMBeans = mbeanServer.queryNames(procOc4jName, null).toArray();
            if (procOc4jMBeans.length == 0)
                throw new CreationException(loc.getMessage("oc4j_not_exist", oc4jName));

            String groupName = null;
            for (int i = 0; i < procOc4jMBeans.length; i++)
            {
                ObjectName name = (ObjectName) procOc4jMBeans[i];
                if (name.getDomain().equals(DEFAULT_DOMAIN))
                    groupName = name.getKeyProperty("OpmnCompOc4jGroup");
            }
            if (groupName == null)
                throw new CreationException(loc.getMessage("not_find_group", oc4jName));

            ObjectName compOc4jGroupName = new ObjectName("*:type=OpmnCompOc4jGroup,OpmnConfig="
                                                          + CONFIG_MBEAN_NAME + ",name=" + groupName);
            Object[] groupMBeans = mbeanServer.queryNames(compOc4jGroupName, null).toArray();
            for (int i = 0; i < groupMBeans.length; i++)
            {
                if (((ObjectName) groupMBeans[i]).getDomain().equals(DEFAULT_DOMAIN))
                    return (ObjectName) groupMBeans[i];
            }
            throw new CreationException(loc.getMessage("group_not_exist", groupName));
        }
        catch (CreationException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new CreationException(e, e.getMessage());
        }
    }
}
