/*
 * Defines the callbacks a session reports to: attribute additions, removals and changes, and the
 * session being reaped, migrated or dropped. NullListener is a private-constructor singleton whose
 * callbacks do nothing except write a FINEST trace line when that level is enabled. This lets a
 * session always hold a listener and call it without null checks.
 */
package com.oracle.bricks.j2ee;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.clustering.ClusteringTraceLogger;

public interface SessionEventListener
{

    void attributeAdded( Serializable name, Serializable value);

    void attributeRemoved( Serializable name, Serializable value);

    void attributeModified( Serializable name, Serializable newValue, Serializable oldValue);

    /**
     * The reaped, migrated and dropped callbacks receive the Session itself rather than an id.
     */
    void sessionReaped( Session session );

    void sessionMigrated( Session session );

    void sessionDropped( Session session);

    /**
     * Its only instance is the singleton, because the constructor is private.
     */
    public class NullListener implements SessionEventListener
    {
        private static final SessionEventListener singleton = new NullListener();
        /**
         * This logger comes from the clustering HTTP trace logger, so its FINEST level controls
         * whether the callbacks write any output.
         */
        static Logger m_logger = ClusteringTraceLogger.getHttpTraceLogger(NullListener.class);

        /**
         * Has package visibility, so only classes in this package can get the shared instance.
         */
        static SessionEventListener getSingleton(){
            return singleton;
        }

        private NullListener()
        {
        }

        public void attributeAdded( Serializable name, Serializable value)
        {
            // The check comes first so that the message string, and the toString of name and
            // value, are only built when FINEST is enabled.
            if (isDebugEnabled()) {
                m_logger.log(Level.FINEST,"attributeAdded -- " + name  + " - " + value);
            }

        }

        public void attributeRemoved( Serializable name, Serializable value)
        {
            if (isDebugEnabled()) {
                // Unlike attributeAdded, this writes only the name, even though the value is
                // passed in.
                m_logger.log(Level.FINEST,"attributeRemoved -- " + name );
            }

        }

        public void attributeModified( Serializable name, Serializable newValue, Serializable oldValue)
        {
            if (isDebugEnabled()) {
                m_logger.log(Level.FINEST,"attributeModified -- " + name + " newValue: " + newValue + " oldValue " + oldValue );
            }

        }

        public void sessionReaped( Session session )
        {
            if (isDebugEnabled()) {
                // Calls getId only when tracing is enabled; otherwise the session is not touched.
                m_logger.log(Level.FINEST,"sessionReaped -- " + session.getId());
            }

        }

        public void sessionMigrated( Session session )
        {
            if (isDebugEnabled()) {
                m_logger.log(Level.FINEST,"sessionMigrated -- " + session.getId());
            }

        }

        public void sessionDropped( Session session)
        {
            if (isDebugEnabled()) {
                m_logger.log(Level.FINEST,"sessionDropped -- " + session.getId());
            }

        }

        private boolean isDebugEnabled(){
            return m_logger.isLoggable(Level.FINEST);
        }

    }

}
