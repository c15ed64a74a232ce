/*
 * Base class for deployable server components that keep two XML descriptors: an assembly
 * descriptor inside the component's own naming context, and a deployment descriptor in a
 * deployment context. The deployment context is either a named subcontext of the component context
 * or a directory set from outside. Reading goes through init for the assembly descriptor and
 * initDeployment for the deployment descriptor; copyAndDeploy is the fallback that pulls a default
 * descriptor out of the assembly context. Writing goes through store and storeDeployment, which
 * serialise writeConfig and writeOrionConfig output and rebind it into the contexts. After each
 * read or write, initLastModifieds records file timestamps that isUpdated and isDeployed later
 * compare. When getContext returns null, the main read, write and timestamp paths defer to the
 * XMLConfig superclass and the component's URL.
 */
package com.dorbevel.server;

import com.dorbevel.io.IOUtils;
import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.SubContext;
import com.dorbevel.naming.archive.ArchiveContext;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.naming.file.ContentFileContext;
import com.dorbevel.naming.file.FileContext;
import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.util.ByteString;
import com.dorbevel.xml.XMLConfig;
import com.oracle.naming.J2EEContext;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import oracle.j2ee.ws.server.deployment.WebServicesDescriptor;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Common member functions (functionality) for items deployed to
 * in the containers. Functions to deployment director, packaged URL,
 * deployment versions, and deployment times.
 *
 */
public
abstract
class ServerComponent
extends com.dorbevel.xml.XMLConfig
implements com.dorbevel.util.Describable
{
  //////////////////////////////////////////////////////////////////////////
  // Constants
  //////////////////////////////////////////////////////////////////////////

  /**
   * Forces re-deployment of all applications.
   */
  public static final boolean    FORCE_REDEPLOYMENT
    = com.dorbevel.util.SystemUtils.getSystemBoolean("force.redeployment", false);

  //////////////////////////////////////////////////////////////////////////
  // Members
  //////////////////////////////////////////////////////////////////////////

  /** The deployment directory in this application / ejb module / etc. */
  private boolean                separateDeploymentContext;
  /**
   * Either resolved lazily and cached by getDeploymentContext, or set directly by
   * setDeploymentContext. store, storeDeployment and getDeploymentURL read this field directly, so
   * they can see null before the lazy lookup has run.
   */
  private Context                deploymentContext;

  protected String               deploymentFileName;
  /**
   * Set by initLastModifieds from the deployment context and descriptor path. It is null when no
   * backing file exists, and isUpdated then skips the deployment-descriptor check.
   */
  protected File                 deploymentFile;
  /**
   * Timestamp of deploymentFile taken at the last initLastModifieds, or 0 without a file.
   * isUpdated compares the live value against it.
   */
  protected long                 deploymentFileLastModified;

  /**
   * The version of the OC4J server that created the deployment info
   */
  protected String               deploymentVersion;

  /**
   * Time when deployment information was created
   */
  protected long                 deploymentTime;

  /**
   * Read from the always-redeploy root attribute. While it is true, isDeployed always returns a
   * reason, so the component is redeployed every time.
   */
  protected boolean              alwaysRedeploy;

  /**
   * Filesystem path that init reads in place of the assembly descriptor stored in the context.
   */
  private String                 altDD = null;

  /**
   * Local file behind archiveURL. It is the only source for the archive checks in isUpdated and
   * isArchiveUpdated.
   */
  private File                   archiveURLFile;
  /**
   * Baseline archive timestamp, set by setArchiveURL and refreshed by initLastModifieds.
   */
  private long                   archiveURLLastModified;
  /**
   * Last changed archive timestamp seen by isUpdated. A change is reported only when the same new
   * value is seen on two polls in a row.
   */
  private long                   archiveURLTempLastModified;

  /**
   * Passed straight to ApplicationServer.autoUnpack by update.
   */
  protected boolean              autoUnpack;

  /**
   * When set, getRealURL and update use this in preference to getURL.
   */
  private URL                    archiveURL;

  /** The packaged resource that is stored in packaged directory */
  private Context                packagedContext;

  /**
   * Set only by initDeployment when the descriptor came from a plain lookup in the deployment
   * context. It is not set on the memory-archive path, for data from setDeploymentData, or for
   * descriptors taken by copyAndDeploy.
   */
  private boolean                _readPreviousDeploymentDescriptor = false;

  public WebServicesDescriptor   webServicesDescriptor;

  // set through set Deployment data api
  private byte[] m_deplData;

  //////////////////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////////////////

  /**
   * Construction with the parent XMLConfig (server.xml).
   *
   * @param parent the parent xml config
   */
  protected
  ServerComponent(XMLConfig parent)
  {
    super(parent);
  }

  /**
   * Construction of a component without a parent configuration.
   */
  protected
  ServerComponent()
  {
    // Passes a null parent to XMLConfig, so the component has no enclosing configuration.
    super(null);
  }

  //////////////////////////////////////////////////////////////////////////
  // Methods
  //////////////////////////////////////////////////////////////////////////


  /**
   * Return the context of this so the assembly descriptor
   * can be obtained.
   *
   * @return the Context of an assembly descriptor.
   */
  public final
  Context getAssemblyContext()
  {
    // The assembly context is simply the component's own context; no separate lookup is made.
    return getContext();
  }


  /**
   * Return the Context of the deployment directory. Try to
   * create the directory if it doesn't exist.
   *
   * @return the Context of the deployment directory.
   * @exception InstantiationException fail to create directory
   */
  public final
  Context getDeploymentContext()
    throws InstantiationException
  {
    // Looks up the default subname in the component context and creates that subcontext when it is
    // missing. The result is cached, so later calls skip the lookup. Every NamingException,
    // including the one built for a name bound to a plain file, leaves as an
    // InstantiationException.
    try
    {
      if (this.deploymentContext == null)
      {
        if ( getContext() == null )
        {
            // Nothing is cached here, so a later call made after a context has been assigned still
            // resolves the subcontext.
            return null;
        }
        else
        {
          try
          {
            this.deploymentContext = (Context) getContext().lookup(getDefaultDeploymentSubname());
          }
          catch (NameNotFoundException e)
          {
            this.deploymentContext = getContext().createSubcontext(getDefaultDeploymentSubname());
          }
          catch (ClassCastException e)
          {
            // Thrown inside the outer try, so the catch below turns it into an
            // InstantiationException as well.
            throw new NamingException("Deployment directory " + getDefaultDeploymentSubname() + " was a file");
          }
        }
      }

      return this.deploymentContext;
    }
    catch (NamingException e)
    {
      throw new InstantiationException("Error creating deployment directory: " + e.getMessage());
    }
  }


  /**
   * Subclasses must override this. getDeploymentContext calls it whenever the field is still null
   * and a context exists, and copyAndDeploy calls it as well.
   */
  protected
  String getDefaultDeploymentSubname()
  {
    throw new InternalError("Should never get called for " + this);
  }


  /**
   * File and archive contexts return their own backing file. Otherwise, when createArchiveIfNeeded
   * is true, the bytes of a memory archive are written to a new temporary .jar file, which is not
   * deleted here. When the flag is false, the result is null.
   */
  public
  File getFile(boolean        createArchiveIfNeeded)
    throws  IOException
  {
    try
    {
      if (getContext() instanceof FileContext)
        return ((FileContext) getContext()).getFile();
      else if (getContext() instanceof ArchiveContext)
        return ((ArchiveContext) getContext()).getFile();
      else if (createArchiveIfNeeded == true)
      {
        // The temporary file is created before the context type is checked for in-memory data.
        File          file    = File.createTempFile("ejb-jar", ".jar");
        ByteString    data    = null;

        if (getContext() instanceof MemoryArchiveContext)
          data = ((MemoryArchiveContext) getContext()).getData();

        if (data != null)
        {
          FileOutputStream    out   = new FileOutputStream(file);

          try
          {
            // Writes only the slice from offset for length bytes, because ByteString can describe
            // part of a larger shared buffer.
            out.write(data.data, data.offset, data.length);
            out.close();
          }
          catch (IOException e)
          {
            try
            {
              // On a failed write the stream is closed quietly and the partial file is deleted,
              // then the original write exception is rethrown.
              out.close();
            }
            catch (IOException ce) {}
            file.delete();
            throw e;
          }
        }
        else
          throw new RuntimeException("Unsupported context type: " + getContext().getClass().getName());

        return file;
      }
      else
        return null;
    }
    catch (NamingException e)
    {
      // Only the message of the NamingException is carried over into the IOException.
      throw new IOException("NamingException: " + e.getMessage());
    }
  }




  /**
   * Parse various important deployment attributes out of node of form
   * <code><department_node attr1="foo" attr2="bar"></deployment><code>
   *
   * @param key node's tag name
   * @param value node's value
   */
  protected
  void parseDeploymentRootNodeValue(String key,
                                    String value)
    throws InstantiationException
  {
    // deployment-time is parsed as hexadecimal, so "1a" gives 26. A value that does not parse
    // leaves the earlier deploymentTime unchanged. Unrecognised keys go to the superclass.
    if ( key.equals("deployment-time") )
    {
      try
      {
        this.deploymentTime = Long.parseLong(value, 16);
      }
      catch (NumberFormatException e) {}
    }
    else if ( key.equals("deployment-version") )
    {
      this.deploymentVersion = value;
    }
    else if ( key.equals("always-redeploy") )
    {
      // Any value other than a case-insensitive "true", including null, gives false.
      this.alwaysRedeploy = "true".equalsIgnoreCase(value);
    }
    else
      super.parseDeploymentRootNodeValue( key, value );
  }



  /**
   * Without a context, the descriptor is read from the component URL through the superclass. With
   * a context, the bytes come from altDD when it is set, or else from the assembly descriptor path
   * in the context. The final false flag marks them as the assembly descriptor, not the deployment
   * descriptor.
   */
  public
  void init()
    throws InstantiationException
  {
    if (getContext() == null)
    {
      try
      {
        init(getURL());
      }
      catch (IOException e)
      {
        throw new InstantiationException("IO error reading " + this + ": " + e.getMessage());
      }
    }
    else
    {
      try
      {
        ByteString data = null;

        if (getAltDD() != null)
        {
          // altDD is read from the local filesystem, not through the naming context.
          byte[] content = com.dorbevel.io.IOUtils.getContent(new File(getAltDD()));

          data = new ByteString(content, 0, content.length);
        }
        else
          data = readFromContext(getAssemblyDescriptorPath(), false);

        // readFromContext with ignoreException false throws on a missing name rather than
        // returning null, so data is non-null here.
        init(data.data, data.offset, data.length, false);
      }
      catch (SAXException e)
      {
        //XXX:: use the structured exception capability.
        throw new InstantiationException("Error parsing " + getAssemblyDescriptorPath() + " in " + getContext() + ": " + e.getMessage());
      }
      catch (IOException e)
      {
        throw new InstantiationException("IO Error parsing " + getAssemblyDescriptorPath() + " in " + getContext() + ": " + e.getMessage());
      }
    }
  }

  /**
   * Initialize the deployment configuration, either from data set through
   * setDeploymentData or from the descriptor in the deployment context.
   * Falls back to copyAndDeploy when no descriptor is found there.
   *
   * @return null on success, otherwise the reason for a new deployment.
   * @exception InstantiationException there was trouble initializing the app.
   */

  public
  String initDeployment()
    throws InstantiationException
  {
    // Data from setDeploymentData takes precedence, then the deployment context, then
    // copyAndDeploy. The method returns null on success or the text reason why a fresh deployment
    // is needed.
    logging("initDeployment(): begin");
    String  reason            = "Previous deployment not found";

    // Once setDeploymentData has stored bytes, every later call parses them and never looks at the
    // deployment context.
    if (m_deplData != null)
    {
        reason = initDeployment(m_deplData, 0, m_deplData.length);
        return reason;
    }

    // May create the deployment subcontext as a side effect of getDeploymentContext.
    Context deploymentContext = this.getDeploymentContext ();

    try
    {
      String        deploymentDescriptorPath  = getDeploymentDescriptorPath();

      // Memory archives are asked with a leading slash through lookupString. A null result falls
      // through to the ordinary lookup below instead of failing.
      if (deploymentContext instanceof MemoryArchiveContext)
      {
        ByteString string = ((MemoryArchiveContext) deploymentContext).lookupString("/" + deploymentDescriptorPath);

        if (string != null)
        {
          reason = initDeployment(string.data, string.offset, string.length);
          return reason;
        }
      }

      Object      objDeployment             = deploymentContext.lookup(deploymentDescriptorPath);
      byte[]      deploymentData            = (byte[]) objDeployment;

      // Set before parsing, so it stays true even if the parse below throws.
      _readPreviousDeploymentDescriptor     = true;

      reason = initDeployment(deploymentData, 0, deploymentData.length);

      return reason;
    }
    catch (NameNotFoundException nnfe)
    {
      /**
       * Make one last attempt to find the deployment data
       * in the assembly context.
       */
      reason = copyAndDeploy(true);

      // copyAndDeploy parses the default descriptor and binds a copy into the deployment context.
      // It returns null on success, or "Previous deployment not found" when there is nothing to
      // copy.
      return reason;
    }
    catch (NamingException ne)
    {
      // This is an internal failure in the case where
      // the deployment context is inaccessible.
      String  message = "Unable to find/read deployment info for " + deploymentContext + " (" + ne.getMessage() + ")";

      // Naming failures other than a missing name mean the deployment context cannot be read, so
      // they are fatal.
      throw new InstantiationException(message);
    }
    finally
    {
      logging("initDeployment(): end");
    }
  }

  /**
   * This version reads the deployment info out of the specified byte[]
   * always returns null
   */
  public final
  String initDeployment(byte[]      deploymentData)
    throws InstantiationException
  {
    // Parses the whole array; this throws if deploymentData is null.
    return initDeployment(deploymentData, 0, deploymentData.length);
  }

  /**
   * This version reads the deployment info out of the specified byte[]
   * always returns null
   */
  public
  String initDeployment(byte[]      deploymentData,
                        int         offset,
                        int         length)
    throws InstantiationException
  {
    // The true flag marks the bytes as the deployment descriptor. The method returns null on
    // success and turns parse or IO errors into InstantiationException.
    logging("initDeployment(data, 0, " + length + "): begin");
    // Fetched before parsing only for error messages, but it may still create the deployment
    // subcontext.
    Context       deploymentContext = getDeploymentContext();

    try
    {
      init(deploymentData, offset, length, true);

      logging("initDeployment: returning NULL");
      return null;
    }
    catch (SAXException e)
    {
      //XXX:: use the structured exception capability.
      throw new InstantiationException("Error parsing " + getDeploymentDescriptorPath() + " at " + deploymentContext + ": " + e.getMessage());
    }
    catch (IOException e)
    {
      throw new InstantiationException("Error parsing " + getDeploymentDescriptorPath() + " in " + deploymentContext + ": " + e.getMessage());
    }
    finally
    {
      // Runs even when parsing fails, so timestamps are re-baselined either way. If it throws, its
      // exception replaces the parse exception.
      initLastModifieds();
      logging("initDeployment(data, 0, " + length + "): end");
    }
  }

  /**
   * Acts only when the deployment context is separate and an assembly context exists. It reads the
   * descriptor from the default subname inside the assembly context, optionally binds it into the
   * separate deployment context, and parses it. In every other case, including a missing name, it
   * returns "Previous deployment not found".
   */
  public
  String copyAndDeploy(boolean  bind)
    throws InstantiationException
  {
    logging("copyAndDeploy(" + bind + "): begin");
    String deploymentReason = "Previous deployment not found";

    try
    {
      if (isSeparateDeploymentContext() && getAssemblyContext() != null)
      {
        // Looked up in the assembly context directly, because getDeploymentContext would return
        // the separate directory here.
        Context defaultDeploymentContext = (Context)getAssemblyContext().lookup(getDefaultDeploymentSubname ());

        String  deploymentDescriptorPath  = getDeploymentDescriptorPath();

        logging("deploymentDescriptorPath = " + deploymentDescriptorPath);
        Object  objDeployment             = defaultDeploymentContext.lookup(deploymentDescriptorPath);
        byte[]  deploymentData            = (byte[]) objDeployment;

        // This may have been a deployment from the App. Server. So, we copy out
        // the deployment info to the deployment directory
        if ( bind )
        {
          // Uses bind, not rebind, so an existing binding raises a NamingException. The catch
          // below turns that into an InstantiationException.
          getDeploymentContext().bind(deploymentDescriptorPath, deploymentData);

          try
          {
            // Naming errors raised while building this message are ignored, since it is only
            // informational output.
            System.out.println("Copying default deployment descriptor from archive at " + getAssemblyContext().getNameInNamespace() + "/" + getDefaultDeploymentSubname() +  "/" + deploymentDescriptorPath + " to deployment directory " + getDeploymentContext().getNameInNamespace() + "...");
          }
          catch (NamingException ne) {}
        }

        deploymentReason = initDeployment(deploymentData, 0, deploymentData.length);

        return deploymentReason;
      }
    }
    catch (NameNotFoundException nnfe)
    {
      // A missing default descriptor is not an error: control falls through to the "not found"
      // return below.
      logging("NameNotFoundException: Unable to find/read deployment info for " + getAssemblyContext() + " (" + nnfe.getMessage() + ")");

      // fall through, now assume there is no previous deployment.
    }
    catch (NamingException ne)
    {
      logging("NamingException: Unable to find/read deployment info for " + getAssemblyContext() + " (" + ne.getMessage() + ")");
      // This is an internal failure in the case where
      // the assembly context is inaccessible.
      String message = "Unable to find/read deployment info for " + getAssemblyContext() + " (" + ne.getMessage() + ")";

      throw new InstantiationException(message);
    }
    finally
    {
      // Runs on every exit, so the fall-through path logs both this end message and the one below
      // it.
      logging("copyAndDeploy(" + bind + "): end--initDeployment");
    }

    logging("copyAndDeploy(" + bind + "): end--Previous deployment not found");
    deploymentReason = "Previous deployment not found";
    return deploymentReason;
  }


  /**
   * This tags (which are inside the <code><deployment></code> and represent
   * config inviormation. We do not parse them - throw exception
   */
  protected
  void parseDeploymentMainNode(Node  node)
    throws InstantiationException
  {
    // If we have a separate deployment context,
    // assume this file came from the deployment context
    // or from being copied by the app. server.

    if (getDeploymentContext() != null)
      throw new InstantiationException("Unknown deployment tag in " + getDeploymentContext() + "/" + getDeploymentDescriptorPath() + ": <" + node.getNodeName() + ">");
    else
      super.parseDeploymentMainNode(node);
  }


  /**
   * Subclasses must override this; store, init and isDeployed all call it.
   */
  protected
  String getAssemblyDescriptorPath()
  {
    throw new InternalError("Should never get called for " + this);
  }


  /**
   * Subclasses must override this; initDeployment, copyAndDeploy, storeDeployment and
   * initLastModifieds all call it.
   */
  public
  String getDeploymentDescriptorPath()
  {
    throw new InternalError("Should never get called for " + this);
  }

  /**
   * Same contract as the other path accessors: the base version throws InternalError.
   */
  public
  String getWebServicesAssemblyDescriptorPath()
  {
    throw new InternalError("Should never get called for " + this);
  }


  public
  String getWebServicesDeploymentDescriptorPath()
  {
    throw new InternalError("Should never get called for " + this);
  }

  /**
   * Privide a way for subclasses to create their config files from
   * data found in other parts (like the config
   * section). Must override.
   */
  protected abstract
  void writeOrionConfig(PrintWriter  writer)
    throws IOException;


  /**
   * Set the URL of the location within the file to look for the
   * deployment-directory.
   *
   * @param deploymentURL the location (in a URL) of the deployment
   * location.
   * @exception IOException Create deployment failure
   */
  public
  void setDeploymentURL(URL      deploymentURL)
      throws InstantiationException,
             IOException
  {
    // Only file: URLs are accepted, so an http: deployment URL is rejected.
    if (!deploymentURL.getProtocol().equals("file"))
      throw new InstantiationException("deployment-directory attributes must be file URLs");

    File    file = new File(deploymentURL.getFile());

    // Create the deployment directory
    if (!file.exists())
      com.dorbevel.io.IOUtils.makePath(new File(file.getCanonicalPath() + File.separator + "dummy"));

    // Replaces any cached deployment context and marks it as separate through
    // setDeploymentContext.
    setDeploymentContext(new ContentFileContext(file, null));
  }


  /**
   * Set the context of the deployment-directory. A non-null context
   * marks the deployment directory as separate.
   *
   * @param deploymentContext the context of the deployment directory.
   */
  public
  void setDeploymentContext(Context  deploymentContext)
  {
    // Passing null clears the separate flag, so the next getDeploymentContext call falls back to
    // the default subname.
    this.deploymentContext = deploymentContext;
    if (deploymentContext == null)
      this.separateDeploymentContext = false;
    else
      this.separateDeploymentContext = true;
  }


  /**
   * Is the deployment directory in a different place than the
   * application / ejb module / etc.?
   *
   * @return is the deployment directory in a different place
   */
  public final
  boolean isSeparateDeploymentContext()
  {
    return this.separateDeploymentContext;
  }


  //////////////////////////////////////////////////////////////////////////
  // Static Methods
  //////////////////////////////////////////////////////////////////////////


  public static
  File getFile(Context        context,
               String         defDescriptor)
  {
    // SubContext wrappers are unwrapped to reach a memory archive inside them. From there the
    // method climbs the parents to the outermost memory archive and returns its file, ignoring
    // defDescriptor. Any other context is resolved through ContextUtils with defDescriptor.
    if (context instanceof SubContext)
    {
      SubContext    subContext  = (SubContext) context;

      while (subContext.getContext() instanceof SubContext)
        subContext = (SubContext) subContext.getContext();

      // When the innermost wrapped context is not a memory archive, context stays the SubContext
      // itself and goes to the ContextUtils branch.
      if (subContext.getContext() instanceof MemoryArchiveContext)
        context = subContext.getContext();
    }

    if (context instanceof MemoryArchiveContext)
    {
      MemoryArchiveContext        archiveContext = (MemoryArchiveContext) context;

      // Climb to the outermost archive, looking through sub contexts
      while (true)
      {
        // A memory archive nested directly in another memory archive moves up one level and the
        // loop repeats.
        if (archiveContext.getParent() instanceof MemoryArchiveContext)
        {
          archiveContext = (MemoryArchiveContext) archiveContext.getParent();
          continue;
        }

        // A parent SubContext is unwrapped the same way. The climb continues only if a memory
        // archive sits inside it.
        if (archiveContext.getParent() instanceof SubContext)
        {
          SubContext      subContext  = (SubContext) archiveContext.getParent();

          while (subContext.getContext() instanceof SubContext)
            subContext = (SubContext) subContext.getContext();

          if (subContext.getContext() instanceof MemoryArchiveContext)
          {
            archiveContext = (MemoryArchiveContext) subContext.getContext();
            continue;
          }
        }

        // The loop ends at the first archive whose parent is neither kind, which is the outermost
        // archive reachable this way.
        return ContextUtils.getFile(archiveContext, false);
      }
    }
    else
      return ContextUtils.getFile(context, defDescriptor, false);
  }



  /**
   * Follows the same unwrapping and climbing as getFile. For a nested memory archive, the result
   * is the outermost archive's timestamp, not that of defDescriptor.
   */
  public static
  long getLastModified(LastModifiedContainer     context,
                       String                    defDescriptor)
    throws IOException
  {
    if (context instanceof SubContext)
    {
      SubContext    subContext  = (SubContext) context;

      while (subContext.getContext() instanceof SubContext)
        subContext = (SubContext) subContext.getContext();

      if (subContext.getContext() instanceof MemoryArchiveContext)
        context = (LastModifiedContainer) subContext.getContext();
    }

    if (context instanceof MemoryArchiveContext)
    {
      MemoryArchiveContext        archiveContext = (MemoryArchiveContext) context;

      // Climb to the outermost archive, looking through sub contexts
      while (true)
      {
        if (archiveContext.getParent() instanceof MemoryArchiveContext)
        {
          archiveContext = (MemoryArchiveContext) archiveContext.getParent();
          continue;
        }

        if (archiveContext.getParent() instanceof SubContext)
        {
          SubContext      subContext  = (SubContext) archiveContext.getParent();

          while (subContext.getContext() instanceof SubContext)
            subContext = (SubContext) subContext.getContext();

          if (subContext.getContext() instanceof MemoryArchiveContext)
          {
            archiveContext = (MemoryArchiveContext) subContext.getContext();
            continue;
          }
        }

        // The whole archive's timestamp stands in for every entry inside it.
        return archiveContext.getLastModified();
      }
    }
    else
      return context.getLastModified(defDescriptor);
  }


  /**
   * Serialises writeConfig output using the document encoding. The flush is required because the
   * OutputStreamWriter buffers, and toByteArray would otherwise miss the tail.
   */
  public
  byte[] getConfigContent()
    throws IOException
  {
    ByteArrayOutputStream orionDescriptorOut = new ByteArrayOutputStream();

    PrintWriter orionDescriptorWriter = new PrintWriter(new OutputStreamWriter(orionDescriptorOut,
                                                                               getDocumentEncoding()));

    writeConfig(orionDescriptorWriter);
    orionDescriptorWriter.flush();
    return orionDescriptorOut.toByteArray();
  }


  /**
   * Same as getConfigContent, but serialises writeOrionConfig output, the deployment descriptor
   * form.
   */
  public
  byte[] getDeploymentContent()
    throws IOException
  {
    ByteArrayOutputStream orionDescriptorOut = new ByteArrayOutputStream();

    PrintWriter orionDescriptorWriter = new PrintWriter(new OutputStreamWriter(orionDescriptorOut,
                                                                           getDocumentEncoding()));

    writeOrionConfig(orionDescriptorWriter);
    orionDescriptorWriter.flush();
    return orionDescriptorOut.toByteArray();
  }


  public
  void store()
    throws IOException
  {
    // Refreshes the recorded timestamps after writing.
    store(true);
  }


  /**
   * Without a context, the superclass stores to the URL. With a context, the assembly descriptor
   * is rebound and given the deployment descriptor's timestamp, then the recorded timestamps are
   * optionally refreshed.
   */
  public
  void store(boolean   initLastModifieds)
    throws IOException
  {
    if (getContext() == null)
      super.store();
    else
    {
      byte[]    orionDescriptorData = getConfigContent();

      try
      {
        String        assemblyPath  = getAssemblyDescriptorPath();

        // For a nested path such as "a/b.xml", the parent subcontext "a" is created first. A
        // failure, such as the subcontext already existing, is ignored.
        if (assemblyPath.indexOf("/") >= 0)
        {
          try
          {
            getContext().createSubcontext(assemblyPath.substring(0, assemblyPath.lastIndexOf('/')));
          }
          catch (NamingException ne) {}
        }

        // rebind overwrites any existing descriptor entry instead of failing.
        getContext().rebind(getAssemblyDescriptorPath(), orionDescriptorData);

        // The assembly descriptor takes the deployment descriptor's timestamp, which keeps the
        // assembly-touched check in isDeployed from reporting the store as a change. A failure to
        // set it is ignored.
        if (initLastModifieds &&
            getContext() instanceof LastModifiedContainer &&
            (deploymentContext == null ||
             deploymentContext instanceof LastModifiedContainer))
        {
          try
          {
            ((LastModifiedContainer)getContext()).setLastModified(getAssemblyDescriptorPath(), getLastModified((LastModifiedContainer)getDeploymentContext(), getDeploymentDescriptorPath()));
          }
          catch (IOException ie) {}
        }
      }
      catch (NamingException e)
      {
        try
        {
          // Building the message calls getNameInNamespace, which can itself fail; the inner catch
          // then gives a message without the namespace.
          throw new IOException("Error writing descriptor '" + getAssemblyDescriptorPath() + "' at '" + getContext().getNameInNamespace() + "': " + e.getMessage());
        }
        catch (NamingException ne)
        {
          throw new IOException("Error writing descriptor '" + getAssemblyDescriptorPath() + "': " + e.getMessage());
        }
      }
      catch (InstantiationException e)
      {
        // Raised by getDeploymentContext while resolving the timestamp source.
        throw new IOException("Error reading directory: " + e.getMessage());
      }

      try
      {
        if (initLastModifieds)
          initLastModifieds();
      }
      catch (InstantiationException e)
      {
        throw new IOException(e.getMessage());
      }
    }
  }


  /**
   * Subclasses return true to have storeDeployment write the deployment content to the URL when
   * there is no context. With false it calls store instead.
   */
  protected
  boolean storeDeploymentIfStandalone()
  {
    return false;
  }


  /**
   * With a context, the deployment descriptor is rebound into the deployment context and given the
   * assembly descriptor's timestamp, mirroring store, then timestamps are refreshed. Naming
   * failures become InstantiationException.
   */
  public
  void storeDeployment()
    throws IOException,
           InstantiationException
  {
    if (getContext() == null)
    {
      if (storeDeploymentIfStandalone())
      {
        IOUtils.writeContent(getURL(), getDeploymentContent());
        initLastModifieds();
      }
      else
        store();
    }
    else
    {
      byte[]    orionDescriptorData = getDeploymentContent();

      try
      {
        getDeploymentContext().rebind(getDeploymentDescriptorPath(), orionDescriptorData);

        // The timestamp is copied so that isDeployed does not see either descriptor as newer than
        // the other.
        if (getContext() instanceof LastModifiedContainer &&
            (deploymentContext == null ||
             deploymentContext instanceof LastModifiedContainer))
          ((LastModifiedContainer)deploymentContext).setLastModified(getDeploymentDescriptorPath(), getLastModified((LastModifiedContainer)getContext(), getAssemblyDescriptorPath()));
      }
      catch (NamingException e)
      {
        throw new InstantiationException("Error writing orion-descriptor: " + e.getMessage());
      }

      // Re-baselines the timestamps so isUpdated does not report this write as an outside change.
      initLastModifieds();
    }
  }


  /**
   * With a context, it resolves the inherited file, the deploymentFile and the archive file, and
   * stores their current timestamps as baselines. A missing file gives a baseline of 0. Without a
   * context the superclass does the work.
   */
  public
  void initLastModifieds()
    throws InstantiationException
  {
    if (getContext() == null)
      super.initLastModifieds();
    else
    {
      this.file = ContextUtils.getFile(getContext(), getAssemblyDescriptorPath(), false);

      // When the descriptor has no file of its own, as inside an archive, the context's backing
      // file is used instead.
      if (file == null)
        this.file = ContextUtils.getFile(getContext(), false);

      // Calling getDeploymentContext here can create the deployment subcontext.
      deploymentFile = ContextUtils.getFile(getDeploymentContext(), getDeploymentDescriptorPath(), false);

      if (deploymentFile != null)
        deploymentFileLastModified = deploymentFile.lastModified();
      else
        deploymentFileLastModified = 0;

      if (file != null)
        lastModified = file.lastModified();
      else
        lastModified = 0;

      // The archive baseline is refreshed only after setArchiveURL has given an archive file.
      if (archiveURLFile != null)
        archiveURLLastModified = archiveURLFile.lastModified();
    }
  }


  /**
   * Empty hook for subclasses; the base has no defaults to apply.
   */
  public
  void initDefaultSettings()
    throws InstantiationException
  {
  }


  //////////////////////////////////////////////////////////////////////////
  // Properties
  //////////////////////////////////////////////////////////////////////////

  /**
   * Get the version of the OC4J server that created the deployment
   * information.
   *
   * @return OC4J version
   */
  public
  String getDeploymentVersion()
  {
    return this.deploymentVersion;
  }


  /**
   * Time when deployment information was created
   *
   * @return deploymet time
   */
  public
  long getDeploymentTime()
  {
    return this.deploymentTime;
  }


  //////////////////////////////////////////////////////////////////////////
  // Methods
  //////////////////////////////////////////////////////////////////////////


  public
  void setArchiveURL(URL    url)
  {
    // Records the local archive file and its current timestamp as the baseline for change checks.
    archiveURL      = url;
    archiveURLFile  = new File(url.getFile());

    archiveURLLastModified = archiveURLFile.lastModified();
  }


  /**
   * Unpacks the archive URL (or the current URL), switches the component to the result, re-reads
   * the assembly descriptor, and redeploys when a context exists. The finally block re-baselines
   * timestamps even on failure, so isUpdated stops reporting the same change.
   */
  public
  void update()
      throws InstantiationException
  {
    try
    {
      URL     url = ApplicationServer.autoUnpack((archiveURL == null) ? getURL() : archiveURL,
                                                 this.autoUnpack,
                                                 this.logger);

      setURL(url);
      init();

      if (getContext() != null)
        redeploy();
    }
    finally
    {
      initLastModifieds();
    }
  }


  /**
   * Hook that subclasses can override; the base simply re-reads the deployment descriptor.
   */
  protected
  void redeploy()
    throws InstantiationException
  {
    initDeployment();
  }


  /**
   * Returns the archive location when one was set, since getURL may point at the unpacked copy
   * after update.
   */
  public
  URL getRealURL()
  {
    if (this.archiveURL != null)
      return this.archiveURL;
    else
      return getURL();
  }


  /**
   * Returns false at once when POLL_FILES is off. An archive change counts only after two
   * consecutive calls see the same new timestamp. With a baseline of 100 and the file now at 200,
   * the first call records 200 and goes on; the next call matches 200 and returns true. Descriptor
   * file changes count at once.
   */
  public
  boolean isUpdated()
  {
    if (!POLL_FILES)
      return false;

    if (   archiveURLFile != null
        && archiveURLFile.lastModified() != archiveURLLastModified)
    {
      if (archiveURLTempLastModified == archiveURLFile.lastModified())
        return true;
      else
        archiveURLTempLastModified = archiveURLFile.lastModified();
    }

    // Uses the inherited file and lastModified values set by initLastModifieds.
    if (   file != null
        && file.lastModified() != lastModified)
      return true;

    if (   this.deploymentFile != null
        && deploymentFile.lastModified() != this.deploymentFileLastModified)
      return true;

    return false;
  }


  /**
   * Prefers the directory file behind the deployment context, then the file behind the component
   * context, then getURL. Because the field is read directly, a deployment context not yet
   * resolved lazily skips the first branch.
   */
  public
  URL getDeploymentURL()
  {
    if (deploymentContext != null && getContext() != null)
    {
      try
      {
        File      urlFile = ContextUtils.getFile(deploymentContext, false);

        URL       url = (urlFile == null) ? null : urlFile.toURL();
        
        if (url != null)
          return url;
      }
      catch (IOException ioe) {}
    }
    else if (getContext () != null)
    {
      File file = ContextUtils.getFile (getContext (), false);

      try
      {
        if (file != null)
          return file.toURL ();
      }
      catch (MalformedURLException mue) {}
    }

    return getURL();
  }


  /**
   * When validation and REWRITE_MISFORMED are both on, the descriptor is reparsed without
   * validation and the problems are printed. A rewritten version is offered on stderr and the
   * answer is read from stdin; yes stores it back, no throws SAXException. Otherwise problems are
   * thrown or logged, depending on getFatalParsingError.
   */
  protected
  void handleParserError(String  problems,
                         boolean applyToDD)
    throws SAXException,
           IOException,
           InstantiationException
  {
    try
    {
      if (this.validate && REWRITE_MISFORMED)
      {
        // Turning validation off first means a nested call reached through the reparse takes the
        // else branch instead of prompting again.
        this.validate = false;
        try
        {
          if (getContext() == null)
          {
            byte[] deploymentContent = com.dorbevel.io.IOUtils.getContent(getURL());

            init(deploymentContent, 0, deploymentContent.length, applyToDD);
          }
          else
          {
            // The applyToDD flag chooses between reparsing the deployment descriptor and the
            // assembly descriptor.
            if (applyToDD)
              initDeployment();
            else
              init();
          }

          if (getContext() == null)
            System.err.println("The following errors occured processing " + getURL() + ":");
          else
            System.err.println("The following errors occured processing " + (applyToDD ? getDeploymentContext() + "/" + getDeploymentDescriptorPath() : getContext() + "/" +getAssemblyDescriptorPath()) + ":");
          System.err.println(problems);

          System.err.println("Rewrite it to look like this?");

          PrintWriter     out = new PrintWriter(System.err, true);

          if (applyToDD)
            writeOrionConfig(out);
          else
            writeConfig(out);

          out.println();
          out.flush();

          System.err.println("Yes/No?");

          BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

          boolean    yes = false;
          try
          {
            // Any answer starting with "y" in any case, such as "Yes", accepts. At end of input
            // readLine returns null, and the caught NullPointerException leaves the answer as no.
            yes = in.readLine().toLowerCase().startsWith("y");
          }
          catch (NullPointerException npe) {}

          if (yes)
          {
            // The rewrite goes back to the same place it was read from: the URL without a context,
            // the contexts otherwise.
            if (getContext() == null)
            {
              if (applyToDD)
                storeDeploymentToURL();
              else
                storeToURL();
            }
            else
            {
              if (applyToDD)
                storeDeployment();
              else
                store();
            }

            System.out.println("Config updated...");
            initLastModifieds();
          }
          else
            throw new SAXException(problems);
        }
        finally
        {
          // Validation is switched back on whether the rewrite was accepted, refused or failed.
          this.validate = true;
        }
      }
      else
      {
        if (getFatalParsingError())
          throw new SAXException(problems);
        else
          log(problems);
      }
    }
    finally
    {
      // Clears the collected problems on every exit so they are not reported again.
      resetProblems();
    }
  }


  /**
   * Unlike isUpdated, this reports any difference from the baseline at once, without the two-poll
   * check.
   */
  public
  boolean isArchiveUpdated()
  {
    if (archiveURLFile == null)
      return false;
    else
      return (archiveURLFile.lastModified() != archiveURLLastModified);
  }


  public
  URL getArchiveURL()
  {
    return archiveURL;
  }


  /**
   * Writes the deployment descriptor to the inherited file when set, or else to an output stream
   * opened on getURL. Timestamps are refreshed afterwards, and initialisation errors are rethrown
   * as IOException.
   */
  public
  void storeDeploymentToURL()
    throws IOException
  {
    if (file == null && getURL() == null)
      throw new IOException("No URL specified to store this configuration to");

    OutputStream        out;

    if (file != null)
      out = new FileOutputStream(file);
    else
      out = getURL().openConnection().getOutputStream();

    try
    {
      PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, getDocumentEncoding()));

      writeOrionConfig(writer);

      // Closing the writer also closes out; the finally still closes out if writeOrionConfig
      // throws.
      writer.close();
    }
    finally
    {
      out.close();
    }

    try
    {
      initLastModifieds();
    }
    catch (InstantiationException e)
    {
      throw new IOException(e.getMessage());
    }
  }


  public
  Context getPackagedContext()
  {
    // Falls back to the component context when no packaged context was set.
    if (this.packagedContext != null)
      return this.packagedContext;
    else
      return getContext();
  }


  public
  void setPackagedContext(Context  packagedContext)
  {
    this.packagedContext = packagedContext;
  }



  /**
   * Sets a DD to use instead of a standard one.
   *
   * @param altDD the name (and path) of the application's alternative DD.
   */
  public
  void setAltDD(String    altDD)
  {
    this.altDD = altDD;
  }


  public
  String getAltDD()
  {
    return this.altDD;
  }

  public
  URL getPackagedURL()
  {
    return getURL();
  }

  /**
   * Returns 0 when the deployment context does not record timestamps. Unlike the overload taking a
   * file name, an IOException propagates here.
   */
  public
  long getDeploymentFileLastModified()
    throws InstantiationException, IOException
  {
    if (getDeploymentContext() instanceof LastModifiedContainer)
      return ((LastModifiedContainer) getDeploymentContext()).getLastModified(getDeploymentDescriptorPath());
    else
      return 0;
  }

  /**
   * envEntry must not be null, and context must be a J2EEContext. The runtime value is set as a
   * string and converted through getValue; on a conversion failure the original value is restored
   * before the rethrow. The converted value is then rebound into the naming context.
   */
  public static
  void setEnvironmentEntry(ServerComponent   component,
                           String            envValueName,
                           Object            value,
                           EnvironmentEntry  envEntry,
                           Context           context)
    throws InstantiationException,
           IOException
  {
    if (envEntry == null)
        throw new InstantiationException("No such environment entry: '" + envValueName + "'");

    Object originalValue  = envEntry.getValue();
    Object newValue;

    envEntry.setRuntimeValue(value.toString());
    try
    {
      newValue = envEntry.getValue();
    }
    catch (InstantiationException ie)
    {
      // Try putting things back before throwing the exception

      envEntry.setRuntimeValue(originalValue.toString());
      throw ie;
    }

    try
    {
      ((J2EEContext) context).backDoorRebind(envValueName, newValue);
    }
    catch (NamingException ne)
    {
      throw new InstantiationException("Naming error: " + ne);
    }
    // Persists the changed entry through the deployment descriptor.
    component.storeDeployment();
  }


  public
  boolean readPreviousDeploymentDescriptor()
  {
    return _readPreviousDeploymentDescriptor;
  }


  /**
   * Returns true only when the descriptor can be read. A missing name gives false because
   * readFromContext ignores it here, but a null context throws instead of returning false.
   */
  public
  boolean inContext(String  descriptorName)
    throws InstantiationException
  {
    Context       context   = getContext();

    if (getContext() == null)
    {
      throw new InstantiationException(descriptorName + " was not found in NULL context");
    }
    else
    {
      if ( readFromContext(descriptorName, true) != null )
          return true;
    }

    return false;
  }


  /**
   * Memory archives are read through lookupString, and a null result is treated as a missing name.
   * Other contexts must bind the name to a byte array: a subcontext raises InstantiationException,
   * and other types rethrow the ClassCastException. With ignoreException true, a missing name
   * returns null.
   */
  public
  ByteString readFromContext(String descriptorName,
                             boolean  ignoreException)
    throws InstantiationException
  {
    Context       context     = getContext();
    ByteString    byteString  = null;


    if (getContext() == null)
    {
      throw new InstantiationException(descriptorName + " was not found in NULL context");
    }
    else
    {
      try
      {
        if (context instanceof MemoryArchiveContext)
        {
          byteString = ((MemoryArchiveContext) context).lookupString(descriptorName);

          if (byteString == null)
            throw new NameNotFoundException(descriptorName);
        }
        else
        {
          Object objAssembly = context.lookup(descriptorName);

          try
          {
            byte[]    assemblyData  = (byte[]) objAssembly;

            // Wraps the whole array, so offset is 0 and length is the array length.
            byteString = new ByteString(assemblyData, 0, assemblyData.length);
          }
          catch (ClassCastException e)
          {
            if (objAssembly instanceof Context)
              throw new InstantiationException(descriptorName + " was a directory, not a valid XML file as expected");
            else
              throw e;
          }
        }
      }
      catch (NameNotFoundException nnfe)
      {
        // With ignoreException true, byteString is still null here, and null is returned.
        if (! ignoreException)
            throw new InstantiationException("Unable to find/read assembly info for " + context + " (" + nnfe.getMessage() + ")");
      }
      catch (NamingException ne)
      {
        // This is an internal failure in the case where
        // the assembly context is inaccessible.
        throw new InstantiationException("Unable to find/read assembly info for " + context + " (" + ne.getMessage() + ")");
      }

      return byteString;
    }
  }


  /**
   * Get the web services descriptor for the bean
   *
   * @return   The webServicesDescriptor for the current bean
   */
  public WebServicesDescriptor getWebServicesDescriptor()
  {
    return webServicesDescriptor;
  }


  public void setWebServicesDescriptor( WebServicesDescriptor wsd )
  {
    this.webServicesDescriptor = wsd;
  }


  /**
   * Returns the default name of the cache file for a deployment.
   *
   * @return the default name of the cache file
   */
  public
  String getDeploymentCacheName()
    throws InstantiationException
  {
    // The comparison is by reference: the first name is chosen only when the deployment context is
    // the very same object as the component context. getDeploymentContext may create the
    // subcontext while this is checked.
    return (getContext() == getDeploymentContext() ? "orion-deployment-cache.jar" : "deployment-cache.jar");
  }


  /**
   * Check if redeployment is necessary for this bean.
   * Returns null if redeployment is not necessary, otherwise the reason.
   */
  public
  String isDeployed()
    throws InstantiationException
  {
    // Checks run in order: forced redeployment, the always-redeploy switch, an updated archive,
    // then the recorded version. A null result means no redeployment is needed, and that happens
    // only for version "10.0.3.0.0" when both timestamp checks pass.
    if (FORCE_REDEPLOYMENT)
      return "Redeployment forced";

    if (this.alwaysRedeploy)
      return "Deployment forced by redeployment switch";

    if (isArchiveUpdated())
      return "Archive was updated";

    if (   (getDeploymentVersion() != null)
        && "10.0.3.0.0".equals(getDeploymentVersion()) )
    {
      try
      {
        long            deploymentFileLastModified;

        // A deployment descriptor modified after the recorded time triggers redeployment, e.g. a
        // descriptor at 1500 against a deployment time of 1000.
        if (getDeploymentContext() instanceof LastModifiedContainer)
        {
          deploymentFileLastModified = ((LastModifiedContainer) getDeploymentContext()).getLastModified(getDeploymentDescriptorPath());

          if (deploymentFileLastModified > getDeploymentTime())
            return getDeploymentDescriptorPath() + " had been updated since the previous deployment";
        }

        // An assembly descriptor newer than the deployment descriptor counts as touched, e.g. 2000
        // against 1500. An IOException skips these checks and falls through to the version result.
        deploymentFileLastModified = getDeploymentFileLastModified();

        if (getFileLastModified(getAssemblyDescriptorPath()) > deploymentFileLastModified)
          return getAssemblyDescriptorPath() + " had been touched since the previous deployment";
      }
      catch (IOException ioe) {}

      // Inside this branch the version is always "10.0.3.0.0", so this returns null.
      if (   (getDeploymentVersion() != null)
          && "10.0.3.0.0".equals(getDeploymentVersion()) )
        return null;
      else if (getDeploymentVersion() == null)
        return "No previous deployment found";
      else
        return "New server version detected";
    }

    // A missing version means no earlier deployment was recorded; any other value is treated as a
    // version change.
    if (getDeploymentVersion() == null)
      return "No previous deployment found";
    else
      return "New server version detected";
  }


  /**
   * Set the last modified date for the given file
   */
  public
  void setFileLastModified(String  filename,
                           long    lastModified)
    throws IOException
  {
    // Does nothing when the context does not record timestamps.
    if (getContext() instanceof LastModifiedContainer)
      ((LastModifiedContainer) getContext()).setLastModified(filename, lastModified);
  }


  /**
   * Get the last modified date for the given file
   */
  public
  long getFileLastModified(String    filename)
  {
    // Returns 0 both when the context keeps no timestamps and when reading one fails.
    try
    {
      if (!(getContext() instanceof LastModifiedContainer))
        return 0;

      return ((LastModifiedContainer) getContext()).getLastModified(filename);
    }
    catch (IOException ioe)
    {
      return 0;
    }
  }


  /**
   * Get the last modified date for the given file in the deployment directory
   */
  public
  long getDeploymentFileLastModified(String    filename)
    throws InstantiationException
  {
    // Same as getFileLastModified, but for the deployment context. An InstantiationException from
    // resolving that context still propagates.
    try
    {
      if (!(getDeploymentContext() instanceof LastModifiedContainer))
        return 0;

      return ((LastModifiedContainer) getDeploymentContext()).getLastModified(filename);
    }
    catch (IOException ioe)
    {
      return 0;
    }
  }

  /**
   * A client can set the deployment data
   *
   */
  public
  void setDeploymentData(Object deploymentData)
  {
    // Only String input is stored; any other type is ignored and leaves earlier data in place.
    // getBytes uses the platform default charset.
    if (deploymentData instanceof String)
      m_deplData = ((String) deploymentData).getBytes();
  }


  /**
   * Prints only while ApplicationServer.DEBUG is set, with a class prefix added.
   */
  private void logging(String s)
  {
    if (ApplicationServer.DEBUG)
    {
      String debugMessage = new StringBuffer("ServerComponent: ").append(s).toString();
      System.out.println(debugMessage);
    }
  }

  /**
   * Prints unconditionally; handleParserError uses it for non-fatal parse problems.
   */
  private void log(String s)
  {
      System.out.println(s);
  }

  /**
   * Subclasses must override this; the base always throws InternalError.
   */
  public void writeOrionDescriptor() throws IOException, InstantiationException
  {
    throw new InternalError("Should never get called for " + this);
  }
}
