/*
 * Holds the state of one JCA connection handle: its use-time token, its connection manager, its
 * connector proxy and a removed flag. removed() and closed() pass on to the proxy when there is
 * one. With JCA connection debugging on, a ConnectionHandleContextFinalizer keeps the creation
 * stack trace and, on finalization, checks isRemoved before calling doDMSOnFinalize.
 */
package com.dorbevel.server.connector;

import com.dorbevel.util.JCAProperties;

import oracle.j2ee.connector.ConnectorProxy;
import oracle.j2ee.connector.proxy.AbstractProxy;

public class ConnectionHandleContext {
    
    private long m_useTimeToken;
    private ApplicationConnectionManager m_acm;
    private ConnectorProxy m_proxy;
    private boolean m_removed;
    
    /**
     * Only set when JCA connection debugging is enabled.
     */
    private ConnectionHandleContextFinalizer m_finalizer = null;

    /**
     * Create a ConnectionHandleContext
     * @param useTimeToken
     * @param creationStacktrace
     * @param acm
     * @param proxy
     */
    public ConnectionHandleContext( long useTimeToken, 
                             Throwable creationStacktrace, 
                             ApplicationConnectionManager acm,
                             AbstractProxy proxy )
    {
        m_useTimeToken = useTimeToken;
        m_acm = acm;
        m_removed = false;
        // The cast requires any non-null proxy to be a ConnectorProxy; a null proxy is kept as
        // null, which is why removed() and closed() check for it.
        m_proxy = (ConnectorProxy)proxy;
       
        if(JCAProperties.getJcaConnectionDebug())
                m_finalizer = new ConnectionHandleContextFinalizer( this,
                                                                    creationStacktrace
                                                                    );
    }
    
    public long getUseTimeToken() { return m_useTimeToken; }
    
    public void removed() {
        // Once set, the finalizer returns early and neither aborts the use-time events nor logs a
        // warning.
        m_removed = true;
        if (m_proxy != null) {
          m_proxy.oc4j_resetConnectionContext();
        }
    }
    
    public void closed() {
      if (m_proxy != null) {
        m_proxy.oc4j_closed();
      }
    }
    
    public Throwable getCreationStacktrace()
    {
        // Without debugging no finalizer exists, so this returns null even if a stack trace was
        // passed to the constructor.
        if(m_finalizer != null)
                return m_finalizer.getCreationStacktrace();
        else
                return null;
    }
    
    /**
     * Return Abstract proxy
     */
    public AbstractProxy getProxy() {
      return m_proxy;
    }
    
    protected boolean isRemoved()
    {
            return m_removed;
    }
    
  
    protected void doDMSOnFinalize()
    {
        // A zero token means nothing is aborted; otherwise each event that is present is aborted
        // with the same token.
        if( m_useTimeToken != 0 ) {
            if (m_acm.getUseTimeEvent() != null) {
                m_acm.getUseTimeEvent().abort(m_useTimeToken);
            }
            if (m_acm.getSharedPoolUseTimeEvent() != null) {
                m_acm.getSharedPoolUseTimeEvent().abort(m_useTimeToken);
            }
        }
        
        return;
    }

}
