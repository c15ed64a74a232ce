/*
 * Forwards requests over a raw socket to the host and port taken from the targetRoot init
 * parameter, so init has to run first. service takes the request and response from the current
 * ApplicationServerThread's handler and not from its arguments. writeOut rebuilds the request line
 * and headers from the request's raw input buffer, and the remote reply is piped back unchanged.
 * Form-login submissions are not forwarded but answered with a redirect to the referring page's
 * path, as checked by localPath.
 */
package com.dorbevel.server.http;

import com.dorbevel.io.IOUtils;
import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.util.ByteString;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is used to tunnel the incoming request onto a remote
 * http server.
 * This could be useful because for example a development machine needs
 * to access an internal, internal network http servlet.
 *
 */
public class TunnelServlet extends HttpServlet {

    /**
     * Sent as the last header so the remote server closes after its reply and the pipe in service
     * reaches end of stream.
     */
    private final static byte[] closeString = "Connection: Close\r\n".getBytes();

    private String host;
    private int    port;
    private String root;

    /**
     * We try to parse out the <code>targetRoot</code> init property at startup
     */
    public void init()
    {
        try
        {
            URL target = new URL(getInitParameter("targetRoot"));

            host = target.getHost();
            port = target.getPort();

            if (port == -1)
                port = HttpServer.DEFAULT_HTTP_PORT;

            root = target.getFile();
        }
        catch(MalformedURLException e)
        {
            // A missing or malformed targetRoot is only logged; host, port and root stay unset.
            log("TunnelServlet: targetRoot property not pointing to a valid URL", e);
        }
    }

    public void service(HttpServletRequest genericRequest,
                        HttpServletResponse genericResponse)
        throws IOException
    {
        // The cast means service works only on an ApplicationServerThread.
        DorbevelHttpServletRequest  request  = getThreadRequest();
        DorbevelHttpServletResponse response = getThreadResponse();

        if (request.defaultRequestURI.endsWith(HttpRequestHandler.FORM_LOGIN_STRING))
        {
            // intercept a login request if headers and such have
            // been correctly sent, redirect to the requested page.
            // In case of incorrct login user needs to retry the whole
            // procedure anyway.
            ByteString referer = request.getByteHeader(DorbevelHttpServletRequest.REFERER_HEADER);
            // localPath returns null for any referer it will not redirect to, which gives 400 Bad
            // Request.
            String target = referer == null ? null : localPath(referer.toString());

            if (target != null)
                response.sendRedirect(target);
            else
                response.sendError(HttpServletResponse.SC_BAD_REQUEST);
        }
        else
        {
          Socket         socket       = new Socket(InetAddress.getByName(host), port);
          try
          {
          OutputStream   socketOut    = socket.getOutputStream();
          BufferedOutputStream bufferOut = new BufferedOutputStream(socketOut);

          // Both flushes happen before reading, as the remote server answers only once it has the
          // whole request.
          writeOut(request,bufferOut);
          bufferOut.flush();
          socketOut.flush();

          IOUtils.pipe(socket.getInputStream(), response.getBasicOut());
          socket.getInputStream().close();
          socketOut.close();
          }
          finally
          {
              socket.close();
          }
        }

        response.committed = true;

        response.getBasicOut().flush();
    }


    private static String localPath(String referer)
    {
        try
        {
            String file = new URL(referer).getFile();

            if (file.length() == 0)
                return "/";

            // A path starting with // or /\ is refused because a browser may read it as naming
            // another host.
            if (file.startsWith("/") && !file.startsWith("//") && !file.startsWith("/\\"))
                return file;
        }
        catch(MalformedURLException e)
        {
        }

        return null;
    }

    private final void writeOut(DorbevelHttpServletRequest request,
                                OutputStream out)
        throws IOException
    {
        try
        {
            out.write(request.getInput(),
                      request.headerStartPos,
                      request.headerLineRealLength);

            out.write('\r');
            out.write('\n');

            // Each stored length counts its own two prefix bytes: a value of 12 writes 10 bytes
            // from lineStart+2 and moves lineStart on by 12.
            int   lineStart = request.headerLineLength;
            int   linePos   = lineStart+2;
            byte[] line     = request.getInput();

            // each header line is prefixed by its two-byte little-endian length
            while (true)
            {
                int lineLength = ((line[lineStart] & 0xff) +
                                  (((int)line[lineStart+1] * 256)));

                // A zero length ends the headers; Connection: Close and a blank line finish the
                // forwarded request.
                if (lineLength == 0)
                {
                    out.write(closeString);
                    out.write('\r');
                    out.write('\n');

                    break;
                }
                else
                {
                    out.write(line, linePos,      lineLength-2);
                    out.write('\r');
                    out.write('\n');

                    lineStart = lineStart+lineLength;
                    linePos   = lineStart + 2;
                }
            }
        }
        catch(ArrayIndexOutOfBoundsException ignore)
        {
        }

    }

    protected DorbevelHttpServletRequest getThreadRequest()
    {
        return ((ApplicationServerThread)Thread.currentThread()).httpHandler.request;
    }

    protected DorbevelHttpServletResponse getThreadResponse()
    {
        return ((ApplicationServerThread)Thread.currentThread()).httpHandler.response;
    }



}
