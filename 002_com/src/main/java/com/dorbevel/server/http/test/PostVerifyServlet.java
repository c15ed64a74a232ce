/*
 * Servlet that checks a POST body made of the ints 0 to 2047 written in order, as PostClient
 * sends, then writes "Done" or the first mismatching position to the response.
 */
package com.dorbevel.server.http.test;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PostVerifyServlet
  extends HttpServlet
{
  public PostVerifyServlet()
  {
  }

  public void doPost( HttpServletRequest request,
                      HttpServletResponse response )
    throws IOException
  {
    try
    {
      byte [] data = new byte[ 8192 ];
      int     off = 0;

      // Reads exactly 8192 bytes in pieces of at most 1111 to exercise partial reads. With full
      // reads the offset steps through 1111, 2222 and on to 7777, then a last piece of 415
      // completes the body.
      while ( off < 8192)
      {
        int cnt = 8192 - off;

        if ( cnt > 1111 ) cnt = 1111;
        int read = request.getInputStream().read( data, off, cnt );
        // A body shorter than 8192 bytes ends the loop with an IOException naming the offset
        // reached.
        if ( read < 0 ) throw new IOException( "EOF at "+off+"..." );
        off += read;
      }

      DataInputStream dis = new DataInputStream( new ByteArrayInputStream( data));

      for( int j = 0; j < 2048; j++ )
      {
        System.out.println("Line: " + j );
        // Each 4-byte big-endian int must equal its position j; the first mismatch is reported to
        // the console and the response, then thrown.
        if ( dis.readInt() != j )
        {
          System.out.println( "Error in post at " + j);
          response.getWriter().println( "Error in post at " + j);
          throw new InternalError( "Error in post at " + j);
        }
      }
      System.out.println("Done");
      response.getWriter().println( "Done" );
    } catch (Throwable e)
    {
      // Catching Throwable keeps both the IOException and the InternalError inside doPost; each
      // only prints a stack trace, so the client sees whatever was already written.
      e.printStackTrace();
    }

  }
}
