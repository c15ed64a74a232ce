/*
 * Main window of a Swing deployment tool that remembers the last package file between runs in an
 * "ejbdeployer.config" properties file in the working directory. The constructor builds a
 * single-cell content pane and a File menu, then reads the config. Exiting from the menu or
 * closing the window both go through close, which saves the config and ends the JVM.
 */
package com.dorbevel.client.ejbdeployer.old;

import com.dorbevel.client.eardeployer.ApplicationInstallationClient;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.awt.GridLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class EJBDeployer extends JFrame
{
  /**
   * Loaded when the class is initialised; a missing bundle, or a missing key looked up later,
   * fails with MissingResourceException. The info panel also reads its labels from here.
   */
  public static ResourceBundle RESOURCES =
    ResourceBundle.getBundle("com/dorbevel/client/ejbdeployer/EJBDeployer");
  
  protected EJBPackage               ejbPackage;
  protected File                     packageFile;
  protected ApplicationInstallationClient installation;
  
  public static void main(String[] args)
  {
    EJBDeployer maker = new EJBDeployer(null, null);
    maker.setSize(600, 400);
    maker.setVisible(true);
  }
  
  public EJBDeployer(EJBPackage pkg
    , ApplicationInstallationClient installation)
  {
    super();
    this.ejbPackage = pkg;
    this.installation = installation;
    getContentPane().setLayout(new GridLayout(1, 1));
    
    setJMenuBar(createMenuBar());
      
    initialize();
    
    addWindowListener(new WindowCloseListener(this));
  }
  
  public void initialize()
  {
    Properties props = new Properties();
    
    try
    {
      // A missing config file raises FileNotFoundException, which is an IOException, so it is
      // ignored and packageFile stays null.
      FileInputStream in =
        new FileInputStream(
          System.getProperty("user.dir") + File.separatorChar + "ejbdeployer.config");
      try { props.load(in); }
      finally { in.close(); }
      
      String packageFileString = props.getProperty("packageFile");
      if(packageFileString != null)
      {
        packageFile = new File(packageFileString);
	    load(packageFileString);
      }
    }
    catch(IOException ignore)
    {}
  }
  
  public void load(String name)
  {
  }
  
  public void saveProperties()
  {
    Properties props = new Properties();
    
    // Without a package file the config is still rewritten, now with no packageFile entry.
    if(packageFile != null)
      props.setProperty("packageFile", packageFile.getAbsolutePath());
    
    try
    {
      FileOutputStream out =
        new FileOutputStream(
          System.getProperty("user.dir") + File.separatorChar + "ejbdeployer.config");
      try { props.store(out, "EJB-Maker configuration"); }
      finally { out.close(); }
    }
    catch(IOException ignore)
    {}
  }
  
  public JMenuBar createMenuBar()
  {
    JMenu fileMenu = new JMenu(RESOURCES.getString("fileMenu"));
    
	fileMenu.add(new NewAction(this, RESOURCES.getString("new")));
	fileMenu.add(new OpenAction(this, RESOURCES.getString("open")));

    fileMenu.add(new ExitAction(this, RESOURCES.getString("exit")));
    
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(fileMenu);
    
    return menuBar;
  }
  
  public void open()
  {
    return;
  }
  
  /**
   * Saves first, because System.exit ends the JVM and nothing after it runs.
   */
  public void close()
  {
    saveProperties();
    System.exit(0);
  }
  
  public void setPackage()
  {}

  public void deploy(boolean start)
  {}
}
