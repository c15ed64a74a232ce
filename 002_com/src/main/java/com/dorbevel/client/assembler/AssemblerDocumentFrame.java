package com.dorbevel.client.assembler;

import com.dorbevel.client.ejbmaker.EJBMaker;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.archive.ContentArchiveContext;
import com.dorbevel.util.NameFilter;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

public abstract class AssemblerDocumentFrame extends JInternalFrame {
  protected File packageFile;
  protected File exportFile;

  protected Assembler assembler;
  protected AssemblerExternalFrame externalFrame;

  public AssemblerDocumentFrame(Assembler assembler, String title) {
    super(title, true, true, true, true);

    this.assembler = assembler;

    createDefaultDocument();
    createComponents();
  }

  protected void createDefaultDocument() {
  }

  public void updateTree() {
  }

  public void createComponents() {
  }

  public void save(boolean showDialog) {
    try {
      if ((packageFile == null) || showDialog) {
        JFileChooser jfc = new JFileChooser();

        int fileOrDirectories = getSaveTypeFromUser();

        jfc.setFileSelectionMode(fileOrDirectories);

        if (fileOrDirectories != JFileChooser.DIRECTORIES_ONLY) {
          jfc.setFileFilter(assembler.getFileFilter());
        }

        if (packageFile != null) {
          jfc.setCurrentDirectory(packageFile.getParentFile());
        } else if (GUIUtils.currentFile != null) {
          jfc.setCurrentDirectory(GUIUtils.currentFile.getParentFile());
        }

        int result = jfc.showSaveDialog(this);

        if (result != JFileChooser.APPROVE_OPTION) {
          return;
        }

        packageFile = jfc.getSelectedFile();

        if (packageFile != null) {
          packageFile = new File(
              completeFileName(packageFile.getPath(), fileOrDirectories != JFileChooser.FILES_ONLY)
          );

          if (!packageFile.exists()) {
            if (fileOrDirectories == JFileChooser.DIRECTORIES_ONLY) {
              packageFile.mkdir();
            } else {
              packageFile.createNewFile();
            }
          }
        }

        GUIUtils.currentFile = packageFile;
      }

      savePackage();

      setTitle(packageFile.getPath());
    } catch (IOException ioe) {
      JOptionPane.showMessageDialog(this, ioe.getMessage(), Assembler.RESOURCES.getString(
          "saveError"
      ), JOptionPane.ERROR_MESSAGE);
    }
  }

  public void export(boolean showDialog) {
    try {
      if ((exportFile == null) || showDialog) {
        JFileChooser jfc = new JFileChooser();
        jfc.setFileFilter(assembler.getFileFilter());

        if (exportFile != null) {
          jfc.setCurrentDirectory(exportFile.getParentFile());
        } else if (GUIUtils.currentFile != null) {
          jfc.setCurrentDirectory(GUIUtils.currentFile.getParentFile());
        }

        int result = jfc.showSaveDialog(this);

        if (result != JFileChooser.APPROVE_OPTION) {
          return;
        }

        exportFile = jfc.getSelectedFile();
        GUIUtils.currentFile = exportFile;
      }

      exportPackage(exportFile);
    } catch (IOException ioe) {
      JOptionPane.showMessageDialog(this, ioe.getMessage(), Assembler.RESOURCES.getString(
          "saveError"
      ), JOptionPane.ERROR_MESSAGE);
    }
  }

  public File getPackageFile() {
    return packageFile;
  }

  public void saveContext(File target, Context source, NameFilter filter) throws IOException {
    try {
      target.delete();

      Context targetContext = new ContentArchiveContext(target, true);

      try {
        ContextUtils.copy(source, targetContext, filter, false);
      } finally {
        targetContext.close();
      }
    } catch (NamingException ne) {
      EJBMaker.log(ne);
      throw new IOException(ne.getMessage());
    } catch (Throwable t) {
      EJBMaker.log(t);
      throw new IOException(t.getMessage());
    }
  }

  public Assembler getAssembler() {
    return assembler;
  }

  public void setTitle(String title) {
    super.setTitle(title);

    if (externalFrame != null) {
      externalFrame.setTitle(title);
    }

    assembler.setTitle(this, title);
  }

  public boolean close() {
    getAssembler().closeDocument(this);

    return true;
  }

  public Image getIconImage() {
    return assembler.getIconImage();
  }

  public abstract JComponent createFreshContentComponent();

  public JMenuBar createMenuBar(Object externalFrame) {
    JMenuBar menuBar = new JMenuBar();

    JMenu fileMenu = new JMenu(Assembler.RESOURCES.getString("fileMenu"));

    fileMenu.add(
        getAssembler().createMenuItem(
            "save", "save", new SaveAction(this, false)
        )
    );
    fileMenu.add(
        getAssembler().createMenuItem(
            "saveAs", "saveAs", new SaveAction(this, true)
        )
    );
    fileMenu.add(
        getAssembler().createMenuItem(
            "Dock", null, new InternalizeFrameAction(this)
        )
    );
    fileMenu.add(
        getAssembler().createMenuItem(
            "closeDocument", "close", new CloseDocumentAction(this)
        )
    );

    menuBar.add(fileMenu);

    return menuBar;
  }

  public abstract void load(String file) throws IOException;

  protected abstract void savePackage() throws IOException;

  public abstract void exportPackage(File exportFile) throws IOException;

  public DocumentConfiguration getDocumentConfig(
      String guiType, int positionX, int positionY, int width, int height
  ) {
    DocumentConfiguration result = new DocumentConfiguration();

    result.setGUIType(guiType);
    result.setSize(width, height);
    result.setLocation(positionX, positionY);

    if (packageFile != null) {
      result.setPath(packageFile.getPath());
    }

    if (exportFile != null) {
      result.setExportPath(exportFile.getPath());
    }

    return result;
  }

  protected abstract void setFileContext(Context context);

  public int getSaveTypeFromUser() {
    return JFileChooser.FILES_AND_DIRECTORIES;
  }

  public String completeFileName(String fileName, boolean isDirectory) {
    return fileName;
  }
}
