/*
 * Entry point of the JMX client, built on the Assembler framework. main creates the window,
 * centres it when no location was set, and shows it. The file filter offers .xml agent
 * configuration files, and each new document is an MBeanServerDocumentFrame.
 */
package com.dorbevel.client.jmxbrowser;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.client.assembler.SuffixFileFilter;
import com.dorbevel.util.FallbackResourceBundle;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.filechooser.FileFilter;

public class JMXBrowser
  extends Assembler
{
  /**
   * Resource bundle shared by the class and handed to the Assembler constructor.
   */
  public static FallbackResourceBundle RESOURCES = FallbackResourceBundle.getBundle("serviceConsole");

  public static void main(String[] args)
  {
    JMXBrowser console = new JMXBrowser();
    if (!console.locationSet)
    {
      console.setSize(500,400);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Centres the window; for example, on a 1280x1024 screen a 500x400 window is placed at (390,
      // 312).
      console.setLocation((screenSize.width - console.getSize().width) / 2,
                          (screenSize.height - console.getSize().height) / 2);
    }

    console.show();
  }

  public JMXBrowser()
  {
    super("JMX Client", RESOURCES, null, null);
  }

  public FileFilter getFileFilter()
  {
    return new SuffixFileFilter("JMX Agent configuration", new String[] { ".xml" }, true);
  }

  public AssemblerDocumentFrame createDocumentFrame()
  {
    return new MBeanServerDocumentFrame(this, "MBeanServer");
  }
}
