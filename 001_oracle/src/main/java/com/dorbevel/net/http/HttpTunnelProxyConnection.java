/*
 * Emulates a stream connection with a series of short HTTP POSTs. Written bytes collect in
 * pending, and each flush runs exchange. Exchange opens a new socket, posts the bytes Base64
 * encoded with the cookies gathered so far, and appends the decoded response body to received.
 * Readers wait on received until an exchange or close wakes them, so server data arrives only
 * after this side flushes. The pending lock guards the write buffer, the received lock guards the
 * read buffer, receivedPos and closed, and exchange holds the object lock so only one POST runs at
 * a time.
 */
package com.dorbevel.net.http;

import com.dorbevel.io.SimpleBase64InputStream;
import com.dorbevel.io.SimpleBase64OutputStream;
import com.dorbevel.net.NetworkConnection;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.servlet.http.HttpServletResponse;

/**
 * A connection to the server through its HTTP tunnel proxy servlet, for the way through HTTP
 * proxies that pass only complete requests: what is written is sent, Base64 encoded, as the body
 * of one POST when the stream is flushed, and the response body (Base64 as well) is what the
 * server wrote back. The session cookie of the first response ties the POSTs together.
 */
public class HttpTunnelProxyConnection
  implements NetworkConnection
{
  private InetAddress address;
  private int port;
  private String path;
  private boolean secure;
  /**
   * Read timeout in milliseconds, 0 for none; it bounds both the wait inside read and the socket
   * of each later exchange.
   */
  private int timeout;

  /** cookie name -> "name=value" */
  private final Map cookies = new LinkedHashMap();

  private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
  private final ByteArrayOutputStream received = new ByteArrayOutputStream();
  /**
   * Position in received of the next byte to return; the bytes before it were already handed out.
   */
  private int receivedPos;
  /**
   * Set by close. Readers stop waiting and get -1 once received is drained, and later exchanges
   * throw.
   */
  private boolean closed;

  private final OutputStream out = new OutputStream()
  {
    public void write(int b)
    {
      synchronized (pending)
      {
        pending.write(b);
      }
    }

    public void write(byte[] b, int off, int len)
    {
      synchronized (pending)
      {
        pending.write(b, off, len);
      }
    }

    public void flush()
      throws IOException
    {
      // Flushing is what sends. Without it, written bytes stay in pending and no answer can arrive
      // for a reader.
      exchange();
    }

    public void close()
      throws IOException
    {
      HttpTunnelProxyConnection.this.close();
    }
  };

  private final InputStream in = new InputStream()
  {
    public int read()
      throws IOException
    {
      byte[] one = new byte[1];
      return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
    }

    public int read(byte[] b, int off, int len)
      throws IOException
    {
      synchronized (received)
      {
        // The deadline is fixed once per read, so wake-ups with nothing new do not extend the
        // timeout; wait(0) waits until notified.
        long deadline = timeout > 0 ? System.currentTimeMillis() + timeout : 0;
        while (received.size() - receivedPos == 0)
        {
          // Data already buffered is still returned after close; -1 comes only when nothing is
          // left.
          if (closed)
            return -1;
          try
          {
            long wait = deadline == 0 ? 0 : deadline - System.currentTimeMillis();
            if (deadline != 0 && wait <= 0)
              throw new InterruptedIOException("Read timed out");
            received.wait(wait);
          }
          catch (InterruptedException e)
          {
            throw new InterruptedIOException("Interrupted");
          }
        }
        // Copies the whole buffer and returns at most len bytes from receivedPos. Once everything
        // is consumed the buffer is reset, so it does not grow across exchanges.
        byte[] data = received.toByteArray();
        int count = Math.min(len, data.length - receivedPos);
        System.arraycopy(data, receivedPos, b, off, count);
        receivedPos += count;
        if (receivedPos == data.length)
        {
          received.reset();
          receivedPos = 0;
        }
        return count;
      }
    }

    public int available()
    {
      synchronized (received)
      {
        return received.size() - receivedPos;
      }
    }
  };

  public HttpTunnelProxyConnection(InetAddress address, int port, String path, boolean secure)
  {
    this.address = address;
    this.port = port;
    this.path = path;
    this.secure = secure;
  }

  /**
   * Sends what was written since the last exchange and takes in the answer of the server.
   * Nothing is sent when nothing was written.
   */
  private synchronized void exchange()
    throws IOException
  {
    // The snapshot and reset happen under the pending lock, so bytes written while the POST runs
    // go into the next exchange.
    byte[] data;
    synchronized (pending)
    {
      if (pending.size() == 0)
        return;
      data = pending.toByteArray();
      pending.reset();
    }
    if (closed)
      throw new IOException("Connection closed");

    // The whole body is built in memory first, because the request must state its Content-Length
    // before the body.
    ByteArrayOutputStream encoded = new ByteArrayOutputStream();
    SimpleBase64OutputStream base64 = new SimpleBase64OutputStream(encoded);
    base64.write(data, 0, data.length);
    base64.flush();
    byte[] body = encoded.toByteArray();

    // Each exchange uses a new socket, which the finally block closes. For HTTPS, endpoint
    // identification makes the handshake check the certificate against the host.
    Socket socket = secure
      ? SSLSocketFactory.getDefault().createSocket(address, port)
      : new Socket(address, port);
    if (secure)
    {
      SSLParameters params = ((SSLSocket) socket).getSSLParameters();
      params.setEndpointIdentificationAlgorithm("HTTPS");
      ((SSLSocket) socket).setSSLParameters(params);
    }
    try
    {
      if (timeout > 0)
        socket.setSoTimeout(timeout);

      StringBuffer request = new StringBuffer();
      request.append("POST ").append(path).append(" HTTP/1.0\r\n");
      request.append("Host: ").append(address.getHostName()).append(':').append(port).append("\r\n");
      request.append("Content-Type: text/plain\r\n");
      request.append("Content-Length: ").append(body.length).append("\r\n");
      // Cookies are sent as "name=value" pairs joined with "; ", in the order they were first
      // received.
      if (!cookies.isEmpty())
      {
        request.append("Cookie: ");
        for (Iterator i = cookies.values().iterator(); i.hasNext();)
        {
          request.append((String)i.next());
          if (i.hasNext())
            request.append("; ");
        }
        request.append("\r\n");
      }
      request.append("\r\n");

      OutputStream socketOut = socket.getOutputStream();
      socketOut.write(request.toString().getBytes("ISO-8859-1"));
      socketOut.write(body);
      socketOut.flush();

      InputStream socketIn = new BufferedInputStream(socket.getInputStream());
      HttpResponseHead head = HttpResponseHead.read(socketIn);
      if (head.status != HttpServletResponse.SC_OK)
        throw new IOException("HTTP tunnel " + path + " at " + address + ":" + port
                              + " answered: " + head.statusLine);

      // Only the part before the first ';' is kept, keyed by the cookie name. For example,
      // "sid=abc; Path=/" stores "sid=abc", and a later cookie of the same name replaces that
      // value in its place.
      List setCookies = head.getHeaders("Set-Cookie");
      for (int i = 0; i < setCookies.size(); i++)
      {
        String cookie = (String)setCookies.get(i);
        int semicolon = cookie.indexOf(';');
        String pair = (semicolon < 0 ? cookie : cookie.substring(0, semicolon)).trim();
        int equals = pair.indexOf('=');
        if (equals > 0)
          cookies.put(pair.substring(0, equals), pair);
      }

      List lengths = head.getHeaders("Content-Length");
      ByteArrayOutputStream answer = new ByteArrayOutputStream();
      byte[] buffer = new byte[2048];
      // With Content-Length the body is read to exactly that many bytes, and an early end is an
      // error. Without it, reading runs to the end of the stream.
      int remaining = lengths.isEmpty() ? -1 : Integer.parseInt((String)lengths.get(0));
      while (remaining != 0)
      {
        int n = socketIn.read(buffer, 0, remaining < 0 ? buffer.length : Math.min(buffer.length, remaining));
        if (n < 0)
        {
          if (remaining > 0)
            throw new IOException("HTTP tunnel response ended early");
          break;
        }
        answer.write(buffer, 0, n);
        if (remaining > 0)
          remaining -= n;
      }

      InputStream decoder = new SimpleBase64InputStream(new ByteArrayInputStream(answer.toByteArray()));
      ByteArrayOutputStream decoded = new ByteArrayOutputStream();
      int n;
      // Decodes until the decoder returns no more bytes.
      while ((n = decoder.read(buffer, 0, buffer.length)) > 0)
        decoded.write(buffer, 0, n);

      // Appends the decoded answer and wakes every reader blocked in read.
      synchronized (received)
      {
        received.write(decoded.toByteArray());
        received.notifyAll();
      }
    }
    finally
    {
      socket.close();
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

  /**
   * No socket stays open between exchanges, so closing only marks the connection and wakes waiting
   * readers.
   */
  public void close()
  {
    synchronized (received)
    {
      closed = true;
      received.notifyAll();
    }
  }

  /**
   * Takes effect from the next read call and the next exchange.
   */
  public void setTimeout(int milliseconds)
  {
    timeout = milliseconds;
  }

  public String getTypeDescription()
  {
    return secure ? "HTTPS proxy tunnel" : "HTTP proxy tunnel";
  }
}
