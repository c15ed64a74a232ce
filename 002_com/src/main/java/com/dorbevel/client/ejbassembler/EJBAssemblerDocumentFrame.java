/*
 * Backs one EJB-jar document window. It holds an EJBPackageDeployment and the EJBPackage that
 * deployment yields, and shows them through an EJBAssemblerPanel set as its content pane. The
 * deployment is built over an in-memory MapContext when no package exists yet, over the
 * assembler's pre-context, or over a context resolved from a file path when loading, and
 * setPackage then hands it to the panel. Saving copies the package's context into one for
 * packageFile when the two differ, then stores and flushes it; exporting writes the package
 * context to a jar through a name filter. createComponents must run before setPackage, updateTree
 * or setFileContext, because they dereference jarPanel.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.naming.ContextClassLoader;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.memory.MapContext;
import com.dorbevel.server.ejb.EJBPackageDeployment;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.ExtensionNameFilter;
import com.dorbevel.util.InvertedNameFilter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.AccessController;
import java.util.HashSet;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.swing.JComponent;

import oracle.j2ee.util.ContextClassLoaderAction;

public class EJBAssemblerDocumentFrame extends AssemblerDocumentFrame
{
  public EJBAssemblerDocumentFrame(Assembler aAssembler,
                                   String aCommandMode)
  {
    super(aAssembler, aCommandMode);
  }

  /**
   * Builds a new panel over the current deployment on each call. Checked panel failures are
   * rethrown unchecked and carry only the exception's text.
   */
  public JComponent createFreshContentComponent()
  {
    try
    {
      return new EJBAssemblerPanel(deployment, false);
    }
    catch (InstantiationException ex)
    {
      throw new RuntimeException(ex.toString());
    }
    catch (IOException ex)
    {
      throw new RuntimeException(ex.toString());
    }
  }

  /**
   * When there is no package yet, a fresh deployment over an empty MapContext is made and its
   * package is named, so the panel always has something to show. The panel is then built over that
   * deployment and installed as the content pane; jarPanel stops being null at this point.
   */
  public void createComponents()
  {
    if (ejbPackage == null)
    {
      try
      {
        // The action runs under doPrivileged, so the class loader is built with this code's own
        // permissions rather than those of callers further up the stack.
        ContextClassLoader ccl = (ContextClassLoader) AccessController.doPrivileged(
          new ContextClassLoaderAction(getClass().getClassLoader(), null, null, null)
        );

        deployment = new EJBPackageDeployment(null, null, new MapContext(), null,
          getClass().getClassLoader(), null, false, ccl);

        ejbPackage = deployment.getOrCreatePackage();
        ejbPackage.setName("Unnamed EJB-Jar");
      }
      catch (InstantiationException ex)
      {
        // The checked InstantiationException is turned into an InstantiationError because
        // createComponents declares no checked exceptions.
        throw new InstantiationError(ex.getMessage());
      }
    }

    try
    {
      jarPanel = new EJBAssemblerPanel(deployment, false);

      setContentPane(jarPanel);
    }
    catch (InstantiationException ex)
    {
      throw new InstantiationError(ex.getMessage());
    }
    catch (IOException ex)
    {
      throw new RuntimeException(ex.toString());
    }
  }

  /**
   * Does the same setup as the first branch of createComponents, but any failure is only printed,
   * so deployment and ejbPackage keep their previous values, which may be null.
   */
  protected void createDefaultDocument()
  {
    try
    {
      ContextClassLoader ccl = (ContextClassLoader) AccessController.doPrivileged(
        new ContextClassLoaderAction(getClass().getClassLoader(), null, null, null)
      );

      deployment = new EJBPackageDeployment(null, null, new MapContext(), null,
        getClass().getClassLoader(), null, false, ccl);

      ejbPackage = deployment.getOrCreatePackage();
      ejbPackage.setName("Unnamed EJB-Jar");
    }
    catch (Throwable ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Writes the package's context to targetJar. The inverted filter turns an extension match into
   * exclusion, so "Foo.java" matches "java" and is left out while "Foo.class" is kept.
   */
  public void exportPackage(File targetJar)
    throws IOException
  {
    Set excludeExtensions = new HashSet();

    excludeExtensions.add("dat");
    excludeExtensions.add("codebase");
    excludeExtensions.add("sln");
    excludeExtensions.add("vjp");
    excludeExtensions.add("java");

    saveContext(targetJar, ejbPackage.getContext(), 
      new InvertedNameFilter(new ExtensionNameFilter(excludeExtensions))
    );
  }

  /**
   * Updates only the package reference and the panel. The deployment field is not assigned here,
   * so callers set it first, as load does.
   */
  public void setPackage(EJBPackageDeployment deployment)
    throws InstantiationException, IOException
  {
    ejbPackage = deployment.getPackage();
    jarPanel.setPackage(deployment);
  }

  public EJBPackage getDescriptor()
  {
    return ejbPackage;
  }

  public void updateTree()
  {
    jarPanel.updateTree();
  }

  /**
   * When the assembler has a pre-context, the file name is ignored and the deployment is built
   * over that context; otherwise the deployment comes from the path. A failure is written to
   * err.out in the working directory and to stderr, then rethrown as IOException.
   */
  public void load(String aFileName)
    throws IOException
  {
    if (assembler.getPreContext() != null)
    {
      try
      {
        ContextClassLoader ccl = (ContextClassLoader) AccessController.doPrivileged(
          new ContextClassLoaderAction(getClass().getClassLoader(), null, null, null)
        );

        deployment = new EJBPackageDeployment(null, null,
          assembler.getPreContext(), null, getClass().getClassLoader(), null, false, ccl);
        setPackage(deployment);
      }
      catch (InstantiationException ex)
      {
        PrintWriter err = new PrintWriter(new FileWriter("err.out"), true);
        ex.printStackTrace(err);
        err.close();
        ex.printStackTrace();
        throw new IOException(ex.toString());
      }
    }
    else
    {
      // A path that names the descriptor itself is cut back to the archive root, so
      // "app/META-INF/ejb-jar.xml" becomes "app/" and the context is opened on the jar directory.
      if (aFileName.endsWith("META-INF/ejb-jar.xml"))
      {
        aFileName = aFileName.substring(0, aFileName.length() - "META-INF/ejb-jar.xml".length());
      }

      try
      {
        ContextClassLoader ccl = (ContextClassLoader) AccessController.doPrivileged(
          new ContextClassLoaderAction(getClass().getClassLoader(), null, null, null)
        );

        // The file name is resolved against the URL of the current working directory, and the
        // result is opened as a naming context.
        deployment = new EJBPackageDeployment(null,
                                              null,
                                              ContextUtils.getContext(
                                                ConfigUtils.getURL(new File(".").toURL(), aFileName),
                                                false),
                                              null,
                                              getClass().getClassLoader(),
                                              null,
                                              false,
                                              ccl);

        setPackage(deployment);
        setTitle(aFileName);
      }
      catch (InstantiationException ex)
      {
        PrintWriter err = new PrintWriter(new FileWriter("err.out"));
        ex.printStackTrace(err);
        err.close();
        ex.printStackTrace();
        throw new IOException(ex.toString());
      }
    }
  }

  /**
   * Does nothing when there is no package. The target context comes from packageFile, which must
   * already be set. If it differs from the package's current context, all content is copied over
   * and the panel's Files node is repointed before the package is stored and its context flushed.
   */
  public void savePackage()
    throws IOException
  {
    if (ejbPackage == null) return;

    Context oldContext = ejbPackage.getContext();
    Context newContext = ContextUtils.getContext(packageFile.toURL(), false);

    try
    {
      // Copying only when both contexts exist and differ avoids copying a context onto itself when
      // saving back to the same place.
      if (oldContext != null && newContext != null && !oldContext.equals(newContext))
      {
        ContextUtils.copy(oldContext, newContext);

        setFileContext(newContext);
      }
    }
    catch (NamingException ex)
    {
      throw new IOException(ex.getMessage());
    }

    // This runs even when no copy happened, for example when oldContext was null, so the package
    // always ends up on packageFile's context.
    ejbPackage.setContext(newContext);
    ejbPackage.store(false);
    ContextUtils.flush(ejbPackage.getContext());
  }

  public void setFileContext(Context aContext)
  {
    jarPanel.setFileContext(aContext);
  }

  /**
   * Installed by createComponents and null until then.
   */
  protected EJBAssemblerPanel jarPanel;
  protected EJBPackage ejbPackage;
  protected EJBPackage ejbJar;
  protected EJBPackageDeployment deployment;
}
