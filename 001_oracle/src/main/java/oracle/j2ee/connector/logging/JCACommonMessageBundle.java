/*
 * Supplies the default message table for connector logging: 26 pairs that map each "J2EE
 * JCA-010nn" key to a message pattern. The patterns use java.text.MessageFormat syntax, where {n}
 * is replaced by the n-th argument the caller passes. The locale-suffixed sibling classes repeat
 * the same keys with translated text, so a key added or renumbered here must also be added to each
 * of them.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCACommonMessageBundle
  extends LogMessageBundle implements ConnectorMessageIDs {

  /**
   * Keys run from 01001 to 01026 with no gaps. In ''{0}'' the doubled quote prints one literal
   * quote, because a single quote would open quoted text and stop {0} from being replaced. Entries
   * 01004, 01024 and 01026 are just "{0}", so all of their text comes from the caller.
   */
  private final static Object[][] contents  = {
    {"J2EE JCA-01001", "Cannot find ConnectionPool implementation class {0}"},
    {"J2EE JCA-01002", "{0} does not implement oracle.j2ee.connector.ConnectionPool interface"},
    {"J2EE JCA-01003", "Unable to create a connection pool for CF at JNDI loc: {0}"},
    {"J2EE JCA-01004", "{0}"},
    {"J2EE JCA-01005", "setLogWriter failed on MCF class. OC4J will retry at first connection retreival."},
    {"J2EE JCA-01006", "Error initializing an ApplicationConnectionManager - ConnectorArchive and Application cannot be null"},
    {"J2EE JCA-01007", "No resourceadapter element defined in Deployment Descriptor of {0}"},
    {"J2EE JCA-01008", "Resource Adapter does not support outbound communication" },
    {"J2EE JCA-01009", "Error setting JavaBean property ''{0}'' for ''{1}'' for {2}"},
    {"J2EE JCA-01010", "Error setting up resource adapter for {0}. Shared connection pool ''{1}'' not defined." },
    {"J2EE JCA-01011", "Error ({2}) while creating MCF ({1}) for {0}" },
    {"J2EE JCA-01012", "Error ({1}) while binding {0} to JNDI" },
    {"J2EE JCA-01013", "Error ({2}) while setting up RA for MCF ({1}) for {0}" },
    {"J2EE JCA-01014", "Unable to create ManagedConnection - ConnectionPoolConnectionFactoryContext is null" },
    {"J2EE JCA-01015", "Unable to create ManagedConnection - no ManagedConectionFactory instance is provided" },
    {"J2EE JCA-01016", "stop invoked on ACM" },
    {"J2EE JCA-01017", "destroy invoked on ACM" },
    {"J2EE JCA-01018", "lazyEnlist() invoked for ManagedConnection: {0}" },
    {"J2EE JCA-01019", "Exception {1} while trying to clean up connection for CF at JNDI location {0}"},
    {"J2EE JCA-01020", "Exception {1} while trying to set up config property for CF at JNDI location {0}" },
    {"J2EE JCA-01021", "Exception {1} while trying to set log writer for CF at JNDI location {0}" },
    {"J2EE JCA-01022", "Exception {1} while trying to set log writer for CF for log {0}" },
    {"J2EE JCA-01023", "Exception {1} while setting up principal mapping instance for scheme {0}",},
    {"J2EE JCA-01024", "{0}" },
    {"J2EE JCA-01025", "{0}. {1}" },
    {"J2EE JCA-01026", "{0}"}
  };

  /**
   * Returns the same static table on every call; the array is built once, when the class loads.
   */
  protected Object[][] getContents() {
    return contents;
  }
}
