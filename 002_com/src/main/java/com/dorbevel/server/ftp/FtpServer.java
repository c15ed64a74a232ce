/*
 * Minimal FTP control-channel listener that runs as a daemon thread and serves one client at a
 * time. The constructor binds the port and starts the thread itself. run then accepts sockets
 * until one sends USER followed by PASS (any password passes), and answers REST, PWD, TYPE, PORT
 * and QUIT on that connection until it quits or disconnects. No data connection is ever opened. A
 * static instance field is shared by getFtpServer, main and destroy.
 */
package com.dorbevel.server.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

public class FtpServer extends Thread
{
  public static final int DEFAULT_PORT = 21;

  /**
   * Transfer-mode codes held in run's per-session mode variable and set by the TYPE command.
   */
  public static final int MODE_AUTO = 0;
  public static final int MODE_BINARY = 1;
  public static final int MODE_ASCII = 2;

  /**
   * Shared instance: getFtpServer reuses it while its thread is alive, and destroy clears it.
   */
  private static FtpServer server = null;

  private ServerSocket serverSocket;

  /**
   * Port this instance was built for. main compares it to avoid starting a second server on the
   * same port.
   */
  int port;

  /**
   * Returns the current instance if its thread is still alive. Otherwise it builds a new one on
   * port 21, whose constructor binds and starts it.
   */
  public static FtpServer getFtpServer()
  {
    if ( server == null || !server.isAlive() )
      server = new FtpServer();

    return server;
  }


  /**
   * The optional first argument is the port, and an unparsable value silently falls back to 21.
   * join blocks while the server thread runs. If binding failed, the thread was never started and
   * join returns at once.
   */
  public static void main(String[] args)
    throws InterruptedException
  {
    int port = DEFAULT_PORT;

    if (args.length > 0)
    {
      try
      {
        port = Integer.parseInt(args[0]);
      }
      catch (Exception e)
      {
      }
    }

    if (server != null && server.port == port)
    {
      System.out.println("FtpServer: Already running on that port");
      return;
    }

    server = new FtpServer(port);
    server.join();
  }

  public FtpServer()
  {
    this(DEFAULT_PORT);
  }

  /**
   * The thread gets its own thread group and is a daemon, so it does not keep the JVM alive on its
   * own. If the bind fails, the constructor logs the error and returns without starting the
   * thread.
   */
  public FtpServer(int port)
  {
    super(new ThreadGroup("FtpServer"), "FtpServer");

    setDaemon(true);

    this.port = port;

    try
    {
      serverSocket = new ServerSocket(port);
    }
    catch (IOException e)
    {
      System.out.println("FtpServer: Could not bind port " + port + " (" + e.getMessage() + ")");
      return;
    }

    System.out.println("FtpServer: Listening on port " + port);

    start();
  }

  public void run()
  {
    // Each pass serves one client session. Once destroy closes the socket, accept throws, the
    // error is logged, and this check ends the loop.
    while (!serverSocket.isClosed())
    {
      try
      {
        Socket socket;
        PrintWriter writer;
        BufferedReader reader;
        String inputLine;
        // Session state is reset for each new client.
        boolean anonAccess = false;
        String currentDirectory = "/";

        int mode = MODE_AUTO;

        // Login loop: keeps accepting connections until one sends USER and then PASS as its first
        // two lines. Any other opening closes that socket and waits for the next client.
        while (true)
        {
          socket = serverSocket.accept();

          writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
          reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

          writer.println("220. server Dorbevel FTP Service 0.1");
          writer.flush();

          // The command is matched case-insensitively, but only at the start of the line. The user
          // name is everything after the five-character prefix, so "USER bob" gives "bob".
          if ((inputLine = reader.readLine()) != null && inputLine
            .toUpperCase().indexOf("USER ") == 0)
          {
            String user = inputLine.substring(5);

            if (user.equals("anonymous"))
            {
              anonAccess = true;
              writer.println("331. Anonymous access allowed, send identity (e-mail) as password.");
              writer.flush();
            }
            else
            {
              anonAccess = false;
              writer.println("331 Password required for " + user + ".");
              writer.flush();
            }
          }
          else
          {
            socket.close();

            continue;
          }

          if ((inputLine = reader.readLine()) != null && inputLine
            .toUpperCase().indexOf("PASS ") == 0)
          {
            // any password is accepted
            break;
          }

          socket.close();
        }

        writer.println((anonAccess ? "230-" : "230 ") + "Welcome to the Dorbevel FTP service");

        if (anonAccess)
          writer.println("230 Anonymous user logged in.");

        writer.flush();

        StringTokenizer t;
        String command;

        // Command loop for the logged-in client. It ends on QUIT, or when readLine returns null
        // because the client closed the stream.
        while (true)
        {
          inputLine = reader.readLine();
          if (inputLine == null)
            break;
          System.out.println(inputLine);
          // Tokenizes on whitespace. A blank line yields no tokens and is ignored.
          t = new StringTokenizer(inputLine);

          if (!t.hasMoreElements())
            continue;

          command = t.nextToken().toUpperCase();

          // Only restart offset 0 is accepted. A non-numeric offset is treated as 0, so "REST x"
          // still answers 350.
          if (command.equals("REST")) {
            if (!t.hasMoreElements())
            {
              writer.println("500 'REST': Invalid number of parameters");
              writer.flush();
              continue;
            }
            int p;

            try
            {
              p = Integer.parseInt(t.nextToken());
            }
            catch (NumberFormatException e)
            {
              p = 0;
            }

            if (p != 0)
            {
              writer.println("504 Reply marker must be 0.");
              writer.flush();
              continue;
            }

            writer.println("350 Restarting at 0.");
            writer.flush();
          }
          else if (command.equals("PWD"))
          {
            writer.println("257 \"" + currentDirectory + "\" is current directory.");
            writer.flush();
          }
          else if (command.equals("TYPE"))
          {
            if (!t.hasMoreElements())
            {
              writer.println("500 'TYPE': Invalid number of parameters");
              writer.flush();
              continue;
            }

            String param = t.nextToken();

            if (param.equals("A"))
              mode = MODE_AUTO;
            else if (param.equals("I"))
              mode = MODE_ASCII;
            else
            {
              writer.println("500 '" + command + " " + param + "' : command not understood");
              writer.flush();
              continue;
            }

            writer.println("200 Type set to " + param + ".");
            writer.flush();
          }
          else if (command.equals("PORT"))
          {
            if (!t.hasMoreElements())
            {
              writer.println("500 'PORT': Invalid number of parameters");
              writer.flush();
              continue;
            }

            // The reply always reports success, and no connection to the given address is made.
            t = new StringTokenizer(t.nextToken(), ",");
            writer.println("200 PORT command successful.");
            writer.flush();
          }
          else if (command.equals("QUIT"))
          {
            writer.println("221 Goodbye.");
            writer.flush();
            break;
          }
          else
          {
            writer.println("500 '" + command + "' : command not understood");
            writer.flush();
          }
        }

        // Closing the client socket returns to the outer loop for the next client.
        socket.close();
      }
      catch (IOException e)
      {
        // An I/O error during accept or during one session ends only that pass. The outer loop
        // keeps going while the server socket is open.
        System.err.println("FtpServer: " + e);
      }
    }
  }

  /**
   * Closes the listening socket, which ends run. It clears the shared instance only if that
   * instance is this one, so a newer server stays registered.
   */
  public void destroy()
  {
    try
    {
      serverSocket.close();
    }
    catch ( IOException e )
    {
    }

    if ( server == this )
      server = null;
  }
}
