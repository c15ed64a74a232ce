package oracle.oc4j.security.acc;

import com.dorbevel.util.SecurityProperties;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

/**
 * Factory for AtzContainerContracts.
 * Loads the correct interface suite based on configuration properties.
 */
public class AtzContainerContractsFactory
{
    /** 
     * Singleton pattern
     */
    protected AtzContainerContractsFactory()
    {
        //defeat the default constructor and enforce the Singleton pattern.
    }
    
    /**
     * Obtain the reference to AtzContainerContractsFactory
     * Singleton pattern.
     */
    public static AtzContainerContractsFactory getDefault()
    {
        // Fast path without the lock once the instance exists.
        if (null != m_singletonInstance)
            return m_singletonInstance;
    
        // The static logger is the lock, since no factory instance exists yet. It is assigned
        // during class initialization, so it is non-null here.
        synchronized (m_logger)
        {
            // Checked again under the lock so concurrent first callers share one factory.
            if (null == m_singletonInstance)
                m_singletonInstance = new AtzContainerContractsFactory();
        }

        return m_singletonInstance;
    }

    /** 
     * Obtain the reference to the AtzContainerContracts suite of the context.
     * 
     * @return suite AtzContainerContracts
     * 
     * @see oracle.oc4j.security.acc.AtzContainerContracts
     */
    public AtzContainerContracts getAtzContainerContracts(String contextId)
        throws Exception
    {
        // A cached suite is returned as is. A later change to the JACC setting does not affect
        // contexts that already have a suite.
        if (m_accSuites.containsKey(contextId))
        {
            return (AtzContainerContracts) m_accSuites.get(contextId);
        }

        synchronized (this)
        {
            if (m_accSuites.containsKey(contextId))
            {
                return (AtzContainerContracts) m_accSuites.get(contextId);
            }

            AtzContainerContracts acc;
            // The JACC setting is read once per context, when its suite is first created.
            if (isJaccEnabled())
            {
                acc = createJaccAtzContainerContracts(contextId);
            }
            else
            {
                acc = createBasicAtzContainerContracts(contextId);
            }

            // The suite is cached only after creation succeeds. If creation throws, nothing is
            // stored and the next call tries again.
            m_accSuites.put(contextId, acc);
            return acc;
        }
    }

    /**
    * @return true if acc will enforce container security contracts as
    * JACC.
    */
    public static boolean isJaccEnabled()
    {
        return SecurityProperties.getOracleOc4JSecurityJACC();
    }

    /**
     * Creates a new JACC contract suite.
     */
    AtzContainerContracts createJaccAtzContainerContracts(String contextId)
        throws Exception
    {
        // log the load behavior
        m_logger.log(Level.FINE, 
                   "creating AtzContainerContracts suite " +
                   AtzContainerContractsJaznJacc.class.toString());

        return AtzContainerContractsJaznJacc.create(contextId);
    }

    /**
     * Creates a new Basic contract suite.
     */
    AtzContainerContracts createBasicAtzContainerContracts(String contextId)
        throws Exception
    {
        // log the load behavior
        m_logger.log(Level.FINE, 
                   "creating AtzContainerContracts suite " +
                   AtzContainerContractsBasic.class.toString());

        return new AtzContainerContractsBasic(contextId);
    }
    
    /**< Singleton instance of contract factory      */
    private static volatile AtzContainerContractsFactory m_singletonInstance;    

    /**< Logger for this class      */
    private static Logger m_logger = 
    TraceLogger.getLogger(AtzContainerContractsFactory.class);

    /**
     * Cache of loaded AtzContainerContracts instances, registered by
     * application context identifier.
     */
    private Map m_accSuites = Collections.synchronizedMap(new HashMap());
}
