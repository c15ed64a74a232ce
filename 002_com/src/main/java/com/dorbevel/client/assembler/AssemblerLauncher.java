package com.dorbevel.client.assembler;

import com.dorbevel.client.clientassembler.ClientAssembler;
import com.dorbevel.client.connectorassembler.ConnectorAssembler;
import com.dorbevel.client.earassembler.EARAssembler;
import com.dorbevel.client.eardeployer.ApplicationInstallationClient;
import com.dorbevel.client.ejbassembler.EJBAssembler;
import com.dorbevel.client.taglibassembler.TaglibAssembler;
import com.dorbevel.client.webappassembler.WebAppAssembler;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.server.AddServerAction;
import com.dorbevel.gui.server.ApplicationServerInteractor;
import com.dorbevel.gui.server.HostTreeNode;
import com.dorbevel.gui.server.ServiceConsole;
import com.dorbevel.gui.server.ServiceConsoleDocumentFrame;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.util.ConfigUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class AssemblerLauncher {
  public static void exit() {
    System.exit(0);
  }

  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Throwable t) {
    }

    if (args.length < 1) {
      System.err.println("Usage: java -jar assemblerlauncher.jar <path>");
      exit();

      return;
    }

    String path = args[0];

    boolean deploy = false;

    if (path.equals("-deploy")) {
      if (args.length < 2) {
        System.err.println("Usage: java -jar assemblerlauncher.jar -deploy [path] <server URL (optional)> <deployment name (optional)>");
        exit();

        return;
      }

      path = args[1];
      deploy = true;
    }

    try {
      path = new File(
          ConfigUtils.getURL(new File(".").toURL(), path).getFile()
      ).getCanonicalFile().getPath();
    } catch (IOException e) {
      // nop
    }

    String classPath = System.getProperty("java.class.path");

    if (classPath != null) {
      StringTokenizer st = new StringTokenizer(classPath, File.pathSeparator);

      while (st.hasMoreElements()) {
        String n = st.nextToken();

        if (n.indexOf("assemblerlauncher.jar") >= 0) {
          try {
            URL fileURL = ConfigUtils.getURL(new File(".").toURL(), n);
            String userDir = new File(
                ConfigUtils.getURL(fileURL, "").getFile()
            ).getCanonicalFile().getPath();

            System.setProperty("user.dir", userDir);
          } catch (IOException e) {
            // nop
          }
        }
      }
    }

    final File file = new File(path);

    if (deploy) {
      try {
        String predefinedServer = args.length > 2 ? args[2] : null;
        String predefinedDeploymentName = args.length > 3 ? args[3] : null;

        if ((predefinedServer != null) && !predefinedServer.endsWith("/")) {
          predefinedServer = predefinedServer + "/";
        }

        ServiceConsole serviceConsole = ServiceConsole.launch(null, false);
        ServiceConsoleDocumentFrame document = (ServiceConsoleDocumentFrame)serviceConsole.getFirstDocument();

        if ((document.getHostsNode().getChildCount() == 0) && (predefinedServer == null)) {
          // Add some server, quickly ;-)
          AddServerAction addServerAction = new AddServerAction(serviceConsole, "Add Server");
          addServerAction.actionPerformed(new ActionEvent(serviceConsole, 0, ""));
        }

        String[] list = new String[document.getHostsNode().getChildCount() + 1];

        for (int x = 0; x < (list.length - 1); ++x) {
          list[x] = document.getHostsNode().getChildAt(x).toString();
        }

        list[list.length - 1] = "<new server>";

        Object server = predefinedServer == null ? JOptionPane.showInputDialog(
            null, "Select server to deploy to", "Select server to deploy to", JOptionPane.QUESTION_MESSAGE, null, list, null
        ) : predefinedServer;

        if (server == null) {
          exit();

          return;
        }

        HostTreeNode hostTreeNode = null;

        if (!server.equals("<new server>")) {
          for (int x = 0; x < (list.length - 1); ++x) {
            if (document.getHostsNode().getChildAt(x).toString().equals(server.toString())) {
              hostTreeNode = (HostTreeNode)document.getHostsNode().getChildAt(x);

              break;
            }
          }

          if (hostTreeNode == null) {
            // we use the predefinedServer - create
            int originalChildCount = document.getHostsNode().getChildCount();
            AddServerAction addServerAction = new AddServerAction(
                serviceConsole, "Add Server", (String)server
            );
            addServerAction.actionPerformed(new ActionEvent(serviceConsole, 0, ""));

            if (document.getHostsNode().getChildCount() != (originalChildCount + 1)) {
              exit();

              return;
            }

            hostTreeNode = (HostTreeNode)document.getHostsNode().getChildAt(originalChildCount);
          }
        } else {
          int originalChildCount = document.getHostsNode().getChildCount();
          AddServerAction addServerAction = new AddServerAction(serviceConsole, "Add Server");
          addServerAction.actionPerformed(new ActionEvent(serviceConsole, 0, ""));

          if (document.getHostsNode().getChildCount() != (originalChildCount + 1)) {
            exit();

            return;
          }

          hostTreeNode = (HostTreeNode)document.getHostsNode().getChildAt(originalChildCount);
        }

        if (hostTreeNode == null) {
          exit();

          return;
        }

        ApplicationServerInteractor interactor = hostTreeNode.getHost().getInteractor();

        if (interactor != null) {
          Thread deployment = new Thread(
              new ApplicationInstallationClient(
                  interactor, file, predefinedDeploymentName, true, null
              )
          );

          deployment.start();
          deployment.join();
        }

        GUIUtils.exitApplication(0);
      } catch (IOException ioe) {
        JOptionPane.showMessageDialog(
            null, ioe.getMessage(), "IO Error", JOptionPane.ERROR_MESSAGE
        );
      } catch (InterruptedException ie) {
      }
    } else {
      Context container;

      try {
        container = ContextUtils.getContext(file.toURL(), true);
      } catch (IOException ioe) {
        System.err.println(
            new StringBuffer().append("IO Error: ").append(ioe.getMessage()).toString()
        );
        exit();

        return;
      }

      args = new String[]{path};

      try {
        container.lookup("META-INF/ejb-jar.xml");

        EJBAssembler.main(args);

        return;
      } catch (NamingException ne) {
      }

      try {
        container.lookup("META-INF/application.xml");

        EARAssembler.main(args);

        return;
      } catch (NamingException ne) {
      }

      try {
        container.lookup("META-INF/application-client.xml");

        ClientAssembler.main(args);

        return;
      } catch (NamingException ne) {
      }

      try {
        container.lookup("WEB-INF/web.xml");

        WebAppAssembler.main(args);

        return;
      } catch (NamingException ne) {
      }

      try {
        container.lookup("META-INF/ra.xml");

        ConnectorAssembler.main(args);

        return;
      } catch (NamingException ne) {
      }

      try {
        container.lookup("META-INF/taglib.tld");

        TaglibAssembler.main(args);

        return;
      } catch (NamingException ne) {
      }

      if (path.endsWith(".war")) {
        WebAppAssembler.main(args);

        return;
      }

      if (path.endsWith(".ear")) {
        EARAssembler.main(args);

        return;
      }

      if (path.endsWith(".rar")) {
        ConnectorAssembler.main(args);

        return;
      }

      if (path.endsWith(".tld")) {
        TaglibAssembler.main(args);

        return;
      }

      Object type = JOptionPane.showInputDialog(
          null, "No type of module was found, select type to create.", "", JOptionPane.QUESTION_MESSAGE, null, new String[]{"Application", "EJB-Jar", "Web-Application", "Application-Client", "Connector-Archive", "Tag-Library"}, "Application"
      );

      if (type == null) {
        exit();

        return;
      }

      String typeString = type.toString();

      if (typeString.equalsIgnoreCase("Application")) {
        EARAssembler.main(args);
      } else if (typeString.equalsIgnoreCase("EJB-Jar")) {
        EJBAssembler.main(args);
      } else if (typeString.equalsIgnoreCase("Web-Application")) {
        WebAppAssembler.main(args);
      } else if (typeString.equalsIgnoreCase("Application-Client")) {
        ClientAssembler.main(args);
      } else if (typeString.equalsIgnoreCase("Connector-Archive")) {
        ConnectorAssembler.main(args);
      } else if (typeString.equalsIgnoreCase("Tag-Library")) {
        TaglibAssembler.main(args);
      }
    }
  }
}
