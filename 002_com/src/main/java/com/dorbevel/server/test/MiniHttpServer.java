/*
 * Answers every connection on a port with the full contents of the file httpOut2.log, whatever the
 * client sent, then closes the socket. Connections are served one at a time on the calling thread.
 */
package com.dorbevel.server.test;

import com.dorbevel.io.IOUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class MiniHttpServer
{

  private ServerSocket socket;

  public MiniHttpServer(ServerSocket socket)
  {
    this.socket = socket;
  }

  public static void main(String[] args) throws Throwable
  {
    MiniHttpServer server = new MiniHttpServer(new ServerSocket(Integer.parseInt(args[0])));
    server.run();
  }

  public void run()
  {
    while(true)
    {
      try
      {
        Socket s = this.socket.accept();
        try
        {
          System.out.println("Connection from: " + s);
          
          // The request is never read; the stream is only fetched.
          s.getInputStream();
          OutputStream out = s.getOutputStream();
          
          byte[] content = IOUtils.getContent(new FileInputStream("httpOut2.log"));
          System.out.println("writing: " + content.length);
          
          out.write(content);
        }
        finally
        {
          System.out.println("Closing socket");
          
          // Closed in finally, so a missing or unreadable file still releases the connection
          // before the loop accepts again.
          s.close();
          
          System.out.println("Closed socket");
        }
      }
      catch(IOException e)
      {
        e.printStackTrace();
      }
    }
  }

}
