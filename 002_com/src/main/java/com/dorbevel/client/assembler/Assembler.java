/*
 * Runs a Swing main window that hosts editable documents either as internal frames on a desktop
 * pane, as tabs, or as separate external windows, and keeps a per-user "<name>.config" file in the
 * working directory. At startup initialize reads that file to restore locale, look-and-feel,
 * window bounds and the previously open documents. On exit saveProperties records each document's
 * path and placement, asks each desktop and tabbed document to close, and stores the file; one
 * refusal cancels the exit. Three containers track documents: the desktop, tabbedPaneMappings (tab
 * component to frame) and externalWindows (frame to its external window). Subclasses supply
 * createDocumentFrame and getFileFilter.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.LookAndFeelMenu;
import com.dorbevel.util.FallbackResourceBundle;
import com.dorbevel.util.ObjectUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.naming.Context;
import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeNode;

/**
 * Subclasses must implement createDocumentFrame and getFileFilter, and may override addCustomMenus
 * to add menus between the File and Look and Feel menus.
 */
public abstract class Assembler extends JFrame
{
  /**
   * Shared bundle for the generic labels (file menu, look and feel, load error) and the second
   * place createMenuItem looks for a label.
   */
  public static FallbackResourceBundle RESOURCES = FallbackResourceBundle.getBundle("com/dorbevel/client/assembler/Assembler");

  /**
   * Static so the look-and-feel is applied once per JVM even when several Assembler windows are
   * built; initialize sets it even when applying the look-and-feel failed, so there is no retry.
   */
  protected static boolean alreadySetLookAndFeel = false;

  /**
   * Subclass bundle, consulted before RESOURCES for menu labels and the only source of the "title"
   * key.
   */
  protected FallbackResourceBundle resources;
  protected XMLAssemblerConfig config= new XMLAssemblerConfig();

  private JDesktopPane desktop;
  private JInternalFrame toolPalette;
  private JCheckBoxMenuItem showToolPaletteMenuItem;
  /**
   * Handed out by getNextDocumentID with a post-increment, so the first id is 1.
   */
  private int nextDocumentID=1;
  private String name;
  private JTabbedPane tabbedPane = new JTabbedPane();
  private Map tabbedPaneMappings = new HashMap(); // Key: content pane, value: AssemblerDocumentFrame
  /**
   * Filled by externalizeDocument and emptied by closeDocument and internalizeDocument.
   */
  private Map externalWindows = new HashMap();
  /**
   * Set by initialize only when the config held a stored width, so callers can tell whether the
   * window already has a placement.
   */
  public boolean locationSet;
  /**
   * When non-null, createMenuBar leaves out Open, Save As, Export and Export To.
   */
  private Context preContext;
  private boolean useInternalFrames;
  /**
   * Written by saveProperties and read by close right after, so its value only means something
   * straight after a saveProperties call.
   */
  private boolean closeCancelled;

  public Assembler(String name,FallbackResourceBundle resources, String loadPackageInitially, Context preContext)
  {
    this(name, resources);

    // Must be assigned before createMenuBar runs below, because the menu items offered depend on
    // getPreContext.
    this.preContext = preContext;

    desktop = new JDesktopPane();

    // The desktop is always created, but only one container becomes the content: the desktop when
    // useInternalFrames is set, otherwise the tab pane.
    if (useInternalFrames)
      getContentPane().add(desktop);
    else
      getContentPane().add(tabbedPane);

    JPanel panel = new JPanel();

    panel.setBackground(Color.orange);
    panel.setSize(1000,1000);

    desktop.setBackground(Color.white);
    desktop.setLayer(panel, JDesktopPane.DRAG_LAYER.intValue());

    setJMenuBar(createMenuBar());
    // Runs after the menu bar exists so that the look-and-feel switch in initialize also refreshes
    // the menus.
    initialize(loadPackageInitially);

    // close() disposes the window itself, and only when no document cancels its close.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent event)
      {
        close();
      }
    });
  }

  /**
   * Needs a non-null resources bundle holding a "title" key, read before anything else is set.
   */
  private Assembler(String name, FallbackResourceBundle resources)
  {
    setTitle(resources.getString("title"));

    GUIUtils.enterApplication();

    this.name = name;

    this.resources       = resources;
  }

  /**
   * Final no-op; all start-up work is in initialize(String).
   */
  public final void initialize()
  {
  }

  /**
   * Steps run in this order: locale, config file, last used file, look-and-feel, window bounds,
   * stored documents, the document asked for, and a default empty document only if nothing was
   * asked for.
   */
  public void initialize(String loadInitially)
  {
    try
    {
      // Any failure reading or converting the "com.dorbevel.locale" property is swallowed and the
      // default locale stays as it was.
      String locale = System.getProperty("com.dorbevel.locale");

      if (locale != null)
        Locale.setDefault(ObjectUtils.toLocale(locale));
    }
    catch (Throwable t)
    {
    }

    try
    {
      // With name "app" this reads app.config from the working directory; a missing file leaves
      // config at its defaults and load errors are ignored.
      File f = new File(System.getProperty("user.dir")+File.separatorChar+name+".config");

      if (f.exists())
        config.init(f.toURL());
    }
    catch (InstantiationException e)
    {
    }
    catch (IOException e)
    {
    }

    // Restores the last chosen file so the open dialog starts in its directory.
    if (config.getCurrentFile() != null)
      GUIUtils.currentFile  = new File(config.getCurrentFile());

    if (!alreadySetLookAndFeel)
    {
      try
      {
        String lookAndFeel = config.getLookAndFeel();
        // No stored look-and-feel means the platform's system look-and-feel.
        if (lookAndFeel == null) {
          UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        else {
          UIManager.setLookAndFeel(lookAndFeel);
        }

        // Needed because the menu bar was built under the previous look-and-feel.
        SwingUtilities.updateComponentTreeUI(this);
      }
      catch (ClassNotFoundException e) { }
      catch (InstantiationException e) { }
      catch (IllegalAccessException e) { }
      catch (UnsupportedLookAndFeelException e) { }

      alreadySetLookAndFeel=true;
    }

    // A stored width above zero is taken as proof that height and position were stored too; they
    // are used without further checks.
    if (config.getWidth()>0)
    {
      setSize(config.getWidth(),config.getHeight());
      setLocation(config.getPositionX(), config.getPositionY());

      locationSet = true;
    }

    // An IOException while opening one stored document skips just that document; the loop goes on
    // with the rest.
    Iterator el = config.getDocuments().iterator();

    while(el.hasNext())
    {
      try
      {
        open((DocumentConfiguration) el.next());
      }
      catch (IOException e)
      {
      }
    }

    if (loadInitially != null)
    {
      try
      {
        // Opened after the stored documents, so if the same path was already restored,
        // open(DocumentConfiguration) only focuses the existing one.
        open(loadInitially);
      }
      catch (IOException e)
      {
      }
    }

    // Checks the stored list, not what actually opened: if every stored document failed to load,
    // no default document is created.
    if(config.getDocuments().isEmpty() && loadInitially == null)
    {
      createDefaultDocument();
    }
  }

  public void createDefaultDocument()
  {
    try
    {
      AssemblerDocumentFrame document = createDocumentFrame();
      addDocument(document, null);
    }
    catch (InstantiationException ie)
    {
      JOptionPane.showMessageDialog(this, ie.getMessage(), "Configuration error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Desktop frames are included only once a file has been set; tabbed and external documents are
   * included whatever their state.
   */
  public List getOpenDocuments()
  {
    List rv = new ArrayList();

    {
      JInternalFrame[] frames = desktop.getAllFrames();

      for (int i=0; i < frames.length; i++)
      {
        AssemblerDocumentFrame adf = (AssemblerDocumentFrame) frames[i];

        if (adf.packageFile != null) // Only include successfully opened documents
          rv.add(adf);
      }

      // Iterates over a copy of the map values, so the returned list is not tied to the map.
      Iterator i = new ArrayList(tabbedPaneMappings.values()).iterator();

      while(i.hasNext())
      {
        AssemblerDocumentFrame adf = (AssemblerDocumentFrame) i.next();

        rv.add(adf);
      }

      if (externalWindows != null)
      {
        i = externalWindows.values().iterator();

        while(i.hasNext())
        {
          AssemblerExternalFrame ef = (AssemblerExternalFrame) i.next();
          rv.add(ef.getDocument());
        }
      }

    }

    return rv;
  }

  /**
   * Besides collecting settings this asks each desktop and tabbed document to close; on the first
   * refusal it returns at once, so documents handled earlier are already closed and nothing is
   * stored.
   */
  public void saveProperties()
  {
    // Reset on every call so a cancel from an earlier attempt does not block a later exit.
    closeCancelled = false;
    config.setLookAndFeel(UIManager.getLookAndFeel().getClass().getName());

    List l = new ArrayList();
    {
      JInternalFrame[] frames = desktop.getAllFrames();
      for (int i=0;i<frames.length;i++)
      {
        AssemblerDocumentFrame f = (AssemblerDocumentFrame) frames[i];

        // The document's settings, including its bounds on the desktop, are recorded before it is
        // asked to close.
        if (f.packageFile != null) // Only include successfully opened documents
          l.add(f.getDocumentConfig("internal", f.getX(), f.getY(), f.getWidth(), f.getHeight()));

        if (!f.close())
        {
          closeCancelled = true;
          return;
        }
      }

      Iterator i = new ArrayList(tabbedPaneMappings.values()).iterator();

      while(i.hasNext())
      {
        AssemblerDocumentFrame adf = (AssemblerDocumentFrame) i.next();

        // Tabbed documents carry zero bounds; on reload the "tabbed" type sends them back to the
        // tab pane through addDocument.
        if (adf.packageFile != null) // Only include successfully opened documents
          l.add(adf.getDocumentConfig("tabbed",0,0,0,0));

        if (!adf.close())
        {
          closeCancelled = true;
          return;
        }
      }

      if (externalWindows != null)
      {
        i = externalWindows.values().iterator();

        while(i.hasNext())
        {
          AssemblerExternalFrame ef = (AssemblerExternalFrame) i.next();

          // External windows are recorded only while showing and, unlike the other two kinds, are
          // not asked to close here.
          if (ef.getDocument().packageFile != null && ef.isShowing())
          {
            l.add(ef.getDocument().getDocumentConfig(
              "external",
              (int) ef.getLocation().getX(),
              (int) ef.getLocation().getY(),
              ef.getWidth(),
              ef.getHeight()
            ));
          }
        }
      }

    }

    config.setDocuments(l);
    // getLocationOnScreen requires the window to be showing; AWT throws
    // IllegalComponentStateException otherwise.
    config.setLocation((int) getLocationOnScreen().getX(), (int) getLocationOnScreen().getY());
    config.setSize(
      (int) getSize().getWidth(),
      (int) getSize().getHeight()
    );

    if (GUIUtils.currentFile != null)
      config.setCurrentFile(GUIUtils.currentFile.getPath());

    try
    {
      // Same path as initialize reads from; errors while storing are ignored.
      config.setURL(new File(System.getProperty("user.dir")+File.separatorChar+name+".config").toURL());
      config.store();
    }
    catch(IOException e)
    {
    }
    catch(InstantiationException e)
    {
    }
  }

  /**
   * Default adds nothing.
   */
  protected void addCustomMenus(JMenuBar bar)
  {
    ;
  }

  /**
   * Menus come in this order: File, any custom menus, Look and Feel, Help.
   */
  public JMenuBar createMenuBar()
  {
    JMenu fileMenu;

    fileMenu = new JMenu(RESOURCES.getString("fileMenu"));
    fileMenu.add(createMenuItem("new",    "new",     new AbstractAction("new")
    {
      public void actionPerformed(ActionEvent ae)
      {
        createNew();
      }
    }));

    if(this.getPreContext() == null)
      fileMenu.add(GUIUtils.createMenuItem(resources.getString("open"), AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("open"), new AbstractAction(resources.getString("open"))
      {
        public void actionPerformed(ActionEvent ae)
        {
          open();
        }
      }));

    fileMenu.add(createMenuItem("save",   "save",    new SaveAction(this, false)));

    if(this.getPreContext() == null)
    {
      fileMenu.add(createMenuItem("saveAs", "saveAs",  new SaveAction(this, true)));

      fileMenu.add(GUIUtils.createMenuItem(resources.getString("export"), AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("export"), new AbstractAction(resources.getString("export"))
      {
        public void actionPerformed(ActionEvent ae)
        {
          export(false);
        }
      }));

      fileMenu.add(GUIUtils.createMenuItem(resources.getString("exportTo"), AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("exportTo"), new AbstractAction(resources.getString("exportTo"))
      {
        public void actionPerformed(ActionEvent ae)
        {
          export(true);
        }
      }));
    }

    fileMenu.add(createMenuItem("undockDocument", null, new ExternalizeFrameAction(this)));

    fileMenu.add(createMenuItem("closeDocument", "close",   new CloseDocumentAction(this)));

    fileMenu.add(createMenuItem("closeAll", "close", new AbstractAction("Close All")
    {
      public void actionPerformed(ActionEvent ae)
      {
        closeAll();
      }
    }));

    fileMenu.add(createMenuItem("exit", "close",   new AbstractAction("Exit")
    {
      public void actionPerformed(ActionEvent ae)
      {
        close();
      }
    }));

    JMenuBar menuBar = new JMenuBar();

    menuBar.add(fileMenu);

    addCustomMenus(menuBar);

    // LookAndFeel menu
    File f = new File("lnf.properties");
    // Read from lnf.properties in the working directory; if the file is missing null is passed on,
    // and if reading fails the menu gets the Properties object as far as it was loaded.
    Properties lnf = null;

    if (f.exists())
    {
      try {
        lnf = new Properties();
        FileInputStream fin = new FileInputStream(f);

        lnf.load(fin);
        fin.close();
      }
      catch (IOException e)
      {
        System.err.println("Warning, error reading lnf.properties: "+e.getMessage());
      }
    }

    menuBar.add(new LookAndFeelMenu(RESOURCES.getString("lookAndFeel"), this, lnf));

    JMenu helpMenu = new JMenu("Help");
    // The action has no name; the label comes from createMenuItem using the "about" key.
    JMenuItem menuItem = createMenuItem("about", "info", new AbstractAction(null)
    {
      public void actionPerformed(ActionEvent ae)
      {
        showAboutBox();
      }
    });
    helpMenu.add(menuItem);
    menuBar.add(helpMenu);

    return menuBar;
  }

  /**
   * Label lookup goes subclass bundle, then RESOURCES, then the key with its first letter
   * upper-cased, so "closeAll" becomes "CloseAll"; aKey must be non-empty because charAt(0) is
   * read.
   */
  public JMenuItem createMenuItem(String aKey, String aMapping, AbstractAction anAction)
  {
    String label;

    try
    {
      label = resources.getString(aKey);
    }
    catch (MissingResourceException e)
    {
      try
      {
        label = RESOURCES.getString(aKey);
      }
      catch(MissingResourceException e2)
      {
        label= "" + Character.toUpperCase(aKey.charAt(0)) + aKey.substring(1);
      }
    }

    // An icon is looked up only when a mapping is given.
    return GUIUtils.createMenuItem(label, (aMapping==null?null:AssemblerPanel.DEFAULT_RENDERER.getImageByMapping(aMapping)), anAction);
  }

  public void createNew()
  {
    try
    {
      AssemblerDocumentFrame frame = createDocumentFrame();
      addDocument(frame, null);
    }
    catch (InstantiationException ie)
    {
      JOptionPane.showMessageDialog(this, ie.getMessage(), "Configuration error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * "internal" and "external" configurations go onto the desktop, and anything else, including a
   * null configuration or "tabbed", becomes a tab; an external document is then moved off the
   * desktop by externalizeDocument.
   */
  public void addDocument(AssemblerDocumentFrame frame, DocumentConfiguration aConfig)
  {
    if (aConfig != null && (aConfig.getGUIType().equals("internal") || aConfig.getGUIType().equals("external")))
    {
      desktop.add(frame);
      if (aConfig != null && aConfig.getWidth() > 0)
      {
        frame.setBounds(
          aConfig.getPositionX(),
          aConfig.getPositionY(),
          aConfig.getWidth(),
          aConfig.getHeight());
      }
      else
      {
        // Default bounds when the configuration has no width.
        frame.setBounds(10, 20, 400, 500);
      }

      // While the main window is hidden the frame stays hidden; setVisible(true) on the main
      // window shows it later through setAllVisible.
      if (isShowing())
        frame.setVisible(true);

      try
      {
        // A veto against selecting the frame is ignored.
        frame.setSelected(true);
      }
      catch(java.beans.PropertyVetoException e)
      {
      }
    }
    else
    {
      // Keyed by the content pane so getSelectedFrame can map the selected tab back to its frame.
      tabbedPaneMappings.put(frame.getContentPane(), frame);
      tabbedPane.add(frame.getTitle(), frame.getContentPane());

      tabbedPane.setSelectedComponent(frame.getContentPane());
    }

    if (aConfig != null && aConfig.getGUIType().equals("external"))
    {
      externalizeDocument(frame, aConfig);
    }

  }

  public void closeDocument()
  {
    AssemblerDocumentFrame frame = getSelectedFrame();

    if(frame != null)
    {
      closeDocument(frame);
    }
  }

  /**
   * Removes the frame from the tab pane and from externalWindows, then disposes it, without asking
   * the document to confirm.
   */
  void closeDocument(AssemblerDocumentFrame frame)
  {
    int index = tabbedPane.indexOfComponent(frame.getContentPane());

    if (index >= 0)
    {
      tabbedPane.remove(index);
      tabbedPaneMappings.remove(frame.getContentPane());
    }

    AssemblerExternalFrame f = (AssemblerExternalFrame) externalWindows.remove(frame);

    if (f != null)
      f.dispose();

    frame.dispose();
  }

  /**
   * Documents may cancel in saveProperties; only if none does is the window disposed and the
   * application exited with status 0.
   */
  public void close()
  {
    saveProperties();

    if (closeCancelled)
      return;

    dispose();

    GUIUtils.exitApplication(0);
  }


  /**
   * Returns null when no frame or tab is selected.
   */
  public AssemblerDocumentFrame getSelectedFrame()
  {
    if (useInternalFrames)
    {
      JInternalFrame[] frames = desktop.getAllFrames();

      for (int i=0;i<frames.length;i++)
      {
        AssemblerDocumentFrame f = (AssemblerDocumentFrame) frames[i];
        if (f.isSelected())
          return f;
      }

      return null;
    }
    else
    {
      java.awt.Component c = tabbedPane.getSelectedComponent();

      if (c != null)
        return (AssemblerDocumentFrame) tabbedPaneMappings.get(c);
      else
        return null;
    }
  }

  public void save(boolean forceChooseName)
  {
    AssemblerDocumentFrame frame = getSelectedFrame();

    if (frame != null)
      frame.save(forceChooseName);
  }

  public void export(boolean forceChooseName)
  {
    AssemblerDocumentFrame frame = getSelectedFrame();

    if (frame != null)
      frame.export(forceChooseName);
  }

  public abstract AssemblerDocumentFrame createDocumentFrame() throws InstantiationException;

  /**
   * Cancelling the dialog does nothing; an IOException is shown with the "loadError" title and an
   * empty text if it has no message.
   */
  public void open()
  {
    try
    {
      JFileChooser fc = new JFileChooser();
      fc.setFileFilter(getFileFilter());
      fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
      fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

      if (GUIUtils.currentFile  != null)
        fc.setCurrentDirectory(GUIUtils.currentFile.getParentFile());

      int returnValue = fc.showOpenDialog(this);

      if (returnValue != JFileChooser.APPROVE_OPTION)
        return;

      File packageFile = fc.getSelectedFile();

      // Set before loading, so the next dialog starts in this directory even when the load fails.
      GUIUtils.currentFile = packageFile;

      open(packageFile.getPath());
    }
    catch(IOException e)
    {
      JOptionPane.showMessageDialog(this, e.getMessage()==null?"":e.getMessage(),RESOURCES.getString("loadError"), JOptionPane.ERROR_MESSAGE, null);
    }
  }

  public void open(String path) throws IOException
  {
    DocumentConfiguration dc = new DocumentConfiguration();

    dc.setPath(path);

    open(dc);
  }

  /**
   * External documents get focus on their own window; tabbed ones are selected, and app also
   * requests focus for the main window; anything else asks the document frame for focus.
   */
  public void focusOn(AssemblerDocumentFrame doc, boolean app)
  {
    if (doc.externalFrame != null)
      doc.externalFrame.requestFocus();
    else
    {
      int index = tabbedPane.indexOfComponent(doc.getContentPane());

      if (index >= 0 && index < tabbedPane.getComponentCount())
      {
        tabbedPane.setSelectedIndex(index);

        if (app)
          requestFocus();
      }
      else
      {
        doc.requestFocus();
      }
    }
  }

  /**
   * Duplicates are detected by exact path text, so "dir/../a.xml" and "a.xml" count as different
   * documents.
   */
  public void open(DocumentConfiguration dc) throws IOException
  {
    if(dc.getPath() != null)
    {
      String path = dc.getPath();

      List open = getOpenDocuments();

      for (int i=0;i<open.size();i++)
      {
        AssemblerDocumentFrame doc = (AssemblerDocumentFrame) open.get(i);
        if (doc.packageFile != null && doc.packageFile.getPath().equals(path))
        {
          focusOn(doc, false);
          return;
        }
      }
    }

    try
    {
      AssemblerDocumentFrame frame = createDocumentFrame();

      if (dc.getPath() != null)
      {
        // An IOException from load leaves this method, so a document that fails to load is never
        // added; packageFile is set only after a successful load.
        frame.load(dc.getPath());
        frame.packageFile = new File(dc.getPath());
      }

      if (dc.getExportPath() != null)
        frame.exportFile = new File(dc.getExportPath());

      if (dc.getWidth()>0)
        frame.setSize(dc.getWidth(),dc.getHeight());

      // An X position of 0 or less leaves the location alone, even when a Y position is stored.
      if(dc.getPositionX()>0)
        frame.setLocation(dc.getPositionX(), dc.getPositionY());

      addDocument(frame, dc);
    }
    catch (InstantiationException ie)
    {
      JOptionPane.showMessageDialog(this, ie.getMessage(), "Configuration error", JOptionPane.ERROR_MESSAGE);
    }
  }

  protected abstract FileFilter getFileFilter();

  /**
   * A new combo box is built on every call, so each cell editor gets its own instance.
   */
  public static JComboBox getResourceReferenceTypeComboBox()
  {
    JComboBox rv = new JComboBox();

    rv.addItem("javax.sql.DataSource");
    rv.addItem("javax.sql.XADataSource");
    rv.addItem("javax.sql.ConnectionPoolDataSource");
    rv.addItem("java.net.URL");
    rv.addItem("javax.mail.Session");
    rv.addItem("javax.jms.QueueConnectionFactory");
    rv.addItem("javax.jms.TopicConnectionFactory");
    rv.addItem("javax.jms.XAQueueConnectionFactory");
    rv.addItem("javax.jms.XATopicConnectionFactory");
    rv.addItem("javax.jms.Queue");
    rv.addItem("javax.jms.Topic");

    return rv;
  }

  public static TableCellEditor getResourceReferenceTypeCellEditor()
  {
    return new DefaultCellEditor(getResourceReferenceTypeComboBox());
  }

  public static JComboBox getEnvironmentEntryTypeComboBox()
  {
    JComboBox rv = new JComboBox();

    rv.addItem("java.lang.String");
    rv.addItem("java.lang.Integer");
    rv.addItem("java.lang.Float");
    rv.addItem("java.lang.Double");
    rv.addItem("java.lang.Boolean");

    return rv;
  }

  public static TableCellEditor getEnvironmentEntryTypeCellEditor()
  {
    return new DefaultCellEditor(getEnvironmentEntryTypeComboBox());
  }

  /**
   * Returns true here; subclasses may override it.
   */
  protected boolean usesProperties()
  {
    return true;
  }

  public Context getPreContext()
  {
    return preContext;
  }

  /**
   * Only desktop frames are affected; tabs and external windows are not touched.
   */
  public void setAllVisible(boolean visible)
  {
    for (int i=0;i<desktop.getAllFrames().length;i++)
      desktop.getAllFrames()[i].setVisible(visible);
  }

  /**
   * Only showing is passed on to the desktop frames; hiding the main window does not hide them one
   * by one.
   */
  public void setVisible(boolean visible)
  {
    super.setVisible(visible);

    if (visible)
      setAllVisible(visible);
  }

  public int getNextDocumentID()
  {
    return nextDocumentID++;
  }

  /**
   * Throws ArrayIndexOutOfBoundsException when no document is present in the current container.
   */
  public AssemblerDocumentFrame getFirstDocument()
  {
    if (useInternalFrames)
      return (AssemblerDocumentFrame) desktop.getAllFrames()[0];
    else
      return (AssemblerDocumentFrame) tabbedPaneMappings.get(tabbedPane.getComponents()[0]);
  }

  /**
   * Only a tab title changes; for a document that is not a tab nothing happens.
   */
  public void setTitle(AssemblerDocumentFrame f, String title)
  {
    int i = tabbedPane.indexOfComponent(f.getContentPane());

    if (i>=0)
      tabbedPane.setTitleAt(i, title);
  }

  /**
   * Prints a one-line summary to standard error and appends the stack trace to error.out in the
   * working directory; if that file cannot be opened the trace is dropped.
   */
  public final static void log(Throwable e)
  {
    System.err.println("Error: "+e.getClass().getName()+": "+e.getMessage());
    try
    {
      PrintStream ps = new PrintStream(new FileOutputStream("error.out",true));
      e.printStackTrace(ps);
      ps.close();
    }
    catch (IOException e2)
    {
    }
  }

  /**
   * Uses "aboutMessage" from the subclass bundle, otherwise a fixed text built around the title.
   */
  public void showAboutBox()
  {
    String message;

    try
    {
      message = resources.getString("aboutMessage");
    }
    catch (MissingResourceException e)
    {
      message = resources.getString("title")+"\nFor the Sample Application Server\nhttp://www.appserver.example\n\n(c) 2000 Sample Vendor";
    }
    JOptionPane.showMessageDialog(this, message, "About "+resources.getString("title"), JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Param must be a document frame or an Assembler; any other type causes a ClassCastException and
   * null causes a NullPointerException.
   */
  public static AssemblerDocumentFrame getDocumentForObject(Object param)
  {
    if (param instanceof AssemblerDocumentFrame)
      return (AssemblerDocumentFrame) param;
    else
    {
      return ((Assembler) param).getSelectedFrame();
    }
  }

  /**
   * Takes the document off the desktop and the tab pane, hides the frame and shows it inside a new
   * external window, registered in externalWindows only after it is visible.
   */
  public void externalizeDocument(AssemblerDocumentFrame doc, DocumentConfiguration dc)
  {
    desktop.remove(doc);

    int index = tabbedPane.indexOfComponent(doc.getContentPane());

    if (index >= 0)
    {
      tabbedPane.remove(index);
      tabbedPaneMappings.remove(doc.getContentPane());
    }

    AssemblerExternalFrame ef = new AssemblerExternalFrame(doc);

    doc.setVisible(false);

    ef.pack();

    if (dc == null || dc.getWidth() <= 0)
    {
      // With no stored width the window is 400 by 300 and centred: on a 1920 by 1080 screen it
      // lands at (760, 390).
      java.awt.Dimension d = java.awt.Toolkit.getDefaultToolkit().getScreenSize();

      ef.setSize(400,300);
      ef.setLocation((int) (d.getWidth()/2)-200, (int) (d.getHeight()/2)-150);
    }
    else
    {
      ef.setSize(dc.getWidth(), dc.getHeight());
      ef.setLocation(dc.getPositionX(),dc.getPositionY());
    }

    ef.setVisible(true);
    ef.requestFocus();

    externalWindows.put(doc, ef);
  }

  /**
   * Does nothing for a document without an external window; otherwise the window is disposed and
   * the document comes back as a tab, since addDocument gets no configuration.
   */
  public void internalizeDocument(AssemblerDocumentFrame doc)
  {
    if (doc.externalFrame == null)
      return;

    doc.externalFrame.dispose();
    doc.externalFrame = null;
    externalWindows.remove(doc);

    addDocument(doc, null);
  }

  /**
   * Walks from the node up to the root and returns the document of the first DocumentContainer
   * that has one, or null.
   */
  public static AssemblerDocumentFrame getDocument(TreeNode node)
  {
    while(node != null)
    {
      if (node instanceof DocumentContainer)
      {
        AssemblerDocumentFrame doc = ((DocumentContainer) node).getDocument();

        if (doc != null)
          return doc;
      }

      node = node.getParent();
    }

    return null;
  }

  /**
   * Works on a snapshot list and ignores what each close returns, so a document that refuses stays
   * open while the rest are still asked.
   */
  public void closeAll()
  {
    List docs = getOpenDocuments();

    for (int i=0;i<docs.size();i++)
    {
      AssemblerDocumentFrame doc = (AssemblerDocumentFrame) docs.get(i);

      doc.close();
    }
  }
}
