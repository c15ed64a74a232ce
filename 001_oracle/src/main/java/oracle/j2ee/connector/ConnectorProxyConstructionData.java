/*
 * Holds the connection manager, request info, managed connection factory, authentication data and
 * initial connection context for one proxied connection. All are set once in the constructor, and
 * there are no setters. ConnectorProxy reads the manager, factory and request info on each
 * transaction change and takes the context as its starting one. Builders pass the same object on
 * to child and cloned proxies.
 */
package oracle.j2ee.connector;

import com.dorbevel.server.connector.ConnectionContext;
import com.dorbevel.server.connector.ContainerAuthenticationData;

import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnectionFactory;

public class ConnectorProxyConstructionData {

        private OracleConnectionManager m_ocm;
        private ConnectionRequestInfo m_info;
        private ManagedConnectionFactory m_mcf;
        private ContainerAuthenticationData m_cad;
        private ConnectionContext m_context;

        public ConnectorProxyConstructionData(OracleConnectionManager ocm,ConnectionRequestInfo info,ManagedConnectionFactory mcf,ContainerAuthenticationData cad,ConnectionContext context) {
            m_ocm = ocm;
            m_info = info;
            m_mcf = mcf;
            m_cad = cad;
            m_context = context;
        }

        public ConnectionContext getContext() {
            return m_context;
        }
        public OracleConnectionManager getConnectionManager() {
            return m_ocm;
        }
        public ConnectionRequestInfo getConnectionRequestInfo() {
            return m_info;
        }
        public ManagedConnectionFactory getManagedConnectionFactory() {
            return m_mcf;
        }
        public ContainerAuthenticationData getContainerAuthenticationData() {
            return m_cad;
        }
    }
