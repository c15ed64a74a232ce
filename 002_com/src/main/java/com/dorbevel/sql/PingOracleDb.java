/*
 * Checks whether an Oracle connection answers without letting the caller wait longer than a set
 * number of seconds. ping starts a daemon PingThread that calls pingDatabase, then joins it for at
 * most the timeout and returns whatever result the thread has stored by then. The value -2 comes
 * back when conn is null or no result was stored before the join ended.
 */
package com.dorbevel.sql;

import oracle.jdbc.internal.OracleConnection;

public class PingOracleDb
{
    /**
     * Counted in seconds; ping multiplies by 1000 for join, so 5 means a wait of at most 5000 ms.
     */
    public static final int PING_UTIL_DEFAULT_TIMEOUT = 5;
    protected int m_timeout = PING_UTIL_DEFAULT_TIMEOUT;
    
    public PingOracleDb()
    {
    }
    
    public int getTimeout()
    {
        return m_timeout;
    }
    
    public void setTimeout(int timeout)
    {
        m_timeout = timeout;
    }
    
    public int ping(OracleConnection conn)
    {
        int retVal = -2;
        
        if(conn != null)
        {
            PingThread thr = null;
            
            try
            {
                // start thread
                thr = new PingThread(this, conn);
                // A daemon thread, so a ping that never returns does not keep the JVM running.
                thr.setDaemon(true);
                thr.start();
                
                // now block until thread completes or timeout has expired
                thr.join(getTimeout() * 1000);
            }
            catch(Exception exc)
            {
                // Restores the interrupt flag so the caller can still see it; the stored result is
                // then read anyway.
                if(exc instanceof InterruptedException)
                {
                    Thread.currentThread().interrupt();
                }
            }
            
            retVal = thr.getPingRes();
        }
        
        return retVal;
    }
    
    //////////////////////////////////////////////////
    // PingThread class
    //////////////////////////////////////////////////
    private static class PingThread extends Thread
    {
        protected OracleConnection m_connection;
        protected int m_pingRes;
        
        private final PingOracleDb owner;
        
        public PingThread(PingOracleDb owner, OracleConnection conn)
        {
            this.owner = owner;
            
            m_pingRes = -2;
            m_connection = conn;
        }
        
        /**
         * Synchronized together with setPingRes so a result written by the ping thread is seen by
         * the caller's thread after join returns.
         */
        public synchronized int getPingRes()
        {
            return m_pingRes;
        }
        
        protected synchronized void setPingRes(int res)
        {
            m_pingRes = res;
        }
        
        public void run()
        {
            // Any exception from pingDatabase is dropped, leaving m_pingRes at -2.
            try
            {
                if(m_connection != null)
                {
                    // Bounded by the owner's timeout so the ping does not outlive the caller's join indefinitely.
                    int res = m_connection.pingDatabase(owner.getTimeout());  // timeout is specified by the owner
                    setPingRes(res);
                }
            }
            catch(Exception iexc)
            {
            }
        }
    }  // class PingThread
    
}
