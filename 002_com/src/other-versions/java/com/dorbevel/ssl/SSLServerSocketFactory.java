package com.dorbevel.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

/** This interface is to be used by all classes which want to give
 *  back a ServerSocket configured for a certain SSL communication.
 *  Implementers are not forced to use JSSE as their SSL layer.
 *
 *  All implementors of this interface have to be capable of returning
 *  an SSLServerSocket. Two types of information can be specified as
 *  parameters for the creation of a secure "server socket".
 *  <ul>
 *    <li>
 *      Implementors of this method are encouraged to store and check
 *      any keys specified in the parameter field in an appropriate
 *      way. (Keystore, in memory, filesystem etc). The authentication
 *      of the communication can be carried out based on a name/secret
 *      pair whereas the name is usually the peer name and can be
 *      retrieved from the InetAddress from the peer.
 *    </li>
 *    <li>
 *      There are also two parameters provided to the implementor which
 *      are parameters preset by the user who wants to create the socket.
 *      The parameters are a generic property set and a keystore
 *      containing e.g. a private key and the option of the user chain
 *      validation and so forth. These are special parameters needed
 *      to setup most communication and can be understood by the
 *      client and the server to configure their respective sides of
 *      the communication.
 *      <br>
 *      In the case of our JSSESSLServerSocketFactory for examples the
 *      keystore contains the private key of our side, the property
 *      set defines the JSSE provider to be used, a key algorithm a
 *      validation protocol etc.
 *    </li>
 *  </ul>
 **/
public interface SSLServerSocketFactory
{
  /**
   *  Create the SSL enabled ServerSocket to be used for SSL communication.
   *  @param port the port to bind the ServerSocket to.
   *  @param backlog the queue-length to use for the ServerSocket.
   *  @param addr the address to bind the socket to, if null the socket is bound to all interfaces.
   *  @param params generic properties describing how to setup the SSL protocol.
   *  @param peers map of name/secret pairs of peers that can be used to do
   *         client validation.
   *  @param keyStore optional keystore containing this servers key and certificate.
   **/
  public ServerSocket createServerSocket( int port, int backlog, InetAddress addr,
    Properties params, Properties peers, byte[] keyStore )
  throws IOException;
}
