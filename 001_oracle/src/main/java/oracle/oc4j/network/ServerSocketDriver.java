/*
 * Holds the logger that every class in this package writes to.
 */
package oracle.oc4j.network;

import java.util.logging.Logger;

public class ServerSocketDriver
{
    static final Logger logger = Logger.getLogger("oracle.oc4j.network");
}
