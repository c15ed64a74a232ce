package com.oracle.corba.ee.impl.orb;

import com.oracle.corba.ee.impl.orb.config.ORBConfig;
import com.oracle.corba.ee.spi.orb.ORBProvider;

import java.util.Properties;
import java.util.logging.Logger;

import oracle.oc4j.corba.transport.CorbaTransportManager;

import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;

/**
 *  Base class for ORB providers.
 * 
 *
 */


public abstract class ORBProviderImplBase implements ORBProvider {

	/**
	 * ORB object 
	 */
	private ORB m_orb = null;
	/**
	 * Logger instance
	 */
	private Logger m_log = Logger.getLogger("oc4j.orb.logger");
    /**
     * boolean flag to stop the ORB run method
     */
    private volatile boolean m_isShutdown = false;
    /**
     * Thread to run the ORB.run() method
     */
    private Thread m_thread;
	
	/* (non-Javadoc)
	 * @see com.oracle.corba.ee.spi.orb.ORBProvider#createORB(com.oracle.corba.ee.impl.orb.config.ORBConfig)
	 */
	public ORB createORB(ORBConfig config) throws InvalidName, InvalidName {

		// Any initialization failure becomes IllegalStateException. The original exception appears
		// only in the log message.
		try {
			Properties props = config.getORBProperties();
			String[] args = config.getORBArguments();
			SunRIORBProviderImpl.useProxyStubs();
			m_orb = ORB.init(args, props);
		}
		catch (Exception e) {
			m_log.severe("Error initializing ORB due to exception " + e);
			throw new IllegalStateException("Error initializing ORB");
		}
		// now run the ORB.run method
        setShutdown(false);	
        final ORB orb = m_orb;
        // The flag is reset first so that a provider that was shut down earlier can run a new ORB.
        m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
		        // ORB.run() blocks until the ORB is shut down. The loop restarts it until
		        // shutdownORB sets the flag.
		        while (isShutdown() == false) {
		            try {
		                orb.run();
		            }
		            catch (Exception exc) {
		                m_log.severe("Unable to run ORB object due to exception " + exc);
		                // The exception ends only this background thread; the caller of createORB
		                // is not told.
		                throw new IllegalStateException("Unable to run ORB object due to exception " + exc);
		            }
		        }				
			}
		});
        // A daemon thread, so it does not keep the JVM alive.
        m_thread.setDaemon(true);
        m_thread.start();

        return m_orb;
	}
		

    /**
     * Determine if the ORB to be shutdown
     * @return boolean flag
     */
    private boolean isShutdown() {
        return m_isShutdown;
    }
    
    /**
     * Set the shutdown flag
     * @param isShutdown boolean
     */
    private void setShutdown(boolean isShutdown) {
        this.m_isShutdown = isShutdown;
    }

    /**
     * Shutdown the ORB instance.
     */
    public void shutdownORB() {
        if (m_orb != null) {
            // The flag is set before joining so the run loop does not restart. The join waits at
            // most 1000 ms.
            setShutdown(true);
            if (m_thread != null) {
                try {
                    m_thread.join(1000);
                    m_thread = null;
                }
                catch (InterruptedException exc) {
                    // ignore
                }
                
            }
            try {
                // Passing true waits for pending work to complete. A failure is logged and
                // destroy() still runs.
                m_orb.shutdown(true);
            }
            catch (Exception exc){
                m_log.warning("Error encountered while shutting down ORB: " + exc);
            }
            m_orb.destroy();
            // Cleared so that a second shutdownORB call does nothing.
            m_orb = null;
            // reinitialize the client transport manager
            CorbaTransportManager.getInstance().reinit();
        }
    }
    
}
