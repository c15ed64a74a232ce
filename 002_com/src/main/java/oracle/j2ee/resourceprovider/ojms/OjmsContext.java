package oracle.j2ee.resourceprovider.ojms;

import com.dorbevel.security.SecuritySensitive;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.deployment.EnvironmentPropertyDescription;
import com.dorbevel.server.deployment.ResourceInfo;
import com.dorbevel.server.deployment.ResourceProvider;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.sql.XADataSource;

/**
 * OJMS-destination-creator resource provider.
 */
public class OjmsContext implements ResourceProvider {

    /**
     * One factory is created per provider and reused for every getResource call.
     */
    public OjmsContext() {
        m_fact = new OjmsContextFactory();
    }

    public String getDisplayName() {
        return "OjmsContext";
    }

    public String getDescription() {
        return "OJMS resource provider";
    }

    public final void setName(String name) {
        m_name = name;
    }

    public final String getName() {
        return m_name;
    }

    public final EnvironmentPropertyDescription[] getPropertyDescriptions() {
        return null;
    }

    /**
     * Always a fresh empty set, like getResources, so no types or resources are advertised;
     * resources are reached only by name through getResource.
     */
    public final Set getHandledTypes() {
        return new HashSet();
    }

    public final ResourceInfo getDefaultResource(String type) {
        return null;
    }

    public final Set getResources(String type) {
        return new HashSet();
    }

    /**
     * Returns null for a null name or one outside the eight prefixes; the match is case-sensitive,
     * so "Queues/orders" resolves but "queues/orders" returns null. Failures from decoding or the
     * factory become InstantiationException naming the resource. A RuntimeException from
     * resolveURL escapes unwrapped, because that call sits outside the try.
     */
    public Object getResource(String name) throws InstantiationException {
        Object ret = null;

        if (ApplicationServer.DEBUG) {
            System.out.println("OjmsContext::getResource: begin");
        }

        if (name != null &&
            (name.startsWith("Queues/") ||
             name.startsWith("ConnectionFactories/") ||
             name.startsWith("XAConnectionFactories/") ||
             name.startsWith("QueueConnectionFactories/") ||
             name.startsWith("XAQueueConnectionFactories/") ||
             name.startsWith("Topics/") ||
             name.startsWith("TopicConnectionFactories/") ||
             name.startsWith("XATopicConnectionFactories/"))) {
            resolveURL();

            try {
                // The stored password is passed as both arguments to decode; only the decoded
                // result goes into the resource, and m_pass keeps its stored form.
                String pass = SecuritySensitive.global().decode(m_pass, m_pass);
                // Either data source object may be null here (always both in LDAP mode or url-only
                // mode); the requested name travels with the connection settings.
                ret =
                    m_fact.getObjectInstance(new OjmsResource(m_dsobj,
                                                              m_xadsobj,
                                                              m_url,
                                                              m_user,
                                                              pass,
                                                              m_base,
                                                              name), null, null,
                                             null);
            } catch (Exception e) {
                throw new InstantiationException("unable to instantiate resource `" +
                                                 name + "' due to: " + e);
            }
        }

        return ret;
    }

    /**
     * Looks up only when not in LDAP mode, a data source name is set and nothing is cached yet, so
     * after one successful lookup later calls do nothing. An object implementing XADataSource goes
     * into m_xadsobj; anything else is cast to DataSource, and a non-DataSource fails that cast
     * and is rethrown as RuntimeException. A failed lookup leaves both fields null, so the next
     * call tries again.
     */
    private void resolveURL() throws RuntimeException {
        if (!m_isLdap && !isNull(m_dsname) && (m_dsobj == null) &&
            (m_xadsobj == null)) {

            if (ApplicationServer.DEBUG) {
                System.out.println("OjmsContext::resolveURL: get ds");
            }

            Context ctx = null;

            try {
                ctx = new InitialContext();

                Object obj = ctx.lookup(m_dsname);
                if (obj instanceof XADataSource) {
                    m_xadsobj = (XADataSource)obj;

                    System.out.println("Got XADataSource class: " +
                                       m_xadsobj.getClass().getName());
                } else {
                    m_dsobj = (DataSource)obj;
                }
            } catch (Exception e) {

                if (ApplicationServer.DEBUG) {
                    System.out.println("OjmsContext::resolveURL: exc=" +
                                       e.getMessage());
                }

                throw new RuntimeException("unable to resolve datasource `" +
                                           m_dsname +
                                           "' into a URL, due to: " + e);
            } finally {
                try {
                    // Closes the naming context whether the lookup succeeded or not; close errors
                    // are ignored so they cannot replace the lookup outcome.
                    ctx.close();
                } catch (Exception _ignoredExc) {
                }
            }
        }
    }

    /**
     * A missing key leaves its field null, and a present value must be a String or the cast fails.
     * Calling init again replaces the settings but not data source objects cached by an earlier
     * lookup.
     */
    public final void init(Map props) throws InstantiationException {
        m_url = props.containsKey(CONFIG_URL) ?
                (String)props.get(CONFIG_URL) : null;
        m_dsname = props.containsKey(CONFIG_DS) ?
                   (String)props.get(CONFIG_DS) : null;
        m_user = props.containsKey(CONFIG_USER) ?
                 (String)props.get(CONFIG_USER) : null;
        m_pass = props.containsKey(CONFIG_PASS) ?
                 (String)props.get(CONFIG_PASS) : null;
        m_base = props.containsKey(CONFIG_BASE) ?
                 (String)props.get(CONFIG_BASE) : null;

        m_isLdap = !isNull(m_url) && m_url.startsWith("ldap://");

        // LDAP mode needs searchbase and forbids datasource; otherwise url, datasource or both
        // must be given.
        if (m_isLdap) {
            if (isNull(m_base)) {
                throw new InstantiationException(("a search base `" + CONFIG_BASE +
                                                  "' is required for LDAP-style configuration"));
            } else if (!isNull(m_dsname)) {
                throw new InstantiationException(("a datasource `" + CONFIG_DS +
                                                  "' cannot be specified with LDAP-style configuration"));
            }
        } else {
            if (isNull(m_url) && isNull(m_dsname)) {
                throw new InstantiationException(("at least one of `" +
                                                  CONFIG_URL + "' or `" + CONFIG_DS +
                                                  "' properties must be specified"));
            }
        }
    }

    /**
     * Empty and null count alike; a string of spaces does not.
     */
    public static boolean isNull(String s) {
        return s == null || s.equals("");
    }

    private String m_name = null;
    private String m_dsname = null;
    private String m_url = null;
    private String m_user = null;
    private String m_pass = null;
    private String m_base = null;
    private OjmsContextFactory m_fact = null;
    private boolean m_isLdap = false;
    /**
     * resolveURL sets at most one of these two, depending on what the lookup returned.
     */
    private DataSource m_dsobj = null;
    private XADataSource m_xadsobj = null;

    /**
     * Keys that init reads from the property map.
     */
    private static final String CONFIG_URL = "url";
    private static final String CONFIG_DS = "datasource";
    private static final String CONFIG_USER = "username";
    private static final String CONFIG_PASS = "password";
    private static final String CONFIG_BASE = "searchbase";
}
