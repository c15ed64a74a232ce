/*
 * Logs connector runtime events through one logger created during class initialization. Each
 * static method sends a fixed message ID at a fixed level (SEVERE, WARNING, INFO or FINE) and
 * passes its arguments as the parameters that the ID's pattern refers to by index. The logger is
 * named oracle.j2ee.connector.common and is obtained from CustomerLogger together with the name of
 * JCACommonMessageBundle, which loadClass loads. The _tr, _zh_CN and _zh_TW tables carry the same
 * IDs in other languages. getLogger and isLoggable expose that logger to callers.
 */
package oracle.j2ee.connector.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

//-----------------------------------------------------------------------------
public class JCACommonMessages
{
    // ================================================================
    // Class Variables
    //
    private static Logger m_logger = CustomerLogger.getLogger(
                                        "oracle.j2ee.connector.common", 
                                         (JCACommonMessages.jcaCommonMessageBundleClass == null ? 
                                           (JCACommonMessages.jcaCommonMessageBundleClass = loadClass("oracle.j2ee.connector.logging.JCACommonMessageBundle")) : 
                                           JCACommonMessages.jcaCommonMessageBundleClass).getName());
    /**
     * Holds the bundle class assigned inside m_logger's initializer. It must keep no initializer
     * of its own: static fields initialize in text order, so an explicit = null here would run
     * after m_logger and erase the loaded class.
     */
    static Class jcaCommonMessageBundleClass;

    // ================================================================
    // Constructors
    //
    public JCACommonMessages()
    {
    }

    /**
     * Exposes the same logger instance that every static method here writes to.
     */
    public static Logger getLogger()
    {
        return m_logger;
    }

    /**
     * Lets callers test a level before building costly arguments. For example,
     * fineLazyEnlistCalled produces output only when FINE is enabled, so a guard avoids the work
     * when it isn't.
     */
    public static boolean isLoggable(Level level)
    {
        return m_logger.isLoggable(level) ;      
    }
    // ========================================================================
    // Public methods
    //
    //-------------------------------------------------------------------------
    public static void warningCannotFindConnPoolImpl(String connPoolClass)
    {
        // Wraps the class name in a one-element array so the pattern's {0} receives it.
        m_logger.log(Level.WARNING, 
                           "J2EE JCA-01001",
                           new Object[] { connPoolClass});
    }

    //-------------------------------------------------------------------------
    public static void warningNotImplementConnPoolInterface(String cpImplClass)
    {
        m_logger.log(Level.WARNING, 
                           "J2EE JCA-01002",
                           new Object[] { cpImplClass});
    }

    //-------------------------------------------------------------------------
    public static void severeCannotCreateConnPool(String loc)
    {
        m_logger.log(Level.SEVERE, 
                           "J2EE JCA-01003",
                           new Object[] { loc});
    }

    //-------------------------------------------------------------------------
    public static void severeException(Exception cause)
    {
        // The exception goes in as the record's thrown value, not as a parameter, so handlers
        // receive the full Throwable with its stack trace.
        m_logger.log(Level.SEVERE, "J2EE JCA-01004", cause);
    }

    //-------------------------------------------------------------------------
    public static void warningCannotSetLogwriter(String mcfClass)
    {
        m_logger.log(Level.WARNING, 
                           "J2EE JCA-01005", mcfClass);
    }

    //-------------------------------------------------------------------------
    public static void severeErrorAcmInit()
    {
        m_logger.log(Level.SEVERE, "J2EE JCA-01006");
    }

    //-------------------------------------------------------------------------
    public static void severeErrorAcmInitNoRaelement(String rarName)
    {
        m_logger.log(Level.SEVERE, "J2EE JCA-01007",
                           new Object[] { rarName});
    }

    public static void infoNoOutboundSupport()
    {
        m_logger.log(Level.INFO, "J2EE JCA-01008");
    }
    
    //-------------------------------------------------------------------------
    public static void severeErrorSetJavabeanProperty(String property, String propClass, String mcfClass)
    {
        m_logger.log(Level.SEVERE, 
                           "J2EE JCA-01009",
                           new Object[] { property, propClass, mcfClass});
    }

    //-------------------------------------------------------------------------
    public static void severeErrorSharedConnpoolDefinition(String rarName, String cpJndiLoc)
    {
        m_logger.log(Level.SEVERE, "J2EE JCA-01010",
                           new Object[] { rarName, cpJndiLoc});
    }

    //-------------------------------------------------------------------------
    public static void warningErrorCreatingMcf(String mcfClass, 
                                                          String cpJndiLoc, String cfJndiLoc)
    {
        // mcfClass, cpJndiLoc and cfJndiLoc fill {0}, {1} and {2}; swapping them here would
        // misplace the values in every locale's text.
        m_logger.log(Level.WARNING, "J2EE JCA-01011",
                           new Object[] { mcfClass, cpJndiLoc, cfJndiLoc});
    }

    //-------------------------------------------------------------------------
    public static void warningErrorBindingCf(String cfJndiLoc, 
                                                           String mcfJndiLoc)
    {
        m_logger.log(Level.WARNING, "J2EE JCA-01012",
                           new Object[] { cfJndiLoc, mcfJndiLoc});
    }

    //-------------------------------------------------------------------------
    public static void warningErrorSettingupRa(String rarName, String propClass, 
                                                           String mcfJndiLoc)
    {
        m_logger.log(Level.WARNING, "J2EE JCA-01013",
                           new Object[] { rarName, propClass, mcfJndiLoc});
    }

    public static void severeCannotCreateMcNullContext()
    {
        m_logger.log(Level.SEVERE, "J2EE JCA-01014");
    }

    public static void severeCannotCreateMcNoMcf()
    {
        m_logger.log(Level.SEVERE, "J2EE JCA-01015");
    }

    public static void fineStopCalled()
    {
        m_logger.log(Level.FINE, "J2EE JCA-01016");
    }

    public static void fineDestroyCalled()
    {
        m_logger.log(Level.FINE, "J2EE JCA-01017");
    }

    public static void fineLazyEnlistCalled(Object mc)
    {
        // The managed connection object fills {0} through its toString.
        m_logger.log(Level.FINE, "J2EE JCA-01018",
                        new Object[] { mc });
    }

    public static void warningDestroyException(String jndiloc, Exception e)
    {
        // The exception travels as a parameter, so MessageFormat inserts only its toString text,
        // such as java.io.IOException: closed, and the record's thrown value stays unset.
        m_logger.log(Level.WARNING, "J2EE JCA-01019",
                        new Object[] { jndiloc, e });
    }
    
    public static void warningSetCfException(String attrclass, Exception e)
    {
        m_logger.log(Level.WARNING, "J2EE JCA-01020",
                        new Object[] { attrclass, e });
    }
    
    public static void warningSetLogwriterException(String jndiloc, Exception e)
    {
        m_logger.log(Level.WARNING, "J2EE JCA-01021",
                        new Object[] { jndiloc, e });
    }
    
     public static void warningSetLogwriterLogException(String provider, Exception e)
    {
        m_logger.log(Level.WARNING, 
                        "J2EE JCA-01022",
                        new Object[] { provider, e });
    }

    public static void warningSetPrincipalMapException(String provider, Exception e)
    {
        m_logger.log(Level.WARNING, "J2EE JCA-01023",
                        new Object[] { provider, e });
    }

    public static void severeThrowable(Throwable ex)
    {
        // Works like severeException but accepts any Throwable, Errors included, and attaches it
        // as the thrown value.
        m_logger.log(Level.SEVERE, "J2EE JCA-01024", ex);
    }
    
    public static void severeThrowableWithMessage(String message, Throwable ex)
    {
        // With message "Pool closed" and an IOException("x"), the pattern {0}. {1} formats to Pool
        // closed. java.io.IOException: x; the throwable is only a parameter here.
        m_logger.log(Level.SEVERE, "J2EE JCA-01025",
                         new Object[] { message, ex });
    }
    
    public static void infoMessage(String message)
    {
        // The text is passed as the argument of the pattern {0} rather than as the pattern itself,
        // so braces or apostrophes inside it are printed as given instead of being parsed.
        m_logger.log(Level.INFO, "J2EE JCA-01026", message);
    }

    // ========================================================================
    // Helper methods
    //
    /**
     * Helper method to load a class
     */
    static Class loadClass(String className)
    {
        // Called from m_logger's initializer, where a checked exception can't escape. A missing
        // class becomes NoClassDefFoundError with the ClassNotFoundException kept as its cause,
        // which aborts initialization of JCACommonMessages.
        try {
          // Class.forName resolves the name through the defining loader of JCACommonMessages and
          // initializes the class it finds.
          return Class.forName(className);
        } catch (ClassNotFoundException e) {
          // initCause returns Throwable, so the cast restores the NoClassDefFoundError type needed
          // to throw it without a throws clause.
          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
