package com.dorbevel.server.jms;

import com.dorbevel.net.NetworkConnection;
import com.dorbevel.net.SocketNetworkConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;

import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HTTPJMSRequestHandler extends HttpServlet
{
    public HTTPJMSRequestHandler()
    {
    }

    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
    }

    protected void doGet(HttpServletRequest request,
                         HttpServletResponse response)
    {
       String requesterIp = request.getRemoteAddr();
       s_traceLogger.fine("HTTP JMS Tunneling not enabled, request from " + requesterIp + " ignored");

       try
       {
         response.sendError(404);
       }
       catch (Throwable t) { }
    }


    /**
     * This reads the input stream, following the JMS protocol,
     * and relays it to the target JMS server.  This 
     * should only be called if the stream does indeed follow
     * the protocol.
     */
    protected void doPost(HttpServletRequest request,
                          HttpServletResponse response)
    {
       long startTime = System.currentTimeMillis();
       String requesterIp = request.getRemoteAddr();
       request.getRemoteHost();

       Streams server = new Streams();
       Streams client = new Streams();

       ServletInputStream servletInputStream = null;
       ServletOutputStream servletOutputStream = null;
       ByteArrayOutputStream bytesToServer = null;
       DataOutputStream dataToServer = null;

       Protocol proto = new Protocol();

       /* Set up some variables that may or may not be used in the error handling */
       long sequenceNumber = 0;
       boolean loginValid = false;
       boolean loginChecked = false;
       boolean protocolValid = false;
       String targetAddress = "";
       String user = "";
       String password = "";
       String connectionID = "";

       try
       {
         if (!jmsserver.getHttpTunnelEnabled())
         {
           s_traceLogger.fine("HTTP JMS Tunneling not enabled, request from " + requesterIp + " ignored");
           try 
           {
             response.sendError(404);
             return;
           }
           catch (Throwable t)
           {
             return;
           }
         }


         String contentType = request.getContentType();

         if (contentType != null)
         {
            response.setContentType(contentType);
         }

         servletInputStream = request.getInputStream();
         servletOutputStream = response.getOutputStream();
         client.open(new DataInputStream(new BufferedInputStream(servletInputStream, BUFSIZE)),
                     new DataOutputStream(new BufferedOutputStream(servletOutputStream, BUFSIZE)));

         // We have to buffer subsequent requests until we know
         // where we are sending it.
         bytesToServer = new ByteArrayOutputStream();
         dataToServer = new DataOutputStream(bytesToServer);

         proto.read(client.in);

         // Catch the header information, i.e., the IP address/port to route to.
         InetAddress targetInet = (InetAddress)JMSUtils.read(client.in);
         int targetPort = client.in.readInt();
         connectionID = client.in.readUTF();

         sequenceNumber = client.in.readLong();
    
         // Read in the username and password
         user = client.in.readUTF();
         password = client.in.readUTF();

         // Now verify that the login works.
         loginValid = verifyLogin(user, password);
         loginChecked = true;
         if (!loginValid)
         {
           throw new JMSSecurityException("HTTP JMS Tunnel login failed for user " + user);
         }

         targetAddress = targetInet.getCanonicalHostName() + ":" + targetPort;

         // Is the targetAddress found on the tcp-relay list?
         boolean useFilterList 
          = jmsserver.getTcpRelayFilter().equals("list");

         if (useFilterList)
         {
           ArrayList configuredTargets
            = (ArrayList)jmsserver.getTcpRelayList();

           if (!configuredTargets.contains(targetAddress))
           {
             throw new JMSSecurityException(targetAddress + " does not appear on the tcp-relay target list");
           }

           proto.write(dataToServer);
         }
         else if (!isVerifiedServer(targetAddress))
         {
           // Set up to talk to the proper ip and port
           initializeConnection(targetInet, targetPort, server, user, password);

           // This is the first request to this server, get its protocol/major/minor
           proto.write(server.out);
           Protocol replyProto = new Protocol();
           replyProto.read(server.in);
           replyProto.write(client.out);
           protocolValid = true;
           synchronized (verifiedServers)
           {
             if (!verifiedServers.contains(targetAddress))
             {
               verifiedServers.add(targetAddress);
             }
           }
         }
         else
         {
           // The server has already been verified, buffer the protocol header
           proto.write(dataToServer);
         }

         dataToServer.writeUTF(connectionID);
         dataToServer.writeLong(sequenceNumber);

         // Write out the username and password
         dataToServer.writeUTF(user);
         dataToServer.writeUTF(password);

         byte[] ba = new byte[request.getContentLength()];

         // a single read may return only part of the body
         int b_size = 0;
         int n;
         while (b_size < ba.length && (n = client.in.read(ba, b_size, ba.length - b_size)) > 0)
         {
           b_size += n;
         }

         dataToServer.write(ba, 0, b_size);
         dataToServer.flush();


         // At this point, all the bytes routed to the server are in
         // bytesToServer.

         // Step 1 - get the connection to the appropriate ip/port.
         // Step 2 - relay all the data in one go.
         sendRequest(server, bytesToServer, targetInet, targetPort, user, password);

         // read the response in the order specified by the protocol and route
         // it back to the client
         relayResponse(server, client, sequenceNumber, protocolValid);
       }
       catch (Throwable t)
       {
         delay(startTime);
         String exceptionID = "HTTP-" + startTime + "-" + nextErrorSequence();
         sendExceptionToClient(client.out, proto, sequenceNumber, 
           "HTTP JMS Tunnel request failed, search OC4J server log for error number " + exceptionID,
           protocolValid, loginValid, loginChecked);

         // Log error on the server side
         JMSMessages.infoHttpTunnelErrorCode(exceptionID, t);
       }

       client.close();
       server.close();

       try
       {
         servletOutputStream.close();
         servletInputStream.close();
       }
       catch (IOException ioex) {}
    }


    private void sendRequest(Streams server,
                             ByteArrayOutputStream bytesToServer,
                             InetAddress targetInet,
                             int targetPort,
                             String user,
                             String password) throws Throwable
    {
       initializeConnection(targetInet, targetPort, server, user, password);

       server.out.write(bytesToServer.toByteArray(), 0, bytesToServer.size());
       server.out.flush();
    }

    private void relayResponse(Streams server,
                               Streams client,
                               long sequenceNumber,
                               boolean protocolValid) throws Throwable
    {
       if (!protocolValid)
       {
         Protocol proto = new Protocol();
         proto.read(server.in);
         proto.write(client.out);
       }

       int loginResultFlag = server.in.readInt();
       client.out.writeInt(loginResultFlag);

       if (loginResultFlag != -1)
       {
          // The server name is only sent with the first reply
          boolean nameRelayed = (sequenceNumber != 1) ? true : false;
          boolean replyRelayed = false;

          do
          {
           // read the length, and relay that many bytes.
           int b_size = server.in.readInt();

           if (!nameRelayed)
           {
                client.out.writeInt(b_size);
                nameRelayed = true;
           }
           else
           {
                replyRelayed = true;
           }

           byte[] ba = new byte[b_size];

           server.in.readFully(ba, 0, b_size);

           client.out.write(ba, 0, b_size);

          } while (!replyRelayed);
       }

       client.out.flush();
    }

    private long relaySequenceNumber(Streams client,
                                    DataOutputStream dataToServer)
            throws Exception
    {
        long ret = client.in.readLong();

        dataToServer.writeLong(ret);

        return ret;
    }


    /**
     * Verifies to see that the login works, when the tunnel requires
     * authentication.
     */
    private boolean verifyLogin(String username, String password)
       throws JMSSecurityException, JMSException, IOException
    {
      if  (JMSServer.getServer().getHttpTunnelAuthentication().equals("required"))
      {
        try
        {
          JMSServer.getJMSServer(username, password);
        }
        catch (JMSSecurityException ex)
        {
          return false;
        }
      }

      return true;
    }


    /**
     * Send an exception back to the client with the appropriate header information.
     */
    private void sendExceptionToClient(DataOutputStream client,
                                       Protocol proto,
                                       long sequenceNumber,
                                       String exMessage, 
                                       boolean protocolValid, 
                                       boolean loginValid,
                                       boolean loginChecked)
    {
        try
        {
          // We may not have a connection to the server
          if (!protocolValid)
          {
           // return JMS Protocol, major, minor
           proto.write(client);
          }

          if (loginChecked && !loginValid)
          {
           // User credentials did not validate
           client.writeInt(-1);
          }
          else
          {
           // Return an exception thrown during connection time.
           client.writeInt(-1161901314);

           // Write the server name if this is the first reply.
           if (sequenceNumber < 2)
           {
            JMSUtils.write(JMSProvider.NAME, client);
           }

           client.writeInt(JMSCommands.JMS_EXCEPTION);

           JMSUtils.write(JMSUtils.makeJMSException(exMessage, new Exception()),
            client);
          }

          client.flush();
        }
        catch (IOException ex)
        {
          // Nothing to do here
          s_traceLogger.fine("sendExceptionToClient IO", ex);
        }
    }


    /**
     * Opens the connection to the target, either piped to a JMS server
     * in this process or over a TCP relay.
     */
    private void initializeConnection(InetAddress targetInet, 
                                      int targetPort,
                                      Streams server,
                                      String user,
                                      String password) throws JMSException
    {
      // if we are already open, then return

      if (server.isOpen)
      {
        return;
      }  

      try
      {
        // First see if the target is a JMS server in this process
        String hostName = targetInet.getCanonicalHostName();

        if (!JMSUtils.isNull(JMSServer.getJMSServer(targetInet, targetPort, user, password)))
        {
          PipedInputStream serverInp = new PipedInputStream();
          PipedOutputStream servletOut = new PipedOutputStream(serverInp);
          PipedInputStream servletInp = new PipedInputStream();
          PipedOutputStream serverOut = new PipedOutputStream(servletInp);

          server.open(new DataInputStream(new BufferedInputStream(servletInp, BUFSIZE)),
                      new DataOutputStream(new BufferedOutputStream(servletOut, BUFSIZE)));

          jmsserver.requestFromHTTPTunnel(
                    new DataInputStream(new BufferedInputStream(serverInp, BUFSIZE)),
                    new DataOutputStream(new BufferedOutputStream(serverOut, BUFSIZE)),
                    hostName,
                    targetPort);
        }
        else
        {
          if (!jmsserver.getTcpRelayEnabled())
          {
            throw new Exception("TCP Relay not configured");
          }
          NetworkConnection conn = new SocketNetworkConnection(makeSocket(targetInet, targetPort));

          if (conn instanceof SocketNetworkConnection)
          {
            Socket s = ((SocketNetworkConnection)conn).getSocket();

            s.setReceiveBufferSize(BUFSIZE);
            s.setSendBufferSize(BUFSIZE);
            int timeout = jmsserver.getTcpRelayTimeout();
            s.setSoTimeout(timeout);
          }

          server.open(new DataInputStream(new BufferedInputStream(conn.getInputStream(), BUFSIZE)),
                      new DataOutputStream(new BufferedOutputStream(conn.getOutputStream(), BUFSIZE)));
        } 
      }
      catch (Throwable ex)
      {
        JMSSecurityException jex = new JMSSecurityException("Connection failed when using "
           + targetInet.toString() + " port " + targetPort + ": " + ex);
        jex.initCause(ex);
        throw jex;
      }
    }



    /** 
    * Return a Socket connected to the given address and port
    */
    private Socket makeSocket(final InetAddress addr, final int port)
      throws IOException
    {
      Socket ret = null;

      try
      {
        ret = (Socket)JMSServerProxy.getProxy().doSecureOp(new SecureOperation() {
          public Object execute() throws Exception {
            return new Socket(addr, port);
          }
        });
      }
      catch (Exception ex) { throw (IOException)ex; }

      ret.setTcpNoDelay(true);

      return ret;
    }

    /**
     * Waits until ERROR_DELAY millis have passed since startTime.
     */
    private void delay(long startTime)
    {
      long stopTime = startTime + ERROR_DELAY;

      while (true)
      {
        long timeLeft = stopTime - System.currentTimeMillis();

        if (timeLeft <= 0) return; // we delayed long enough

        try
        {
          Thread.sleep(timeLeft);
        }
        catch (InterruptedException ex)
        {
          // Again
        }
      }
    }

    /**
     * Data structure to store a pair of IO streams.
     */
    private static class Streams
    {
      public DataInputStream in = null;
      public DataOutputStream out = null;
      public boolean isOpen = false;

      public void open(DataInputStream in, DataOutputStream out) 
      {
        this.in = in;
        this.out = out;
        this.isOpen = true;
      }

      public void close()
      {
        try
        {
          if (isOpen)
          {
            in.close();
            out.close();
          }
        }
        catch (IOException ioex) { }
      }
    }


    /**
     * Data structure to represent the JMS protocol header information
     */
    private static class Protocol 
    {
      private int protocol;
      private int major;
      private int minor;
      
      public Protocol() 
      { 
          this.protocol = 0;
          this.major = 0;
          this.minor = 0;
      }

      public void setProtocol(int protocol) { this.protocol = protocol; }
      public void setMajor(int major) { this.major = major; }
      public void setMinor(int minor) { this.minor = minor; }

      public int getProtocol() { return this.protocol; }
      public int getMajor() { return this.major; }
      public int getMinor() { return this.minor; }

      public void write(DataOutputStream dout) throws IOException, EOFException
      {
        dout.writeInt(protocol);
        dout.writeInt(major);
        dout.writeInt(minor);
        dout.flush();
      }
      
      public void read(DataInputStream dinp) throws Throwable
      {
        setProtocol(readCheck(dinp, "JMS HTTP Protocol", -559038634));
        setMajor(readCheck(dinp, "JMS major version", 1));
        setMinor(readCheck(dinp, "JMS minor version", 0));
      }

      public String toString()
      {
        String ret = "Protocol:\n";
        ret +=       "  protocol = " + this.getProtocol() + "\n";
        ret +=       "  major = " + this.getMajor() + "\n";
        ret +=       "  minor = " + this.getMinor() + "\n";
        return ret;
      }

      private int readCheck(DataInputStream dinp, String what, int val)
              throws Throwable
      {
        int ret = dinp.readInt();
        if (ret != val)
        {
          throw new JMSSecurityException(what +
                  "expected " + val + " found " + ret);
        }

        return ret;
      }
    }

    private final static JMSServer jmsserver = JMSServer.getServer();
    private final static JMSTraceLogger s_traceLogger = new JMSTraceLogger(HTTPJMSRequestHandler.handlerClass == null ? (HTTPJMSRequestHandler.handlerClass = loadClass("com.dorbevel.server.jms.HTTPJMSRequestHandler")) : HTTPJMSRequestHandler.handlerClass);
    static Class handlerClass;

    /** At least 8192, or the configured socketBufsize if larger */
    public static final int BUFSIZE = Math.max(8192, ((Integer)JMSServerProxy.getProxy().getPropertiesController().
        getConfigProperty("oc4j.jms.socketBufsize")).intValue());

    private static final ArrayList verifiedServers = new ArrayList();

    /** Delay for error handling, in millis */
    private static int ERROR_DELAY = 5000;

    // Counter for the error numbers written to the server log
    private static long errorSequence = 0L;

    private static synchronized long nextErrorSequence()
    {
      return ++errorSequence;
    }

    private static boolean isVerifiedServer(String targetAddress)
    {
      synchronized (verifiedServers)
      {
        return verifiedServers.contains(targetAddress);
      }
    }

    static Class loadClass(String className) { try {
try
  {
    return Class.forName(className);
  }
catch (ClassNotFoundException e)
  {
    throw new NoClassDefFoundError().initCause(e);
  }
}
 catch (Throwable t) { throw sneakyThrow(t); } }
private static<T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T { throw (T)thrown; } 
}
