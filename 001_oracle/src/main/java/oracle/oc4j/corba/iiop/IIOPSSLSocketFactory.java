package oracle.oc4j.corba.iiop;

import java.io.IOException;
import java.net.ServerSocket;

import javax.net.ssl.SSLServerSocket;

/**
 * Socket factory of the server ORB: besides the client sockets it creates the listen sockets
 * of the ORB, in clear text, SSL ("SSL") and SSL with client authentication
 * ("SSL_MUTUALAUTH"), as named in com.sun.corba.ee.transport.ORBListenSocket.
 */
public class IIOPSSLSocketFactory extends ClientIIOPSSLSocketFactory
{
    public ServerSocket createServerSocket(String type, int port) throws IOException
    {
        if (SSL.equals(type) || SSL_MUTUALAUTH.equals(type))
        {
            SSLServerSocket socket = (SSLServerSocket) getSSLContext().getServerSocketFactory().createServerSocket(port);
            if (SSL_MUTUALAUTH.equals(type))
                socket.setNeedClientAuth(true);
            return socket;
        }
        return super.createServerSocket(type, port);
    }
}
