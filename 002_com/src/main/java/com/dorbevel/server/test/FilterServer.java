/*
 * Relays TCP connections from a listening port to a fixed target host and port, and copies each
 * direction's bytes into a log file. run accepts clients one by one, opens a matching connection
 * to the target, and starts two WorkerThreads, one per direction. Both workers share a
 * SocketForwarding that closes both sockets once each direction has finished.
 */
package com.dorbevel.server.test;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class FilterServer implements Runnable
{

  private ServerSocket socket;
  private InetAddress forwardAddress;
  private int forwardPort;

  public FilterServer(ServerSocket socket, InetAddress forwardAddress, int forwardPort)
  {
    this.socket = socket;
    this.forwardAddress = forwardAddress;
    this.forwardPort = forwardPort;
  }

  public static void main(String[] args) throws Throwable
  {
    // Arguments are the listen port, then the target host, then the target port.
    FilterServer server = new FilterServer(new ServerSocket(Integer.parseInt(args[0])), InetAddress.getByName(args[1]), Integer.parseInt(args[2]));
    new Thread(server).start();
  }

  public void run()
  {
    int counter = 1;
    
    while(true)
    {
      try
      {
        Socket s = this.socket.accept();
        Socket serverSocket = null;
        
        try
        {
          System.out.println("Accepted connection from " + s);
          
          serverSocket = new Socket(this.forwardAddress, this.forwardPort);
          
          SocketForwarding forwarding = new SocketForwarding(s, serverSocket);
          // Client-to-target bytes go to request-N-in.txt and target-to-client bytes to
          // request-N-out.txt. N is incremented only after both workers start, so the first
          // relayed connection logs as request-1.
          new Thread(new WorkerThread(forwarding, s.getInputStream(), serverSocket, "request-" + counter + "-in.txt")).start();
          new Thread(new WorkerThread(forwarding, serverSocket.getInputStream(), s, "request-" + counter + "-out.txt")).start();
          
          counter++;
        }
        catch(IOException e)
        {
          // A failed connect or setup closes whatever was opened and rethrows, so the outer
          // handler prints it and the loop keeps accepting.
          try{ s.close(); }catch(IOException e2){ e2.printStackTrace(); }
          if(serverSocket != null)
          {
            try{ serverSocket.close(); }catch(IOException e2){ e2.printStackTrace(); }
          }
          throw e;
        }
      }
      catch(IOException e)
      {
        e.printStackTrace();
      }
    }
  }


  class SocketForwarding
  {

    private Socket clientSocket;
    private Socket serverSocket;
    private int sidesClosed;

    public SocketForwarding(Socket clientSocket, Socket serverSocket)
    {
      this.clientSocket = clientSocket;
      this.serverSocket = serverSocket;
    }

    /**
     * Synchronized because both workers call it; the second call closes both sockets, so neither
     * side is cut off while the other direction is still sending.
     */
    public synchronized void incrementClosed()
    {
      sidesClosed++;

      if(sidesClosed == 2)
      {
        try{ clientSocket.close();}catch(IOException e){ e.printStackTrace(); }
        try{ serverSocket.close();}catch(IOException e){ e.printStackTrace(); }
      }
    }

  }

  class WorkerThread implements Runnable
  {

    private SocketForwarding forwarding;
    private InputStream in;
    private Socket outSocket;
    private OutputStream out;
    private OutputStream fileOut;
    
    /**
     * Opens the log file immediately, so a file that cannot be created fails the setup in run and
     * closes the pair.
     */
    public WorkerThread(SocketForwarding forwarding, InputStream in, Socket outSocket, String logName) throws IOException
    {
      this.forwarding = forwarding;
      this.in = in;
      this.outSocket = outSocket;
      this.out = outSocket.getOutputStream();
      
      this.fileOut = new FileOutputStream(logName);
    }

    public void run()
    {
      byte[] buffer = new byte[4096];
      int read;
      
      try
      {
        while((read = this.in.read(buffer)) >= 0)
        {
          out.write(buffer, 0, read);
          fileOut.write(buffer, 0, read);
        }
        
        // Half-closing the output passes end-of-stream to the peer while the opposite direction
        // keeps flowing.
        try{ fileOut.close(); outSocket.shutdownOutput(); }catch(IOException e){ e.printStackTrace(); }
        
        this.forwarding.incrementClosed();
      }
      catch(IOException e)
      {
        e.printStackTrace();
        try{ fileOut.close(); }catch(IOException e2){ e2.printStackTrace(); }
        // A failed copy still counts as a finished side, so the pair is closed once the other
        // direction ends.
        this.forwarding.incrementClosed();
      }
    }


  }

}
