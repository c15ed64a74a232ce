/*
 * When the garbage collector finalizes this object, checks whether its connection handle is still
 * open. If it is, reports an unclosed-connection warning with the stack captured at creation, then
 * closes the handle.
 */
package oracle.oc4j.sql.spi;

import oracle.j2ee.datasource.DataSourceMessages;

public class ConnectionFinalizer {
      ConnectionHandle m_connectionHandle;

      // For clearer logging
      private Throwable m_creationStack = null;      

      public ConnectionFinalizer(ConnectionHandle ctx, Throwable creationStack) {
        m_connectionHandle = ctx;
        m_creationStack = creationStack;
      }

      protected void finalize() throws Throwable {
        if (!m_connectionHandle.isClosed()) {
          DataSourceMessages.warningUnclosedConnection(this, m_creationStack);
          
          m_connectionHandle.oc4j_close(true);
        }

        super.finalize();
      }
}
