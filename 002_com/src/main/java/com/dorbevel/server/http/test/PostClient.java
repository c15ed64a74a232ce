/*
 * Manual client that sends a fixed binary POST body to PostVerifyServlet and copies the raw HTTP
 * response to standard output.
 */
package com.dorbevel.server.http.test;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;

public class PostClient
{
  public static void main( String[] args )
    throws IOException
  {
    Socket s = new Socket( InetAddress.getByName( "post-test.example"), 80);

    DataOutputStream os = new DataOutputStream( s.getOutputStream());

    try
    {
      // The header announces 8192 bytes because the loop below writes 2048 ints of 4 big-endian
      // bytes each; under HTTP/1.0 the server closes the connection after replying.
      os.write( (
                  "POST /servlet/com.dorbevel.server.http.test.PostVerifyServlet HTTP/1.0\r\n"+
                  "Content-Length: 8192\r\n"+
                  "\r\n"+
                  "").getBytes());
      for( int i = 0; i < 2048; i++)
      {
        os.writeInt( i );
      }
    }
    catch ( IOException e )
    {
      System.err.print( e.toString() );
    }
    // Runs even if writing failed, then half-closes the socket so the server sees end of input
    // while the response can still be read.
    os.flush();
    s.shutdownOutput();

    byte buffer[] = new byte[ 4096 ];
    int  len;

    InputStream is = s.getInputStream();

    // Copies the response until read returns -1, meaning the server closed its side.
    while ( ( len = is.read( buffer, 0, buffer.length )) >= 0 )
    {
      System.out.write( buffer, 0, len );
    }
    System.out.flush();

    is.close();
    s.close();
  }
}
