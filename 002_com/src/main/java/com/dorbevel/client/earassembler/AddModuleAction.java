/*
 * Menu action that adds a module (web, EJB, client or connector) to the enterprise archive of the
 * selected assembler frame, either as a new empty module or by copying an existing one in from
 * disk. actionPerformed picks the path from the create flag. Create goes through createModule,
 * which builds and stores a descriptor. Import uses a file chooser to pick a source and copies it
 * into a context from getContext. Both paths ask whether to use a subdirectory or a packed archive
 * and add the type's extension to packed names. Both end by registering a module of the matching
 * class, and naming or IO failures end in an error dialog.
 */
package com.dorbevel.client.earassembler;

import com.dorbevel.client.assembler.SuffixFileFilter;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.connector.deployment.ConnectorArchive;
import com.dorbevel.server.deployment.ApplicationClientArchive;
import com.dorbevel.server.deployment.ClientModule;
import com.dorbevel.server.deployment.ConnectorModule;
import com.dorbevel.server.deployment.EJBModule;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.Module;
import com.dorbevel.server.deployment.WebModule;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class AddModuleAction extends AbstractAction 
{
  /**
   * Module kinds; each value selects the chooser filter, extension, descriptor class and module
   * class in the branches below.
   */
  public static final int TYPE_WEB = 1;
  public static final int TYPE_EJB = 2;
  public static final int TYPE_CLIENT = 3;
  public static final int TYPE_CONNECTOR = 4;

  private int type;

  private String name;

  private EARAssembler assembler;

  /**
   * True builds an empty module; false imports one from a chosen file or directory.
   */
  private boolean create;

  /**
   * The name serves both as the action label passed to the superclass and as the value toString
   * returns.
   */
  public AddModuleAction(int type, String name, EARAssembler assembler, boolean create)
  {
    super(name);

    this.create = create;
    this.assembler = assembler;
    this.type = type;
    this.name = name;
  }

  public void actionPerformed(ActionEvent ae) 
  {
    if(create)
    {
      switch(type)
      {
        case TYPE_WEB:
          createWebApp();
          break;
        case TYPE_EJB:
          createEJBJar();
          break;
        case TYPE_CLIENT:
          createClient();
          break;
        case TYPE_CONNECTOR:
          createConnector();
          break;
      }
    }
    else
    {
      try
      {
        final JFileChooser chooser = new JFileChooser();

        // Each filter accepts the packed archive by suffix and also the bare descriptor file, so a
        // module can be picked by its archive or by its deployment descriptor.
        switch(type)
        {
          case TYPE_WEB:
            chooser.setFileFilter(
              new SuffixFileFilter(
                "Web-Application",
                new String[] { 
                  ".war",
                  "web.xml"
                },
                true));
            break;
          case TYPE_EJB:
            chooser.setFileFilter(
              new SuffixFileFilter(
                "EJB-Jar",
                new String[] {
                  ".jar",
                  "ejb-jar.xml"
                },
                true));
            break;
          case TYPE_CLIENT:
            chooser.setFileFilter(
              new SuffixFileFilter(
                "Application-Client",
                new String[] {
                  ".jar",
                  "application-client.xml"
                },
                true));
            break;
         case TYPE_CONNECTOR:
           chooser.setFileFilter(
             new SuffixFileFilter(
               "Connector-Archive",
               new String[] {
                 ".rar",
                 "ra.xml"
               },
               true));
           break;
        }

        // The module goes into the archive of the currently selected frame; with no frame open the
        // action does nothing.
        EARAssemblerDocumentFrame frame = 
          (EARAssemblerDocumentFrame) assembler.getSelectedFrame();

        if(frame == null)
        {
          return;
        }

        // Start in the frame's package location (Swing uses the parent when given a file),
        // otherwise next to the file last chosen anywhere in the GUI.
        if(frame.getPackageFile()!=null)
          chooser.setCurrentDirectory(frame.getPackageFile());
        else if(GUIUtils.currentFile!=null)
          chooser.setCurrentDirectory(GUIUtils.currentFile.getParentFile());

        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);


        // Directories are selectable as well, so an expanded module can be imported; this is the
        // mode in effect when the dialog opens.
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

        int returnValue = chooser.showOpenDialog(assembler);

        if(returnValue!=JFileChooser.APPROVE_OPTION)
        {
          return;
        }

        File file = chooser.getSelectedFile();

        // Stored in the shared GUIUtils field so the next chooser opens near it, even if the file
        // then turns out not to exist.
        GUIUtils.currentFile = file;

        if(!file.exists())
        {
          return;
        }

        // Source context over the chosen file or directory; its whole content is later copied into
        // the target.
        Context from = 
          com.dorbevel.naming.ContextUtils.getContext(
            file.toURL(), false);

        int archiveResponse = getArchiveQuestionResponse(type);

        Object o = JOptionPane.showInputDialog(
          assembler,
          "Enter the name to add the module as",
          "",
          JOptionPane.QUESTION_MESSAGE,
          null,
          null,
          file.getName());

        if(o == null)
        {
          return;
        }

        String addingName = o.toString();
        
        // Only Yes (subdirectory) gives an unpacked target; No and closing the dialog both give a
        // packed archive. Example: choose shop.war, answer No and type shop, and the name becomes
        // shop.war.
        boolean isArchive = archiveResponse != JOptionPane.YES_OPTION;

        if(isArchive)
        {
          String extension = 
            type == TYPE_WEB 
              ? ".war" 
              : type == TYPE_CONNECTOR 
                  ? ".rar"
                  : ".jar";

          if(!addingName.endsWith(extension))
          {
            addingName = addingName + extension;
          }
        }

        // When packed, the name already carries the extension, so getContext adds nothing; for a
        // subdirectory the extension is ignored.
        Context to = getContext(
          type == TYPE_WEB
            ? ".war"
            : ((type == TYPE_CONNECTOR) ? ".rar" : ".jar"),
          addingName,
          isArchive);

        // A failing copy throws before addModule, so the module is registered only after its
        // content has been copied.
        com.dorbevel.naming.ContextUtils.copy(from, to);

        if(type == TYPE_WEB)
          frame.getArchive().addModule(new WebModule(addingName), false);
        else if(type == TYPE_EJB)
          frame.getArchive().addModule(new EJBModule(addingName), false);
        else if(type == TYPE_CLIENT)
          frame.getArchive().addModule(new ClientModule(addingName), false);
        else if(type == TYPE_CONNECTOR)
          frame.getArchive().addModule(new ConnectorModule(addingName), false);
      }
      catch(IOException ioException)
      {
        // Errors are shown in a dialog with no parent, and both exception types use the same
        // title.
        JOptionPane.showMessageDialog(null, ioException.getMessage(), 
          "IO error creating archive", JOptionPane.ERROR_MESSAGE);
      }
      catch(NamingException namingException)
      {
        JOptionPane.showMessageDialog(null, namingException.getMessage(), 
          "IO error creating archive", JOptionPane.ERROR_MESSAGE);
      }
    }
  }



  /**
   * Returns the label, which EARMenu's createMenu helper uses as item text.
   */
  public String toString()
  {
    return name;
  }

  /**
   * createWebApp, createEJBJar, createConnector and createClient all delegate to createModule with
   * their type constant.
   */
  public void createWebApp()
  {
    createModule(TYPE_WEB);
  }

  /**
   * Builds an empty module. It asks for layout and name, creates the matching descriptor in a new
   * context, stores it, then registers the module. Web modules use ".war", connectors ".rar"; every
   * other type gets ".jar".
   */
  public void createModule(int type) 
  {
    EARAssemblerDocumentFrame frame = 
      (EARAssemblerDocumentFrame) assembler.getSelectedFrame();

    if(frame == null )
    {
      return;
    }

    String applicationType = getApplicationType(type);

    String extension = (type == TYPE_WEB) ? ".war" : ((type == TYPE_CONNECTOR) ? ".rar" : ".jar");

    try 
    {
      EnterpriseArchive archive = frame.getArchive();

      // YES_OPTION (0) means subdirectory and NO_OPTION (1) means packed archive; any other value,
      // such as closing the dialog, cancels.
      int i = getArchiveQuestionResponse(type);

      if( i != 0 && i != 1)
      {
        return;
      }

      boolean isArchive = i==1;

      String name = JOptionPane.showInputDialog(
        null,
        "What should the " + applicationType + " be named?",
        "What should the " + applicationType + " be named?",
        JOptionPane.QUESTION_MESSAGE);

      if(name == null)
      {
        return;
      }

      if(isArchive && !name.endsWith(extension))
      {
        name = name + extension;
      }

      // The context is created first so the client, EJB and connector descriptors can be built
      // over it; the web descriptor gets the archive, name and layout flag instead.
      Context context = getContext(extension, name, isArchive);

      ServerComponent descriptor;
      Module m;

      if(type == TYPE_WEB) 
      {
        descriptor = new HttpApplicationDescriptor(archive, name, null, null, isArchive);
        m = new WebModule(name);
      }
      else if(type == TYPE_CLIENT) 
      {
        descriptor = new ApplicationClientArchive(name, context, getClass().getClassLoader());
        descriptor.setDisplayName(name);
        m = new ClientModule(name);
      }
      else if(type == TYPE_EJB)
      {
        descriptor = new EJBPackage(null, context, null, getClass().getClassLoader(), null, false);
        m = new EJBModule(name);
      }
      else if(type == TYPE_CONNECTOR)
      {
        ConnectorArchive ejbPackage = new ConnectorArchive(name);
        ejbPackage.setContext(context);
        descriptor = ejbPackage;
        m = new ConnectorModule(name);
      }
      else
        throw new InternalError("Unknown module type: " + type);

      // Every branch has this context set before store writes the descriptor into it, and the
      // module is registered only after that.
      descriptor.setContext(context);
      descriptor.store(false);

      frame.getArchive().addModule(m, false);
    }
    catch(IOException ioException)
    {
      ioException.printStackTrace();
      JOptionPane.showMessageDialog(null, ioException.getMessage(), "IO error creating archive", JOptionPane.ERROR_MESSAGE);
    }
    catch(NamingException namingException)
    {
      namingException.printStackTrace();
      JOptionPane.showMessageDialog(null, namingException.getMessage(), 
        "IO error creating archive", JOptionPane.ERROR_MESSAGE);
    }
  }

  public void createEJBJar()
  {
    createModule(TYPE_EJB);
  }

  public void createConnector()
  {
    createModule(TYPE_CONNECTOR);
  }

  public void createClient()
  {
    createModule(TYPE_CLIENT);
  }

  /**
   * Shows a Yes/No subdirectory question and returns the raw JOptionPane result: YES_OPTION (0),
   * NO_OPTION (1) or CLOSED_OPTION (-1). createModule treats -1 as cancel, while actionPerformed
   * treats it as packed.
   */
  public static int getArchiveQuestionResponse(int type)
  {
    String applicationType    = getApplicationType(type);

    return JOptionPane.showConfirmDialog(null,
      "Create subdirectory?\n" +
      "Answering no creates a standard (per the J2EE spec)\n" +
      "archive, answering yes creates a subdirectory\n" +
      "which is an Orion-specific feature\n" +
      "but that can ease development.",
      "",
      JOptionPane.YES_NO_OPTION);
  }

  /**
   * Maps a type constant to the wording used in prompts; any unknown value falls through to
   * application-client.
   */
  public static String getApplicationType(int type)
  {
    if(type == TYPE_WEB) 
    {
      return "web-app";
    }
    else if(type == TYPE_EJB) 
    {
      return "ejb-jar";
    }
    else if(type == TYPE_CONNECTOR) 
    {
      return "connector-archive";
    }
    else
      return "application-client";
  }

   /**
    * Resolves the target context inside the selected frame's archive and returns null when no
    * frame is selected.
    */
   public Context getContext(String extension,
                                   String name,
                                   boolean isArchive) 
  throws NamingException, IOException 
  {
    EARAssemblerDocumentFrame frame = 
      (EARAssemblerDocumentFrame) assembler.getSelectedFrame();

    if(frame == null)
    {
      return null;
    }
    
    if(isArchive) {
      if (!name.endsWith(extension))
        name = name + extension;
      Context parentContext = frame.getArchive().getContext();

      try {
        // A packed archive is first bound in the parent as an empty byte array. Any
        // NamingException from the bind is swallowed, and a memory archive context over that name
        // is still returned.
        parentContext.bind(name, new byte[0]);
      }
      catch(NamingException ignore) {
      }
      
      return new MemoryArchiveContext(parentContext, name, null, 0, 0, true);
    }
    else {

      try {
        // For a subdirectory, an existing context of that name is reused; if the name is missing
        // or bound to something that is not a Context, a new subcontext is created.
        return (Context) frame.getArchive().getContext().lookup(name);
      }
      catch(NameNotFoundException notFound) {
        // ignore here
      }
      catch(ClassCastException cass) {
        // ignore here
      }
      return frame.getArchive().getContext().createSubcontext(name);
    }
  }
}
