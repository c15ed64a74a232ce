/*
 * Installs an enterprise archive on the application server in two phases. init stores the supplied
 * archive (a byte array or a stream) in the server's application directory, parses its
 * configuration and pre-initialises an Application. finish applies edited deployment descriptors,
 * deploys web modules, compiles EJB packages, registers the application, persists the server
 * configuration and can repeat the install on each cluster peer. deploy runs the whole sequence
 * unattended, stopping early for connector-only archives. Both phases synchronize on a shared
 * mutex and redirect System output into bufferOut, which finish returns under "output".
 */
package com.dorbevel.server.administration;

import com.dorbevel.io.IOUtils;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.archive.ContentArchiveContext;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.naming.file.ContentFileContext;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationConfig;
import com.dorbevel.server.ApplicationConfigReference;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.XMLApplicationServerConfig;
import com.dorbevel.server.ServerConfig;
import com.dorbevel.server.XMLServerConfig;
import com.dorbevel.server.cluster.ServerIdentification;
import com.dorbevel.server.deployment.ClientModule;
import com.dorbevel.server.deployment.ConnectorModule;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.WebModule;
import com.dorbevel.server.ejb.EJBPackageDeployment;
import com.dorbevel.server.ejb.compilation.Compilation;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.rmi.RMIClientConnection;
import com.dorbevel.server.rmi.RMIServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;

import org.xml.sax.SAXException;

/**
 * The application installation implementation on the server side.
 */
public class ServerApplicationInstallation
    implements ApplicationInstallation, ApplicationInstallationInstructionSource
{
  private ApplicationServer          server;
  private String                     originalFileName;
  /**
   * Working archive name; init may replace it with the previous archive's file name, prefix it
   * with "_" on collisions, or derive it from the archive URL, while originalFileName keeps the
   * constructor value for cluster peers.
   */
  private String                     fileName;
  /**
   * Each constructor sets one of streamedData_ and rawData_; dataSink_ points at whichever was
   * given and is what gets bound into the application directory, so a null dataSink_ means no
   * archive was supplied.
   */
  private InputStream streamedData_ = null;
  private byte[]      rawData_      = null;
  private Object      dataSink_     = null;
  /**
   * Byte count used by fetchEarData to size its buffer; the byte-array constructor takes it from
   * the array length.
   */
  private long        earFileSize_  = 0;

  /**
   * Receives fatal errors and warnings; it is this object itself when the constructor was given no
   * source.
   */
  private ApplicationInstallationInstructionSource source;
  private Application                 application;
  private EnterpriseArchive           archive;
  /**
   * Application already registered under the requested name when init ran; when non-null its
   * archive location is reused and default settings are not reinitialised.
   */
  private Application                 previous;

  /**
   * These paths are recorded during init so that a failing init can hand them to
   * DefaultApplicationAdministrator.uninstall.
   */
  private URL                              archiveURL =null;
  private URL                              deploymentURL =null;
  private String                           appDirPath = null;
  private String                           deplDirPath = null;
  private String                           archivePath = null;

  private String                           archiveName;
  private String                           deploymentName;

  private Map extraParameters;

  /**
   * Everything written through systemOutStream while it is pushed onto the server ends up here and
   * is returned by finish as "output".
   */
  private ByteArrayOutputStream            bufferOut                     =
      new ByteArrayOutputStream();

  private PrintStream                      systemOutStream               =
      new PrintStream(bufferOut, true);

  private String                           parentName;

  /**
   * Set by init only when extraParameters asks for it and Compilation.iiopGen is on.
   */
  boolean returnClientJar = false;

  /**
   * Holds the first fatal error reported to this object, which deploy turns into a
   * RemoteException.
   */
  private  String  errorMsg_ = null;

  /**
   * Selects which ApplicationConfigReference constructor init and finish use; it must be set
   * before init to affect init.
   */
  private boolean useTargetPath = false;



  public ServerApplicationInstallation(ApplicationServer server, String fileName, InputStream earData, long earFileSize, ApplicationInstallationInstructionSource source)
  {

    this.server = server;
    this.fileName = fileName;
    originalFileName = fileName;
    streamedData_ = earData;
    dataSink_ = earData;
    // Falling back to this object lets fatalError record errorMsg_ for deploy.
    if (source != null)
      this.source = source;
    else
      this.source = this;
    earFileSize_ =earFileSize;
  }

  /**
   * Byte-array variant; a null array leaves earFileSize_ at 0 and dataSink_ null, so init then
   * needs an existing application of that name.
   */
  public ServerApplicationInstallation(ApplicationServer server, String fileName, byte[] earData, ApplicationInstallationInstructionSource source)
  {
    this.server = server;
    this.fileName = fileName;
    originalFileName = fileName;
    rawData_ = earData;
    dataSink_ = earData;
    if (source != null)
      this.source = source;
    else
      this.source = this;
    if(earData != null) {
      earFileSize_ = earData.length;
    }
  }


  /**
   * Must run before finish; it fills archive, application, archiveURL and deploymentURL, which
   * finish and fetchEarData depend on. Any InstantiationException escaping the inner block
   * triggers removal of the files this install created.
   */
  public void init(String applicationName, Map extraParameters)
      throws InstantiationException
  {
    synchronized (DefaultApplicationServerAdministrator.iASDeploymentTransactionMutex_)
    {

    this.extraParameters = extraParameters;



    // extraParameters may be null; "parent" names the parent application and "returnClientJar"
    // must be Boolean.TRUE to count.
    this.parentName = extraParameters==null ? null : (String) extraParameters.get("parent");
    this.returnClientJar = extraParameters==null ? false : Boolean.TRUE.equals(extraParameters.get("returnClientJar"));
    // Without IIOP stub generation there is no client jar to return, so the request is dropped.
    this.returnClientJar &= Compilation.iiopGen;

    deploymentName = applicationName;

    PrintStream oldStream = null;
    try
    {
    try
    {

    // Server output is captured from here on; the inner finally pops the stream and clears
    // oldStream so the outer finally does not pop a second time.
    oldStream = server.pushSystemStream(systemOutStream);

      // check if application exists / name conflict
      this.previous = server.getApplication(applicationName, null);


    // On redeployment the previous archive's file name is taken, so the new archive can land on
    // the same file and be rebound over it.
    if (this.previous!=null) {
    ApplicationConfig appConf = previous.getConfig();
    URL archiveUrl = appConf.getArchiveURL();
    if (archiveUrl != null) {
    String archiveUrlPath = archiveUrl.getFile();
    File archiveUrlFile = new File(archiveUrlPath);
    fileName = archiveUrlFile.getName();
    }
    }


// Nothing to install: no earlier application to redeploy and no archive data.
if ((previous == null) && (dataSink_ == null))
{
        throw new InstantiationException(
              "No application named " + applicationName
            + " found and no archive file supplied");
}

try
{
  Context appDirContext = new ContentFileContext(new File(server.getConfig()
                .getApplicationDirectory()), null);

  try
  {
    // write ear to application dir, rename on collision
    if (dataSink_ != null)
    {
        // A relative name is bound into the application directory context; an absolute name is
        // written straight to that path by writeData.
        if (!new File(fileName).isAbsolute()) {

   boolean found = false;
    try {
        // Each collision prefixes an underscore and retries, e.g. shop.ear, then _shop.ear, then
        // __shop.ear, until bind succeeds.
        while (!found) {

    URL contextURL = ContextUtils.getURL(appDirContext,false);
    URL previousURL = (previous !=null && previous.getConfig()!=null)? previous.getConfig().getArchiveURL():null;
    if (previousURL==null) {
        previousURL = (previous !=null && previous.getConfig()!=null)? previous.getConfig().getURL(): null;
    }
    URL ourURL = null;
    if (contextURL ==null) {
        ourURL = null;
    } else {
        // Builds the URL the archive would get inside the directory, adding "/" only when the
        // directory URL lacks a trailing one.
        ourURL = new URL((contextURL.toExternalForm().endsWith("/")? contextURL.toExternalForm()+fileName: contextURL.toExternalForm()+"/"+fileName));
    }

        try
        {
        // Overwriting is allowed only when the target is exactly the previous application's
        // archive; any other existing file forces a new underscored name.
        if (ourURL!=null && previousURL!=null && previousURL.equals(ourURL) ) {
        appDirContext.rebind(fileName, dataSink_);
        } else {

        appDirContext.bind(fileName, dataSink_);
        }
        break;
        }
        catch (NameAlreadyBoundException ex)
        {
        fileName  = "_" + fileName;
        }
        } //end of while loop
    } catch (NamingException ex){
               throw new InstantiationException("IO Error scanning application dir, "+ appDirContext+ ": "+ ex.getMessage());
    } catch (IOException ex) {
               throw new InstantiationException("IO Error scanning application dir, "+ appDirContext+ ": "+ ex.getMessage());
    }


  }
  else
  {
    writeData();
  }
    }

    try
    {
      // load EAR file of prev (package or exploded)
      archiveURL = (dataSink_ ==null) ? ((previous.getConfig()).getPackagedURL()) : (ContextUtils.getFile(appDirContext, fileName, true)).toURL();

      // With no name supplied, the last path segment of the archive URL is used, e.g.
      // /apps/shop.ear gives shop.ear.
      if(fileName == null)
      {
        fileName = archiveURL.getPath();
        fileName = fileName.substring(fileName.lastIndexOf( '/')+1);
      }
      archiveName = fileName;

      String requestedDeploymentDirectory = (extraParameters==null)? null: (String) extraParameters.get("deploymentDirectory");

      // archive Name/Path
      archivePath =archiveURL.getPath();

      // Both directories end in the application name, e.g. a requested deploymentDirectory of
      // /tmp/dep and name shop give /tmp/dep/shop on a system whose separator is "/".
      appDirPath = (server.getConfig().getApplicationDirectory() + File.separator + applicationName);
      if (requestedDeploymentDirectory != null) {
        deplDirPath = requestedDeploymentDirectory;
      } else
      {
        deplDirPath = server.getConfig().getDeploymentDirectory();
      }
      deplDirPath = deplDirPath  + File.separator +applicationName;

      ApplicationConfigReference configReference =null;

      if (this.useTargetPath) {
          configReference = new ApplicationConfigReference(archiveURL, applicationName,fileName, parentName, server.getConfig().getAutoStartApplications());
      } else {
        String appDirString = server.getConfig().getApplicationDirectoryString();
        configReference = new ApplicationConfigReference(
            archiveURL, applicationName, fileName, server.getConfig().getAutoStartApplications(), appDirString, parentName);

      }


      // A requested deployment directory is also recorded in the config reference so the parsed
      // archive uses it.
      if (requestedDeploymentDirectory != null) {
        configReference.setDeploymentDirectory(server.getConfig().getURL(), requestedDeploymentDirectory);
      }

      // The default application is configured against the server config itself; every other
      // application gets the default application config as its parent.
      ServerConfig parentConfig = ((previous != null)&&(previous == server.getDefaultApplication())  ? (ServerConfig) server.getConfig() :
            (ServerConfig) server.getConfig().getDefaultApplicationConfig());

      archive = ((XMLApplicationServerConfig) server.getConfig()).
            parseApplicationConfig(configReference, parentConfig);
      deploymentURL = archive.getDeploymentURL();

      Application parent;

      // An explicitly named parent must already be installed; a missing one is reported to the
      // source and aborts the install.
      if (parentName != null)
      {
        parent = server.getApplication(parentName, null);
        if (parent == null)
        {
          String msg = "Could not find parent application named '" +
                parentName + "'";
          source.fatalError(msg);
          throw new InstantiationException(msg);
        }
      }
      else
      {
        parent = server.getDefaultApplication();
      }


      application = new Application(
            server, parent, configReference);

      // Only a fresh installation gets default settings and its files copied and deployed here; a
      // redeploy keeps what is already deployed.
      if (previous == null)
      {
        archive.initDefaultSettings();
        archive.copyAndDeploy(false);
      }

      application.preInit(archive, this);

    }
    catch (InstantiationException ex)
    {
      source.fatalError("Error loading archive: " + ex.getMessage());
      throw new InstantiationException("Error loading archive: " + ex.getMessage());
    }
    catch (IOException ex)
    {
      // A failure while reporting is ignored so that the InstantiationException below is still
      // thrown.
      try
      {
        source.fatalError("IO Error reading archive: " + ex.getMessage());
      }
      catch (RemoteException re)
      {
      }
      throw new InstantiationException("IO Error reading archive: " + ex.getMessage());
    }

  }
  catch (RemoteException ex)
  {
    throw new InstantiationException("Remote error: " + ex.getMessage());
  }
}
catch (IOException ex)
{
  throw new InstantiationException("IO Error: " + ex.getMessage());
}
    }
    finally
    {
      // Restores server output even if the install failed, before the cleanup handler below runs.
      server.popSystemStream(oldStream);
      oldStream = null;
    }
    }
    catch (InstantiationException ex)
    {
      try
      {
        source.fatalError("removing application installation files");
        source.fatalError("archivePath:  " + archivePath);
        source.fatalError("appDirPath:  " + appDirPath);
        source.fatalError("deplDirPath:  " + deplDirPath);
      }
      catch (RemoteException re)
      {
      }
      // Files are removed only when this install created them: a new application or newly supplied
      // archive data. Paths not reached yet are still null.
      if (previous == null || dataSink_ != null)
      {
        DefaultApplicationAdministrator.uninstall(archivePath, appDirPath, deplDirPath);
      }
      throw ex;
    }
    catch (NullPointerException ex)
    {
      // Printed to the real error stream and rethrown unchanged, skipping the file cleanup.
      ex.printStackTrace(System.err);
      throw ex;
    }
    finally
    {
      if(oldStream != null)
      {
        server.popSystemStream(oldStream);
      }
    }
    }
  }



  public Map getCurrentSettings()
      throws IOException, InstantiationException
  {
    synchronized (DefaultApplicationServerAdministrator.iASDeploymentTransactionMutex_)
    {
    // Reports the previous application's deployment info on redeploy, else the new application's;
    // deploy reads its "<main>" entry as the current descriptor.
    Map response;
    if (previous != null)
    {
      response =
          new DefaultApplicationAdministrator(previous).getDeploymentInfo();
    }
    else
    {
      response =
          new DefaultApplicationAdministrator(application)
              .getDeploymentInfo();
    }
    // The extra key tells the caller that the server runs inside a cluster.
    if (server.getRMIServer() != null &&
        server.getRMIServer().getClusterManager() != null)
    {
      response.put("<is-part-of-cluster>", Boolean.TRUE);
    }
    return response;
    }
  }

  public ResourceFinder getResourceFinder()
  {
    return new ApplicationResourceFinder(application);
  }

  public void installEJB(BeanDescriptor bean)
  {
    HashMap ejbmappings = new HashMap();
    bean.getEJBReferences();

  }

  public Set getParentNames()
  {
    // A fresh set, so callers cannot change the server's own collection.
    return new HashSet(server.getApplicationNames());
  }



  /**
   * configs maps "<main>" to the main descriptor bytes and module or package names to their
   * descriptors. Any failure uninstalls the application, reports to the source and rethrows;
   * rawData_ is cleared in every case.
   */
  public Map finish(Map configs)
      throws IOException, InstantiationException
  {

    try
    {
    synchronized (DefaultApplicationServerAdministrator.iASDeploymentTransactionMutex_)
    {

    // Copied before "<main>" is removed so cluster peers receive the complete descriptor set.
    Map originalConfigs = new HashMap(configs);

    boolean isClusterPropagation = Boolean.TRUE.equals(configs.get("<is-cluster-subdeployment>"));

    PrintStream oldStream = null;

    byte[] clientJarContents=null;
    MemoryArchiveContext clientJar = null;

    try
    {

    // gets the buffer stream
    oldStream = server.pushSystemStream(systemOutStream);

    // Paired with exitDeploymentArea in the finally below, which runs on success and failure.
    server.enterDeploymentArea();

    try
    {


        // init parsed configuration document with new settings
      byte[] main = (byte[]) configs.get("<main>");

      try
      {
        archive.init(main, 0, main.length, true);
      }
      catch (SAXException ex)
      {
        throw new InstantiationException("Parsing error: " + ex.getMessage());
      }
      // After removal the remaining keys are only per-module and per-package descriptors.
      configs.remove("<main>");

        // deploy WEB applications

      Iterator iterator = archive.getWebApplications().iterator();
      WebModule current;
      while (iterator.hasNext())
      {
        current = (WebModule) iterator.next();
        // A web module's descriptor is keyed by its module name; without one, initDeployment falls
        // back to its defaults.
        byte[] config = (byte[]) configs.get(current.getName());
        HttpApplicationDescriptor webApp =
            new HttpApplicationDescriptor(archive, current.getName(), null, null, false);
        try
        {
          webApp.setContext(ContextUtils.getContext(archive.getContext(),current.getPath(), false));
        }
        catch (NamingException ex)
        {
          throw new InstantiationException(
              "Error loading web-app " + current.getPath() + ": "+ ex.getMessage());
        }
        catch (IOException ex)
        {
          throw new InstantiationException(
              "Error loading web-app " + current.getPath() + ": "+ ex.getMessage());
        }
        webApp.init();
        if (webApp.getExplicitName() == null)
        {
          webApp.setName(current.getName());
        }

        // deployment context differs from normal context
        // just creates a subdir

        if (this.archive!=null && this.archive.isSeparateDeploymentContext()) {

            Context deploymentContext = (archive==null)?null:archive.getDeploymentContext();
        if (deploymentContext!=null) {
          try
          {
            deploymentContext = (Context) deploymentContext.lookup(current.getName());
          }
          catch (NamingException ex)
          {
            try
            {
              deploymentContext = deploymentContext.createSubcontext(current.getName());
            }
            catch( NamingException ne) {
              throw new InstantiationException("Error creating deployment directory: "+ex.getMessage());
            }
          }
        }


          if (deploymentContext!=null) {
            webApp.setDeploymentContext(deploymentContext);
          }

        }

        if (config != null)
          webApp.initDeployment(config);
        else
          webApp.initDeployment();

        webApp.storeDeployment();
      }

        // build EJB Compilation
      if (this.application != null
          && this.application.getEJBContainer() != null
          && this.application.getEJBContainer().getPackageQueue() != null)
      {


          // add in the iiopClient.jar

          if (Compilation.iiopGen) {
            try
            {
              Context deploymentContext = this.archive.getDeploymentContext();
              clientJarContents =  new byte[0];
              clientJar =  new MemoryArchiveContext(deploymentContext, "_iiopClient.jar", clientJarContents,0, clientJarContents.length, false );
              deploymentContext.rebind("_iiopClient.jar",clientJarContents);
              ContextUtils.flush(clientJar);
            }
            catch (NamingException ex)
            {
              throw new InstantiationException("Unable to read deployment directory: "+ex.getMessage());
            }
            catch (IOException ex)
            {
              throw new InstantiationException("Unable to read deployment directory: "+ex.getMessage());
            }
          }



        EJBPackage ejbPackage;
        com.dorbevel.server.ejb.compilation.Compilation compilation;

        // For each queued EJB package: apply its descriptor if one was sent under the package
        // name, compile against the application classpath, then store the deployment.
        iterator = this.application.getEJBContainer().getPackageQueue().iterator();
        while (iterator.hasNext())
        {
          ejbPackage = ((EJBPackageDeployment) iterator.next()).getPackage();
          byte[] config = (byte[]) configs.get(ejbPackage.getName());
          if (config != null)
          {
            ejbPackage.initDeployment(config);
          }

          compilation = new com.dorbevel.server.ejb.compilation.Compilation(
                this.application.getEJBContainer(),
                ejbPackage.getDeployment(), this.application.getClasspath());

          compilation.compile();
          ejbPackage.storeDeployment();
        }
        // return client jar
        if (this.returnClientJar)
        {
          Context deploymentContext = this.archive.getDeploymentContext();
          clientJarContents = (byte[])deploymentContext.lookup("_iiopClient.jar");

        }

      }

      iterator = archive.getClients().iterator();
      ClientModule clientModule;
      while (iterator.hasNext())
      {
        clientModule = (ClientModule) iterator.next();
        byte[] config = (byte[]) configs.get(clientModule.getPath());


        // submitted client jars are not supported


      }

      // Persists the archive-level deployment after all modules are handled.
      this.archive.storeDeployment();

      // the web modules' temp directories are removed whenever the application stops
      if (previous == null || dataSink_ !=null)
      {
        server.addApplication(archive, this.application, null);
      }

      // An absolute name is kept; a relative one is resolved to its canonical path inside the
      // application directory.
      String path = new File(fileName).isAbsolute() ?
         fileName :
         ContextUtils.getFile(
            new ContentFileContext(new File(server.getConfig().getApplicationDirectory()), null),
            fileName, true)
         .getCanonicalPath();


      // Only newly supplied data needs a new config reference; a plain redeploy keeps the existing
      // one. The server config is stored either way.
      if (dataSink_!=null) {
        String appDirString = server.getConfig().getApplicationDirectoryString();
        ApplicationConfigReference acf = null;
        if (this.useTargetPath) {
            acf = new ApplicationConfigReference(archiveURL, deploymentName, path, parentName, server.getConfig().getAutoStartApplications());
        } else {
            acf = new ApplicationConfigReference(
            archiveURL, deploymentName, path, server.getConfig().getAutoStartApplications(), appDirString, parentName);
        }
            acf.setConfig((EnterpriseArchive) this.application.getConfig());
            server.getConfig().addApplicationConfigReference(acf);
      }
      server.getConfig().store();

    }
    catch (Throwable exx)
    {
      // Undoes the whole installation, writes the trace into the captured output and reports the
      // message before rethrowing.
      DefaultApplicationAdministrator admin =
            new DefaultApplicationAdministrator(this.application);
      admin.uninstall(true);

      exx.printStackTrace(systemOutStream);
      source.fatalError(exx.getMessage());
      throw exx;
    }
    finally
    {
        // gets the OC4J messages that were applicable to this deployment into the buffer stream
      System.out.flush();
      server.popSystemStream(oldStream);
      oldStream=null;
      server.exitDeploymentArea();
    }

      // Result map: administrator (when the application is registered), output, deploymentName,
      // client-stub support and, when requested, the client jar bytes.
      Map values = new HashMap();
      Application application = server.getApplication(deploymentName, null);
      if (application != null)
      {
        values.put("administrator",
                   new DefaultApplicationAdministrator(application));
      }


      // gets the OC4J messages
      values.put("output", new String(bufferOut.toByteArray()));

       values.put("deploymentName", deploymentName);

       // return whether client stubs are supported


        if (Compilation.iiopGen)
        {
                  values.put("<client-stubs-supported>", Boolean.TRUE);
        }
        else
        {
           values.put("<client-stubs-supported>", Boolean.FALSE);
        }
        // return contents of client jar
        if (this.returnClientJar)
        {
          values.put("<return-client-jar>", clientJarContents);
        }

        // propagate

        if (Boolean.TRUE.equals(configs.get("<propagate-to-cluster>")))
      {
        RMIServer rmiServer = server.getRMIServer();
        if (rmiServer != null && rmiServer.getClusterManager() != null)
        {
          RMIClientConnection rmiConnection;
          ApplicationServerAdministrator peerAdministrator;
          ServerIdentification[] peers;
          ServerIdentification peer;
          peers = rmiServer.getClusterManager().getKnownPeers();
          // For every known peer: connect, look up its ServerAdministrator, and run a full init
          // and finish there with the original archive name and bytes.
          for (int i = 0; i < peers.length; i++)
          {
            peer = peers[i];
            rmiConnection =
                rmiServer.getClusterConnection(
                      InetAddress.getByName(peer.getAddress()),
                      peer.getPort());
            peerAdministrator =
                  (ApplicationServerAdministrator) rmiConnection.lookup(
                  rmiServer.getContext(null, null, true, false),
                  "java:comp/ServerAdministrator");


            // A streamed install has no byte array yet, so it is read back from the stored archive
            // before it can be sent.
            if (rawData_==null) {
                fetchEarData();
            }
            ApplicationInstallation peerInstallation =
                  peerAdministrator.getApplicationInstallation(
                  originalFileName, rawData_, new ApplicationInstallationInstructionSource()
                {
                  public Map getInitialInfo(String prefferedName,
                                            Set installedApplicationNames)
                  {
                    return null;
                  }

                  public void fatalError(String message)
                      throws RemoteException
                  {
                    ServerApplicationInstallation.this.source.fatalError(message);
                  }

                  public void warning(String message)
                      throws RemoteException
                  {
                    ServerApplicationInstallation.this.source.warning(message);
                  }
                });
            peerInstallation.init(deploymentName, extraParameters);
            // Removing the flag keeps peers from propagating the deployment onward again.
            originalConfigs.remove("<propagate-to-cluster>");
            Map peerResult = peerInstallation.finish(originalConfigs);
            // Each peer's output is appended after a "Deploying to cluster node address:port:"
            // header line.
            values.put(
                "output",
                values.get("output") +
                "Deploying to cluster node " +
                peer.getAddress() + ":" + peer.getPort() + ":\n" +
                peerResult.get("output"));
          }
        }
      }
      return values;

    }
    catch (Throwable t)
    {
      // IOException, InstantiationException and unchecked types keep their type; any other
      // Throwable becomes an InstantiationException with the same message.
      t.printStackTrace();
      if (t instanceof IOException) throw (IOException) t;
      if (t instanceof InstantiationException) throw (InstantiationException) t;
      if (t instanceof RuntimeException) throw (RuntimeException) t;
      if (t instanceof Error) throw (Error) t;
      throw new InstantiationException(t.getMessage());
    }
    finally
    {
      if(oldStream != null)
      {
        server.popSystemStream(oldStream);
      }
    }
    }
    }
    finally
    {
      // always release the raw archive data
      rawData_ = null;
    }
  }

  public ApplicationAdministrator getAdministrator()
  {
    return new DefaultApplicationAdministrator(application);
  }


  private boolean deployConnector(String applicationName, File origEarFile)
    throws InstantiationException, IOException, NamingException
  {
        // Builds a throwaway archive, from the file when no bytes are held or from rawData_
        // otherwise, only to test whether it contains nothing but a resource adapter. It returns
        // that test result so deploy can stop.
        boolean isRAROnly =  false;
        EnterpriseArchive archive = null;
        Context earContext = null;

        if (rawData_==null)  {
            earContext = new ContentArchiveContext(origEarFile, true);

            archive = new EnterpriseArchive(applicationName, null,earContext,null,false);
        }
        else {
            archive = EnterpriseArchive.getTemporaryDeploymentArchive(applicationName, rawData_);
        }

        archive.init();
        isRAROnly = archive.isRAROnly();

        if (isRAROnly)
        {
         ConnectorModule connModule = null;
         // Only the first connector module is deployed.
         Iterator i = archive.getConnectorArchives().iterator();
         if (i.hasNext())
         {
           connModule = (ConnectorModule) i.next();
         }

         if (connModule !=null)
          {
        // earContext is still null when the archive came from rawData_, so a memory context over
        // the same bytes is made for the lookup.
        if (rawData_!=null)  {
            earContext = new MemoryArchiveContext(rawData_, true);
        }

         byte[] connArchive = (byte[]) earContext.lookup(connModule.getPath());

           // get the default application for the activation request
           Application defaultApp = server.getDefaultApplication();
           DefaultApplicationAdministrator admin = new DefaultApplicationAdministrator(defaultApp);
           admin.deployConnector(applicationName, connModule.getPath(), connArchive, connModule);
         }
        }
        return isRAROnly;
  }


  /**
  *
  * @param applicationName The application name
  * @param origEarFile The file containing the original ear
  */
   public void deploy(String applicationName, File origEarFile)
        throws RemoteException
   {
       // Same as the three-argument form with no extra parameters.
       deploy(applicationName, origEarFile,null);
   }

   /**
    *
    * @param applicationName The application name
    * @param origEarFile The file containing the original ear
    */
     public void deploy(String applicationName, File origEarFile, Map extraParamtersMap)
          throws RemoteException
     {
        // Unattended sequence: connector check, init, read current settings, rebuild the main
        // descriptor, then finish. Any failure comes out as a RemoteException.
        try {

        // Reset error message
        this.errorMsg_= null;

        // First test if we deploy a RAR only archive
        if (deployConnector(applicationName, origEarFile))  return;


        init(applicationName, extraParamtersMap);

        // The current "<main>" descriptor is overlaid on the freshly parsed archive so existing
        // settings survive.
        Map previousDeployment = getCurrentSettings();
        byte[] deploymentData = (byte[]) previousDeployment.get("<main>");

        EnterpriseArchive archive = null;
        if (rawData_==null) {
            // The archive's expanded directory is its name up to the first ".ear", e.g. shop.ear
            // gives shop; a name without ".ear" is used whole.
            int idx =  fileName.indexOf(".ear");
            String expandedDirectoryName = null;
            if (idx ==-1) {
                expandedDirectoryName = fileName;
            } else {
                expandedDirectoryName = fileName.substring(0, idx);
            }

            String applicationExpendedDirectory =  server.getConfig().getApplicationDirectory() + File.separator + expandedDirectoryName;
            ContentFileContext earFileContext = new ContentFileContext(new File(applicationExpendedDirectory), null);
            archive = new EnterpriseArchive(applicationName, null, earFileContext,null, false);
        } else {
            archive = EnterpriseArchive.getTemporaryDeploymentArchive(applicationName, rawData_);
        }

        // The archive is parsed from its expanded directory or the temporary bytes; the deployment
        // URL from init makes it see the same deployment location.
        archive.setParseExternalFiles(false);
        archive.setDeploymentURL(deploymentURL);

        archive.init();

        if (deploymentData != null) {
          archive.init(deploymentData, 0, deploymentData.length, true);
        }

        Map configs = new HashMap();
        configs.put("<main>",archive.getDeploymentContent());


        // The main descriptor is the only entry, so web modules and EJB packages use their stored
        // or default descriptors.
        Map resultValues =finish(configs);
        Object oc4jOutput = resultValues.get("output");

        //Write the messages from the deployment procedure to the system out stream.
        System.out.println(oc4jOutput.toString());

        } catch (RemoteException re) {
            re.printStackTrace();
            // fillInStackTrace resets the trace to this point before the same exception is
            // rethrown.
            RemoteException newRemEx =(RemoteException)re.fillInStackTrace();
            throw newRemEx;
        }
        catch(Throwable t) {
            t.printStackTrace();
            throw new RemoteException(t.getMessage(),t);
        }

        // report the first fatal error, if any
        if(this.errorMsg_ != null) {
            throw new RemoteException(this.errorMsg_);
        }

     }







  public void warning(String warning)
  {
    // As the default source, warnings only go to standard output.
    System.out.println("Warning during deployment: " + warning);
  }

  public void fatalError(String error)
  {
    System.out.println("Error during deployment: " + error);
    // Only the first error is kept, so a later report such as the cleanup messages from init
    // cannot replace the original cause.
    if (this.errorMsg_ == null) this.errorMsg_ = new String(error);

  }


  /* (non-Javadoc)
   * @see com.dorbevel.server.administration.ApplicationInstallationInstructionSource#getInitialInfo(java.lang.String, java.util.Set)
   */
  public Map getInitialInfo(String prefferedName, Set installedApplicationNames)
  {
    // An empty map, so no initial name or settings are suggested.
    return new HashMap();
  }


  public void setTargetPath(boolean useTargetPath) {
      this.useTargetPath = useTargetPath;
  }







  private void writeData()
      throws IOException
  {
    FileOutputStream out = null;
    try
    {
      // Used only for absolute file names, so the archive is written directly to that path.
      out = new FileOutputStream(fileName);

      if (rawData_ != null)
      {
        out.write(rawData_);
      }
      else
      {
        // A streamed archive is copied through here and consumed, which is why fetchEarData
        // rereads the stored file.
        IOUtils.pipe(streamedData_, out);
      }

    }
    finally
    {
      if (out != null)
      {
        out.close();
      }
    }
  }

   /**
     * Reads the streamed archive into rawData_ so it can be sent to cluster peers.
     */

 private void fetchEarData()
   throws IOException
 {

    //Validate the stream
   if (this.streamedData_ == null) {
        // Requires the stream constructor; the stream is not read again, but its presence shows
        // that the archive arrived streamed.
        throw new IOException("Ear file stream for application: "+this.deploymentName +" is null");
   }


   // The buffer takes earFileSize_ bytes; the loop below reads until it is full or the stored file
   // ends, leaving unread bytes as zero.
   rawData_ = new byte[(int) earFileSize_];

   // the stream was consumed when the archive was stored, so read the stored copy
   InputStream in = archiveURL.openStream();
   try {
   // a single read may return fewer bytes than requested
   int offset = 0;
   while (offset < rawData_.length) {
     int count = in.read(rawData_, offset, rawData_.length - offset);
     if (count < 0) {
       break;
     }
     offset += count;
   }
   } finally {
     in.close();
   }

 }

}
