/*
 * Opens one socket, over TLS when secure, and sends the header of a POST that has no
 * Content-Length. It reads the response head before the constructor returns. From then on, out
 * writes more of the request body and in reads the response body, so both stay open for the life
 * of the connection. Any IOException during this setup closes the socket before it is rethrown,
 * and that includes a status other than 200.
 */
package com.dorbevel.net.http;

import com.dorbevel.net.NetworkConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.servlet.http.HttpServletResponse;

/**
 * A connection to the server through its HTTP tunnel servlet: one POST whose body and response
 * stay open and carry the data of the connection both ways. HTTP/1.0 is used so that the
 * response body comes unchunked.
 */
public class HttpTunnelConnection
  implements NetworkConnection
{
  private InetAddress address;
  private int port;
  private boolean secure;
  private Socket socket;
  private InputStream in;
  private OutputStream out;

  public HttpTunnelConnection(InetAddress address, int port, String path, boolean secure)
    throws IOException
  {
    this.address = address;
    this.port = port;
    this.secure = secure;

    socket = secure
      ? SSLSocketFactory.getDefault().createSocket(address, port)
      : new Socket(address, port);
    if (secure)
    {
      SSLParameters params = ((SSLSocket) socket).getSSLParameters();
      // Makes the TLS handshake check the server certificate against the host the socket was
      // opened for.
      params.setEndpointIdentificationAlgorithm("HTTPS");
      ((SSLSocket) socket).setSSLParameters(params);
    }

    try
    {
      out = socket.getOutputStream();
      String request = "POST " + path + " HTTP/1.0\r\n"
        + "Host: " + address.getHostName() + ":" + port + "\r\n"
        + "Content-Type: application/octet-stream\r\n"
        + "\r\n";
      out.write(request.getBytes("ISO-8859-1"));
      out.flush();

      in = new BufferedInputStream(socket.getInputStream());
      // The head is read through the same buffered stream that becomes in, so body bytes buffered
      // past the empty line stay readable.
      HttpResponseHead head = HttpResponseHead.read(in);
      // Any status but 200 is an error, and its message carries the status line.
      if (head.status != HttpServletResponse.SC_OK)
        throw new IOException("HTTP tunnel " + path + " at " + address + ":" + port
                              + " answered: " + head.statusLine);
    }
    catch (IOException e)
    {
      socket.close();
      throw e;
    }
  }

  public InputStream getInputStream()
  {
    return in;
  }

  public OutputStream getOutputStream()
  {
    return out;
  }

  public InetAddress getInetAddress()
  {
    return address;
  }

  public int getPort()
  {
    return port;
  }

  public void close()
    throws IOException
  {
    // Closing the socket ends both directions at once.
    socket.close();
  }

  public void setTimeout(int milliseconds)
    throws IOException
  {
    socket.setSoTimeout(milliseconds);
  }

  public String getTypeDescription()
  {
    return secure ? "HTTPS tunnel" : "HTTP tunnel";
  }
}
