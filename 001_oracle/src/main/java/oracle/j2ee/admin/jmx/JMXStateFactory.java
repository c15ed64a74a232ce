package oracle.j2ee.admin.jmx;

import java.util.Locale;

/**
 * Holds JMX state in statics shared by the whole process. The static methods work only after one
 * instance has been constructed.
 */
public final class JMXStateFactory
{
    private static JMXStateFactory  singleton_                   = null;
    private static JMXState         defaultJMXState_             = null;
    private static MutableJMXState  mutableJMXState_             = null;
    private static ThreadLocal      jmxStateThreadLocal_;


    /**
     * JMXStateFactory ctor.  This has to be called before the factory can be used
     * @param jmxStateThreadLocal a thread local store for all JMX based states
     * @param defaultJMXState a default JMXState
     * @param mutableJMXState a mutable JMXState that allows for changes in state
     */
    public JMXStateFactory(final ThreadLocal jmxStateThreadLocal, final JMXState defaultJMXState,  final MutableJMXState mutableJMXState)
    {
        // Only the first construction takes effect, and later ones are ignored, so the three
        // values cannot be replaced. Null arguments are stored as given and leave every static
        // method throwing.
        if (singleton_ == null)
        {
            jmxStateThreadLocal_ = jmxStateThreadLocal;
            singleton_           = this;
            defaultJMXState_     = defaultJMXState;
            mutableJMXState_     = mutableJMXState;
        }
    }

    /**
     * Return JMXState that may have been registered using a MutableJMXState or the default JMXState
     * if no MutableJMXState exists for the current thread
     * @return JMXState JMX based state
     */

    public static JMXState getJMXState()
    {
        // All four fields must be set. Otherwise this throws rather than returning null.
        if (singleton_ == null || jmxStateThreadLocal_ == null || defaultJMXState_ == null || mutableJMXState_ == null)
        {
            throw new IllegalStateException("JMXStateFactory is not initialized. JMXStateFactoryImpl.init() should have been called prior to calling this method");
        }

        // A value in the current thread's slot takes precedence over the default. It must be a
        // JMXState or the cast fails.
        JMXState  jmxState = (JMXState)jmxStateThreadLocal_.get();

        if (jmxState != null)
        {
            return jmxState;
        }

        return defaultJMXState_;

    }

    /**
     * Allow mutable state change for the current thread only
     * @param loc Locale to register in thread store for the current thread
     */
    public static void setLocale(Locale loc)
    {
        if (singleton_ == null || jmxStateThreadLocal_ == null || defaultJMXState_ == null || mutableJMXState_ == null)
        {
            throw new IllegalStateException("JMXStateFactory is not initialized. JMXStateFactoryImpl.init() should have been called prior to calling this method");
        }

        // The change goes through the mutable state, not through the thread-local directly.
        mutableJMXState_.setLocale(loc);
    }


    /**
     * remove from thread specific store
     */
    public static void unsetLocale()
    {
        if (singleton_ == null || jmxStateThreadLocal_ == null || defaultJMXState_ == null || mutableJMXState_ == null)
        {
            throw new IllegalStateException("JMXStateFactory is not initialized. JMXStateFactoryImpl.init() should have been called prior to calling this method");
        }

        mutableJMXState_.unsetLocale();
    }

}
