package com.dorbevel.gui.server;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.client.assembler.SuffixFileFilter;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.util.FallbackResourceBundle;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.PasswordAuthentication;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.filechooser.FileFilter;

/**
 * The administration console: an assembler window whose document shows the configured servers
 * (and the local server, when one is given). The server list is kept in service-console.xml in
 * the working directory.
 */
public class ServiceConsole extends Assembler
{
  public static final ConsoleResources RESOURCES = ConsoleResources.load("serviceConsole");

  /**
   * Name of the file the server list is read from and stored to, in the working directory.
   */
  public static final String CONFIG_FILE = "service-console.xml";

  /**
   * The server handed to the document frames built while the constructor runs, because the
   * Assembler constructor creates the first document before this class's fields are set.
   */
  private static ApplicationServer launchServer;

  // No initialisers: both are set from addCustomMenus and createDocumentFrame, which run inside
  // the Assembler constructor.
  JCheckBoxMenuItem savePasswordsCheckbox;
  private ServiceConsoleConfig consoleConfig;

  protected ServiceConsole()
  {
    super("serviceconsole", RESOURCES, null, null);
  }

  public static void main(String[] args)
  {
    launch(null, true);
  }

  /**
   * Creates the console. With a server, it is shown as the local host above the configured ones.
   * The window is shown only when show is true.
   */
  public static synchronized ServiceConsole launch(ApplicationServer server, boolean show)
  {
    ServiceConsole console;

    launchServer = server;
    try
    {
      console = new ServiceConsole();
    }
    finally
    {
      launchServer = null;
    }

    if (show)
    {
      if (!console.locationSet)
      {
        console.setSize(700, 500);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        console.setLocation((screenSize.width - console.getSize().width) / 2,
                            (screenSize.height - console.getSize().height) / 2);
      }

      console.setVisible(true);
    }

    return console;
  }

  protected void addCustomMenus(JMenuBar bar)
  {
    JMenu menu = new JMenu(RESOURCES.getString("optionsMenu"));

    savePasswordsCheckbox = new JCheckBoxMenuItem(new AbstractAction(RESOURCES.getString("savePasswords"))
    {
      public void actionPerformed(ActionEvent event)
      {
        ServiceConsoleConfig config = getConsoleConfig();

        config.setSavePasswords(savePasswordsCheckbox.isSelected());
        try
        {
          config.store();
        }
        catch (IOException e)
        {
          log(e);
        }
      }
    });
    savePasswordsCheckbox.setSelected(getConsoleConfig().getSavePasswords());

    menu.add(savePasswordsCheckbox);
    bar.add(menu);
  }

  /**
   * The server list, read from CONFIG_FILE on first use. A missing or unreadable file gives an
   * empty list that is stored to the same file.
   */
  public ServiceConsoleConfig getConsoleConfig()
  {
    if (consoleConfig == null)
    {
      ServiceConsoleConfig config = new ServiceConsoleConfig();
      File file = new File(System.getProperty("user.dir"), CONFIG_FILE);

      try
      {
        if (file.exists())
          config.init(file.toURL());
        else
          config.setURL(file.toURL());
      }
      catch (Exception e)
      {
        log(e);
        config = new ServiceConsoleConfig();
        try
        {
          config.setURL(file.toURL());
        }
        catch (Exception e2)
        {
        }
      }

      consoleConfig = config;
    }

    return consoleConfig;
  }

  public AssemblerDocumentFrame createDocumentFrame()
  {
    return new ServiceConsoleDocumentFrame(this, RESOURCES.getString("title"), launchServer, getConsoleConfig());
  }

  public FileFilter getFileFilter()
  {
    return new SuffixFileFilter("Service console configuration", new String[] { ".xml" }, true);
  }

  /**
   * Selects the host with the given URL, adding it with the given login when it is not
   * configured yet.
   */
  public void focusOnHost(String url, PasswordAuthentication authentication)
  {
    AssemblerDocumentFrame selected = getSelectedFrame();
    ServiceConsoleDocumentFrame frame = (ServiceConsoleDocumentFrame)
      (selected != null ? selected : getFirstDocument());

    Host host = new Host();
    host.setURL(url);

    List servers = frame.getConfig().getServers();
    Host found = null;

    for (int i = 0; i < servers.size(); i++)
    {
      Host candidate = (Host) servers.get(i);

      if (host.getURL().equals(candidate.getURL()))
      {
        found = candidate;
        break;
      }
    }

    if (found == null)
    {
      host.setAuthentication(authentication);
      frame.addServer(host);
      found = host;
    }

    focusOn(frame, true);
    frame.focusOnHost(found);
  }

  /**
   * The console's texts. getResource is the name the console's panels use for getString.
   */
  public static class ConsoleResources extends FallbackResourceBundle
  {
    protected ConsoleResources(ResourceBundle bundle)
    {
      super(bundle);
    }

    static ConsoleResources load(String baseName)
    {
      ResourceBundle bundle = null;

      try
      {
        bundle = ResourceBundle.getBundle(baseName);
      }
      catch (MissingResourceException e)
      {
      }

      return new ConsoleResources(bundle);
    }

    public String getResource(String key)
    {
      return getString(key);
    }
  }
}
