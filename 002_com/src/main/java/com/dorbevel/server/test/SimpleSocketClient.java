/*
 * Sends two pipelined HTTP GET requests in one write to port 80 on the local host and echoes the
 * raw response bytes until the server closes. It then fetches the same page three times through
 * URLConnection and pipes each body to standard output.
 */
package com.dorbevel.server.test;

import com.dorbevel.io.IOUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

public class SimpleSocketClient
{
  public static void main(String[] args) throws Throwable
  {
    PrintStream out = System.out; 
    
    Socket socket = new Socket(InetAddress.getLocalHost(), 80);
    
    OutputStream outp = socket.getOutputStream();
    
    // Both requests are in one write, and a blank line ends each one, so the server has to handle
    // pipelined keep-alive requests on one connection.
    outp.write(
      ("GET /small.html HTTP/1.1\r\n" +
      "Accept: image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/pdf, */*\r\n" +
      "Accept-Language: sv\r\n" +
      "Accept-Encoding: gzip, deflate\r\n" +
      "User-Agent: Mozilla/4.0 (compatible; MSIE 5.01; Windows NT 5.0)\r\n" +
      "Host: webhost.example\r\n" +
      "Connection: keep-alive\r\n" +
      "\r\n" +
      "GET /small.html HTTP/1.1\r\n" +
      "Connection: Keep-Alive\r\n" +
      "Header: Dummy\r\n" +
      "\r\n")
    .getBytes());
    
    InputStream input = socket.getInputStream();
    
    int i = 0;
    
    // Reading stops only at end of stream, so this waits until the server closes the connection.
    while((i = input.read()) != -1)
    {
      out.write(i);
    }
    
    out.flush();
    
    outp.close();
    socket.close();
    
    out.println("***************************");
    out.println("Testing URLConnection");
    out.println("***************************");
    
    URL url = new URL("http://localhost/small.html");
    
    for(i = 0; i < 3; i++)
    {
      URLConnection con = url.openConnection();
      
      input = con.getInputStream();
      
      IOUtils.pipe(input, System.out);
      input.close();
    }
  }
}
