package com.dorbevel.server.http;

import com.dorbevel.util.SystemUtils;
import com.dorbevel.util.ThreadPool;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * Accepts AJP connections and hands each one to an
 * <CODE>AJPRequestHandler</CODE> running on the server's thread pool.
 * <P>
 * In case of virtual hosting, there might be more than one
 * <CODE>{@link HttpSite }</CODE> per listener.
 * <P>
 * Here are the (system) variables and their default settings:
 * <TABLE BORDER="1" CELLPADDING="2" CELLSPACING="0" ALIGN="CENTER">
 * <TR>
 * <TH><CODE>ajp.tcpnodelay</CODE></TH>
 * <TD><CODE>true</CODE></TD>
 * </TR>
 * <TR>
 * <TH><CODE>ajp.keepalive</CODE></TH>
 * <TD><CODE>false</CODE></TD>
 * </TR>
 * <TR>
 * <TH><CODE>ajp.sotimeout</CODE></TH>
 * <TD><CODE>0</CODE></TD>
 * </TR>
 * </TABLE>
 * 
 * @see HttpServer
 * @see HttpSite
 */
public class AJPConnectionListener extends HttpConnectionListener
{
    private final static boolean DEBUG = false;
    public static final boolean AJP_TCPNODELAY = SystemUtils.getSystemBoolean("ajp.tcpnodelay",
                                                                              true);

    public static final boolean AJP_KEEPALIVE = SystemUtils.getSystemBoolean("ajp.keepalive",
                                                                             false);
    /**
     * A value of 0 means reads on accepted sockets never time out.
     */
    public static final int     AJP_SOTIMEOUT = SystemUtils.getSystemInteger("ajp.sotimeout",
                                                                             0);

    public AJPConnectionListener(HttpServer server,
                                 InetAddress address,
                                 HttpSiteConfig config)
      throws IOException, InstantiationException
    {
        super(server, address, config);
    }

    /**
     * Replaces an existing site that equals the given one for AJP instead of
     * adding a duplicate.
     */
    public void add(HttpSite site)
    {
        if (site == null)
            return;

        // Sites are matched with equalsAjp rather than equals. A match is overwritten in place, so
        // the array keeps its length.
        if (this.sites != null)
            for (int i = 0; i < this.sites.length; i++)
                if (site.equalsAjp(this.sites[i]))
                {
                    // replace the matching site
                    // so duplicates will not happen
                    this.sites[i] = site;
                    return;
                }

        super.add(site);
    }

    /**
     * Accept loop for AJP connections; does not call super.run().
     */
    public void run()
    {
        // Returns without accepting anything if the listener never becomes alive.
        if (!waitForAlive())
            return;

        Thread.currentThread().setName("AJPConnectionListener " + Arrays.asList(this.sites));

        ThreadPool threadPool = server.getApplicationServer().getThreadPool();
        // The start time lets SSL errors in the first 2000 ms be treated as fatal.
        long started = System.currentTimeMillis();

        while (alive)
        {
            Socket clientSocket = null;
            try
            {
                clientSocket = socket.accept();

                if (this.isSecure())
                {
                }

                // Options come from the ajp.* system properties and are set before the handler
                // receives the socket.
                clientSocket.setTcpNoDelay(AJPConnectionListener.AJP_TCPNODELAY);
                clientSocket.setKeepAlive(AJPConnectionListener.AJP_KEEPALIVE);
                clientSocket.setSoTimeout(AJPConnectionListener.AJP_SOTIMEOUT);

                AJPRequestHandler handler;

                handler = new AJPRequestHandler(server);
                handler.init(clientSocket, this);
                // Each connection gets a new handler run on the shared pool. The local reference
                // is then cleared, so the loop holds none.
                threadPool.launch(handler);
                handler = null;
            }

            catch (IOException e)
            {
                if (clientSocket != null)
                {
                    try
                    {
                        clientSocket.close();
                    }
                    catch (IOException ignored)
                    {
                    }
                }

                // an SSL failure right after start-up stops the listener
                if (System.currentTimeMillis() < started + 2000
                    && e.getClass().getName().toLowerCase().indexOf("ssl") >= 0)
                {
                    // SSL errors are recognised only by the exception class name containing "ssl".
                    // Other IOExceptions, and SSL ones after 2000 ms, leave the loop accepting.
                    alive = false;
                    server.log("Error listening to SSLServerSocket: "
                               + e.getMessage());
                    System.err.println("Error listening to SSLServerSocket: "
                                       + e.getMessage());
                }

                // Returns whenever alive is false at this point, whatever cleared it.
                if (!alive)
                    return;
            }
        }
    }
}
