package oracle.oc4j.corba.iiop;

import com.sun.corba.ee.org.omg.CSIIOP.CompoundSecMech;
import com.sun.corba.ee.org.omg.CSIIOP.Confidentiality;
import com.sun.corba.ee.org.omg.CSIIOP.EstablishTrustInClient;
import com.sun.corba.ee.org.omg.CSIIOP.Integrity;
import com.sun.corba.ee.org.omg.CSIIOP.TAG_TLS_SEC_TRANS;
import com.sun.corba.ee.org.omg.CSIIOP.TLS_SEC_TRANS;
import com.sun.corba.ee.org.omg.CSIIOP.TransportAddress;
import com.sun.corba.ee.spi.ior.IOR;
import com.sun.corba.ee.spi.ior.iiop.IIOPAddress;
import com.sun.corba.ee.spi.ior.iiop.IIOPProfileTemplate;
import com.sun.corba.ee.spi.legacy.connection.GetEndPointInfoAgainException;
import com.sun.corba.ee.spi.legacy.connection.ORBSocketFactory;
import com.sun.corba.ee.spi.transport.SocketInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.corba.orb.OrbManager;

import org.omg.CORBA.ORB;

/**
 * Socket factory of the client ORB. A target whose IOR carries a CSIv2 TLS transport
 * mechanism that requires integrity, confidentiality or client authentication is reached over
 * SSL at the TLS address of the IOR; any other target over plain IIOP. The SSL sockets use the
 * key and trust managers set with setManagers (the JSSE defaults while none are set).
 */
public class ClientIIOPSSLSocketFactory implements ORBSocketFactory
{
    /** socket type of an SSL end point */
    public static final String SSL = "SSL";
    /** socket type of an SSL end point that requires client authentication */
    public static final String SSL_MUTUALAUTH = "SSL_MUTUALAUTH";

    private static Logger traceLogger = TraceLogger.getLogger(ClientIIOPSSLSocketFactory.class);

    private static KeyManager[] s_keyManagers;
    private static TrustManager[] s_trustManagers;
    private static SSLContext s_sslContext;

    /**
     * Sets the managers of the SSL sockets created from now on.
     */
    public static synchronized void setManagers(KeyManager[] keyManagers, TrustManager[] trustManagers)
    {
        s_keyManagers = keyManagers;
        s_trustManagers = trustManagers;
        s_sslContext = null;
    }

    protected static synchronized SSLContext getSSLContext() throws IOException
    {
        if (s_sslContext == null)
        {
            try
            {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(s_keyManagers, s_trustManagers, null);
                s_sslContext = context;
            }
            catch (GeneralSecurityException e)
            {
                IOException ioe = new IOException("Unable to initialize SSL: " + e.getMessage());
                ioe.initCause(e);
                throw ioe;
            }
        }
        return s_sslContext;
    }

    /**
     * A client listens only in clear text (for call-backs to objects it exports).
     */
    public ServerSocket createServerSocket(String type, int port) throws IOException
    {
        if (!IIOP_CLEAR_TEXT.equals(type))
            throw new IOException("Unsupported server socket type for a client ORB: " + type);
        ServerSocket socket = new ServerSocket();
        try
        {
            socket.bind(new InetSocketAddress(port));
        }
        catch (IOException e)
        {
            socket.close();
            throw e;
        }
        return socket;
    }

    public SocketInfo getEndPointInfo(ORB orb, IOR ior, SocketInfo socketInfo)
    {
        SocketInfo ssl = getSSLEndPointInfo(ior);
        if (ssl != null)
            return ssl;

        IIOPProfileTemplate template = (IIOPProfileTemplate) ior.getProfile().getTaggedProfileTemplate();
        IIOPAddress primary = template.getPrimaryAddress();
        return (SocketInfo) OrbManager.createEndPointInfo(IIOP_CLEAR_TEXT, primary.getPort(),
            primary.getHost().toLowerCase());
    }

    /**
     * Returns the SSL end point advertised in the CSIv2 mechanisms of the IOR, or null if the
     * target does not require SSL.
     */
    protected SocketInfo getSSLEndPointInfo(IOR ior)
    {
        try
        {
            Iterator components = OrbManager.getCsiSecMechList(ior);
            while (components.hasNext())
            {
                org.omg.IOP.TaggedComponent component = OrbManager.getTaggedComponent(components.next());
                CompoundSecMech[] mechs = OrbManager.getCompoundSecMechList(component.component_data);
                for (int i = 0; i < mechs.length; i++)
                {
                    org.omg.IOP.TaggedComponent transport = mechs[i].transport_mech;
                    if (transport == null || transport.tag != TAG_TLS_SEC_TRANS.value)
                        continue;

                    TLS_SEC_TRANS tls = OrbManager.getTlsSecTransComponent(transport.component_data);
                    if ((tls.target_requires & (Integrity.value | Confidentiality.value | EstablishTrustInClient.value)) == 0)
                        continue;
                    for (int j = 0; j < tls.addresses.length; j++)
                    {
                        TransportAddress address = tls.addresses[j];
                        int port = address.port & 0xffff;
                        if (port == 0)
                            continue;
                        String type = (tls.target_requires & EstablishTrustInClient.value) != 0 ? SSL_MUTUALAUTH : SSL;
                        return (SocketInfo) OrbManager.createEndPointInfo(type, port, address.host_name);
                    }
                }
            }
        }
        catch (RuntimeException e)
        {
            traceLogger.log(Level.FINER, "Unable to read the CSIv2 mechanisms of an IOR", e);
        }
        return null;
    }

    public Socket createSocket(SocketInfo socketInfo) throws IOException, GetEndPointInfoAgainException
    {
        Socket socket;
        if (socketInfo.getType().startsWith(SSL))
            socket = getSSLContext().getSocketFactory().createSocket(socketInfo.getHost(), socketInfo.getPort());
        else
            socket = new Socket(socketInfo.getHost(), socketInfo.getPort());
        socket.setTcpNoDelay(true);
        return socket;
    }
}
