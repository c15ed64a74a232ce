package com.dorbevel.server.jms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.jms.JMSException;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import oracle.oc4j.security.OC4JSSLSocketFactory;
import oracle.oc4j.security.SSLUtils;

/**
 * HTTP JMS client when tunneling is in effect
 */
public final class HTTPJMSRemoteServer extends JMSRemoteServer
{
    /** Keep counting outgoing requests */
    private long            sequenceNumber = 1;
    private HttpURLConnection httpConnection;
    private boolean           isSSL = false;
    private String            m_tunnel;
    private String            m_keystore;
    private String            m_keystorePassword;
    private String            m_truststore;
    private String            m_truststorePassword;
    private String            m_provider;
    /** Amount of time to wait after an HTTP failure, on first retry */
    public static final long HTTP_INITIAL_RESEND_INTERVAL =
      ((Long)getProxy().getPropertiesController().
        getConfigProperty("oc4j.jms.httpInitialResendInterval")).longValue();
    /** Maximum time to wait between resending HTTP requests */
    public static final long HTTP_MAX_RESEND_INTERVAL =
      ((Long)getProxy().getPropertiesController().
        getConfigProperty("oc4j.jms.httpMaxResendInterval")).longValue();
    /** Timeout in millis HTTP engine will wait for response from server */
    public static final long HTTP_RESPONSE_TIMEOUT = 
      ((Long)getProxy().getPropertiesController().
        getConfigProperty("oc4j.jms.httpResponseTimeout")).longValue();
    /** Number of attempts to reconnect after a HTTP flag says to do so */
    public static final int RECONNECT_ATTEMPTS =
      ((Integer)getProxy().getPropertiesController().
        getConfigProperty("oc4j.jms.reconnectAttempts")).intValue();

    private static class SequenceNumberTooLargeException extends Exception
    {
      public SequenceNumberTooLargeException()
      {
        super();
      }

      public SequenceNumberTooLargeException(String msg)
      {
        super(msg);
      }
    }


    /////////////////////////////////////////////////////////////////////////
    //
    // Constructors
    //
    /////////////////////////////////////////////////////////////////////////

    HTTPJMSRemoteServer(InetAddress addr, int port,
                        String tunnel,
                        String keystore,
                        String keystorePassword,
                        String truststore,
                        String truststorePassword,
                        String provider,
                        String user,
                        String pass) throws JMSException 
    {
      super();
      m_addr = addr;
      m_port = port;
      m_tunnel = tunnel;
      m_keystore = keystore;
      m_keystorePassword = keystorePassword;
      m_truststore = truststore;
      m_truststorePassword = truststorePassword;
      m_provider = provider;
      m_user = user;
      m_pass = pass;

      final String self = "RemoteServer."+m_name;
      m_jstats = (DummyStats)getProxy().doSecureOpNoException(new SecureOperation() {
        public Object executeNoException() {
          return JMSRemoteServer.getProxy().createStats("/JMS",self,"TCPJMSRemoteServer");
        }
      });
      m_jstats.state("address", m_addr, true);
      m_jstats.state("host", JMSUtils.normalize(m_addr), true);
      m_jstats.state("port", new Integer(m_port), true);
      m_jstats.state("tunnel", m_tunnel, true);
      m_jstats.state("keystore", m_keystore, true);
      m_jstats.state("keystore-password", m_keystorePassword == null ? null : "********", true);
      m_jstats.state("truststore", m_truststore, true);
      m_jstats.state("truststore-password", m_truststorePassword == null ? null : "********", true);
      m_jstats.state("provider", m_provider, true);
      m_jstats.state("user", m_user, true);
    }


    ////////////////////////////////////////////////////////////////////////
    //
    // methods from JMSRemoteServer
    //
    ////////////////////////////////////////////////////////////////////////
    public synchronized void closeConnection()
    {
      if (connectionState == 2)
      {
        return;
      }
      
      connectionState = 2;

      // no exceptions please, we're closing
      try
      {
        // tell the server to close the connection
        execute(new Op() {
                   public String name() {
                     return "closeConnection";
                   }
                   public void sendRequest() throws Throwable {
                     m_dout.writeInt(JMS_CLOSECONN);
                   }
                   public Object getReply() throws Throwable {
                     return null;
                   };
                });

        if (isSSL)
        {
          OC4JSSLSocketFactory.reset(m_connID);
        }
      }
      catch (Throwable ex)
      {
        s_traceLogger.throwing("closeConnection", ex);
      }
    }

    protected  Object execute(Op op) throws JMSException
    {
      Object ret = null;
      Throwable lastEx = null;
      long waitInterval = HTTP_INITIAL_RESEND_INTERVAL;
      long totalWait = 0;
      boolean responseReceived = false;
      boolean reconnecting = false;

      do
      {
        long token = m_jstats.phase(op.name());

        try
        {
          if (reconnecting)
          {
            reconnectAfterServerOutage();
            reconnecting = false;
          }
          else
          {
            sendHTTPRequest(op);
            ret = readHTTPResponse(op);
            responseReceived = true;
          }
        }
        catch (Throwable ex)
        {
          s_traceLogger.fine("execute", ex);

          // intercept a server outage
          if (ex instanceof SequenceNumberTooLargeException)
          {
            if (RECONNECT_ATTEMPTS == 0)
            {
              lastEx = ex;
            }
            else
            {
              reconnecting = true;
              // fall through to perform another iteration.
            }  
          }

          // Retry with a growing interval until the response timeout is exceeded
          if ((ex instanceof JMSException) ||
              totalWait > HTTP_RESPONSE_TIMEOUT)
          {
            // do not retry
            lastEx = ex;
          }
          else
          {
            JMSUtils.sleep(waitInterval);
            totalWait += waitInterval;

            waitInterval += waitInterval;
            if (waitInterval > HTTP_MAX_RESEND_INTERVAL)
            {
              waitInterval = HTTP_MAX_RESEND_INTERVAL;
            }
          }
        }
        finally
        {
          m_jstats.phase(op.name(), token);
        }
      } while (lastEx == null && !responseReceived);

      sequenceNumber += 1;

      if (lastEx != null)
      {
        JMSUtils.toJMSException("Connection failure", lastEx);
      }
      return ret;
    }

    protected void processFlag(Op op) throws Throwable
    {
      int flag = m_dinp.readInt();

      switch (flag)
      {
        case JMS_OK:
          break;

        case -1234:
          throw new SequenceNumberTooLargeException("JMS Server restarted, connection lost");

        case JMS_EXCEPTION:
          JMSException remoteEx = (JMSException)JMSUtils.read(m_dinp);
          JMSUtils.initCause(remoteEx, (Throwable)JMSUtils.clone(remoteEx));
          throw remoteEx.fillInStackTrace();

        default:
        JMSUtils.toIOException(JMSMessages.getMessage("J2EE JMS-03309", this, op.name()));
      }
    }

    /** 
     * reconnectAfterServerOutage is called when the client determines the
     * sequence number has been reinitialized.  This will cause the client
     * to resend the connection registration and consumer start requests.
     */
    private void reconnectAfterServerOutage() throws Throwable
    {
      s_traceLogger.fine("reconnectAfterServerOutage");
      m_badSess.addAll(m_sess);
      m_sess.clear();
      sequenceNumber = 1;

      // Figure out if we need to reregister to the server.

      if (connectionState == 1)
      {
        // If so, do it again.
        Op registerOp = registerConnectionOp(m_clientID, m_connID, m_cuser);
        sendHTTPRequest(registerOp);
        readHTTPResponse(registerOp);
        sequenceNumber += 1;
      }

      // Reregister all the consumers.
      Iterator iter = m_cons.entrySet().iterator();

      while (iter.hasNext())
      {
        Map.Entry entry = (Map.Entry)iter.next();
        Integer consID = (Integer)entry.getKey();
        Consumer cons = (Consumer)entry.getValue();
        Op consumerOp = createConsumerOp(cons.getDestination(),
          cons.getName(), cons.getSelector(), cons.getNoLocal());
        Integer newID = null;
        sendHTTPRequest(consumerOp);
        newID = (Integer)readHTTPResponse(consumerOp);
        sequenceNumber += 1;

        if (consID.intValue() != newID.intValue())
        {
          s_traceLogger.fine("redoOps: mapping {0} to {1}", new Object[]{ consID, newID});
          m_consMap.put(consID, newID);
        }
      }
    }


    /**
     * Open the HTTP connection and write the request to its OutputStream.
     * It begins with the header, then writes the data.
     */
    private void sendHTTPRequest(JMSRemoteServer.Op op) throws Throwable
    {
      URL url = new URL(m_tunnel);
      URLConnection genericConnection = url.openConnection();
      httpConnection = (HttpURLConnection)genericConnection;
      httpConnection.setRequestMethod("POST");
      httpConnection.setDoOutput(true);

      // For SSL we need to establish the https configuration
      if (httpConnection instanceof HttpsURLConnection)
      {
        // tunnel is for an SSL tunnel
        establishSSLConfig((HttpsURLConnection)httpConnection);
        isSSL = true;
      }

      m_dout = new DataOutputStream(httpConnection.getOutputStream());

      /* Send the header as part of the data */
      sendProtocol(-559038634);
      JMSUtils.write(m_addr, m_dout);
      m_dout.writeInt(m_port);
      m_dout.writeUTF(m_connID);
      m_dout.writeLong(sequenceNumber);
      sendLogin(m_user, m_pass);
      sendRequest(op);
    }
    
   /**
    * Read the header of the response and, if successful, then the
    * contents.
    */
    private Object readHTTPResponse(JMSRemoteServer.Op op) throws Throwable
    {
      /*
       * If we made it this far, then we can read the response
       * and hand it off to our input stream
       */
      httpConnection.getContent();
      InputStream in = httpConnection.getInputStream();

      m_dinp = new DataInputStream(in);

      /** This is the actual HTTP response */
      readProtocol(-559038634);
      readLogin(m_user);

      /** if this is the first reply, get the stream name.  */
      if (sequenceNumber == 1)
      {
         m_name = (String)JMSUtils.read(m_dinp);
      }

      return readResponse(op);
    }

    //////////////////////////////////////////////////////
    // SSL support methods
    //////////////////////////////////////////////////////

   /** 
    * Configure the HTTPSURLConnection
    */
    private void establishSSLConfig(HttpsURLConnection connection) throws Exception
    {

      OC4JSSLSocketFactory factory = getSSLClientFactory();

      // Any exception is traced and rethrown to the caller.

      try
      {
        connection.setHostnameVerifier(factory);
        connection.setSSLSocketFactory
                        ((SSLSocketFactory)factory.getSocketFactory());
      }
      catch (Exception ex)
      {
        s_traceLogger.throwing("establishSSLConfig", ex);
        throw ex;
      }
    }
    
    /** 
     * For SSL connections, we need to configure the
     * SSL factory with the correct key/trust information.
     */
    private OC4JSSLSocketFactory getSSLClientFactory() throws IOException
    {
        // Collect the SSL settings in a Hashtable
        Hashtable secProps = new Hashtable();
        
        secProps.put("keyStoreLoc", m_keystore);
        secProps.put("keyStorePass", m_keystorePassword);
        
        if (!JMSUtils.isNull(m_truststore))
        {
          secProps.put("trustStoreLoc", m_truststore);
          secProps.put("trustStorePass", m_truststorePassword);
        }
        if (!JMSUtils.isNull(m_provider))
        {
          secProps.put("ssl.provider", m_provider);
        }

        SSLUtils.Values defaultValues = SSLUtils.getDefaultValues(m_connID, false);

        SSLUtils.Values values =
          SSLUtils.getValues(null, secProps, null, m_connID, defaultValues);

        return OC4JSSLSocketFactory.registerSSLUtilValues(m_connID, values);
    }

}
