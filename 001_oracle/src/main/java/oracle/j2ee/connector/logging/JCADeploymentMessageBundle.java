/*
 * Supplies English patterns for the deployment message IDs J2EE JCA-02001 through 02012. They
 * cover connection factory setup, JNDI locations, binding of resource adapter wrappers, and checks
 * on messagelistener types and activationspec classes. getContents returns the single static table
 * of ID and pattern pairs.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Log messages for Resource Adapters (JCA)
 *
 * @see java.util.logging.Logger
 */

//-----------------------------------------------------------------------------
public class JCADeploymentMessageBundle extends LogMessageBundle implements ConnectorMessageIDs
{
   
   /**
    * The contents array holds the message bundle keys and values.
    *
    */
    protected Object[][] getContents()
    {
     // Returns the static array itself, so every call shares the same rows.
     return contents;
    }
   
    /**
     * Most IDs come in pairs, one for a stand-alone adapter and one for an adapter inside an
     * application. The application form takes one more argument, so 02006 needs four parameters
     * (wrapper, location, adapter name, application), as in {"w", "jca/x", "ra1", "app1"}. 02009
     * has no placeholder, so any parameters passed with it are not shown.
     */
    private static final Object[][] contents =
        {{ "J2EE JCA-02001",
           "Unable to set up connection factory to location {0} for a resource adapter deployed as stand-alone: {1}" },
         { "J2EE JCA-02002",
           "Unable to set up connection factory to location {0} for a resource adapter in {1}: {2}" },         
         { "J2EE JCA-02003",
           "JNDI location not defined for a resource adapter deployed as stand-alone: {0}" },
         { "J2EE JCA-02004",
           "JNDI location not defined for a resource adapter named {0} in application {1}" },
         { "J2EE JCA-02005",
           "Failed to bind resource adapter wrapper {0} (location {1} already in use) for a resource adapter deployed as stand-alone: {2}" },
         { "J2EE JCA-02006",
           "Failed to bind resource adapter wrapper {0} (location {1} already in use) for a resource adapter named {2} in application {3}" },
         { "J2EE JCA-02007",
           "Failed to bind resource adapter wrapper {0} for a resource adapter deployed as stand-alone: {1}  {2}" },
         { "J2EE JCA-02008",
           "Failed to bind resource adapter wrapper {0} for a resource adapter named {1} in application {2}: {3}" },
         { "J2EE JCA-02009", 
           "Duplicate messagelistener-type detected in ra.xml, The messagelistener-type element content must be unique in the messageadapter. " },
         { "J2EE JCA-02010", 
           "The activationspec class does not implement javax.resource.spi.ActivationSpec interface: {0}" },
         { "J2EE JCA-02011", 
           "The activationspec class must contain a null constructor: {0}" },
         { "J2EE JCA-02012", 
           "The activationspec class must provide getter or setter methods to access the public properties of the JavaBean instance: {0}" }
        };
}

//-----------------------------------------------------------------------------
