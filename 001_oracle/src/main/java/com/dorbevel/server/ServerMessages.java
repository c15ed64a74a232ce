/*
 * Static logging helpers for the server. Each helper logs one fixed message key, or builds and
 * returns message text, through a single shared Logger created with the name of the
 * ServerMessageBundle class. That logger is built once, during class initialization, so the first
 * call to any helper loads the bundle class. If the bundle class is missing, that first use fails
 * and the class cannot be used afterwards. Void helpers write one or two records at fixed levels,
 * and many FINE-level ones check isLoggable first; String helpers hand the work to LoggingUtils so
 * the caller also receives the text.
 */
package com.dorbevel.server;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;
import oracle.j2ee.util.LoggingUtils;

/**
 * Has no instance state. The two static fields are the only data shared by all of the helpers, and
 * m_logger must be set before any of them runs.
 */
public class ServerMessages {
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.runtime",
                                                            (ServerMessages.serverMessageBundleClass == null ?
                                                             (serverMessageBundleClass =
                                                              classForName("com.dorbevel.server.ServerMessageBundle")) :
                                                                                          ServerMessages.serverMessageBundleClass).getName());


   /**
    * Package-private accessor that hands other classes in this package the same logger instance,
    * so their records carry the same logger name and bundle name as these helpers.
    */
   static Logger getLogger()
   {
       return m_logger;
   }
   
   /**
    * Delegates straight to the shared logger. The guarded info helpers below call this before
    * logging, so they skip the log call when the level is disabled.
    */
   public static boolean isLoggable ( java.util.logging.Level level )
   {
       return m_logger.isLoggable ( level );
   }
   
   public static void warningMissingPortsValue()
   {
       // The string passed is a message key, not display text. The logger turns it into readable
       // output using the bundle named when it was created.
       m_logger.log ( Level.WARNING, "J2EE OJR-00001" );
   }

   public static void warningInvalidPortsValue ( String value )
   {
       // The single-Object overload of Logger.log fills placeholder {0} of the keyed message with
       // value.
       m_logger.log ( Level.WARNING, "J2EE OJR-00002", value );
   }

   public static void warningDMSInitializeFail ( Throwable e )
   {
       // Because e is a Throwable, Java picks the log(Level, String, Throwable) overload here. The
       // throwable is attached to the record rather than used as a format parameter.
       m_logger.log ( Level.WARNING, "J2EE OJR-00003", e );
   }

   public static void infoWebSiteError ( Throwable e )
   {
       // Logs at FINER, not INFO or FINE, so this record appears only when the logger is opened
       // below FINE. e is attached as the record's throwable.
       m_logger.log ( Level.FINER, "J2EE OJR-00004", e );
   }

   public static void warningWebAppNotFound ( String appName )
   {
       // The one-argument form uses a different key from the two-argument overload below. Which
       // message appears depends on how many names the caller passes.
       m_logger.log ( Level.WARNING, "J2EE OJR-00005", appName );
   }

   public static void warningUnableWriteWebsite ( String fileName )
   {
       m_logger.log ( Level.WARNING, "J2EE OJR-00006", fileName );
   }

   public static void warningWebAppNotFound ( String fileName, String appName )
   {
       // Array entries fill the placeholders by position: fileName becomes {0} and appName becomes
       // {1}.
       m_logger.log ( Level.WARNING, "J2EE OJR-00007",
         new Object[] {fileName,appName} );
   }

   public static void warningGlobalTldCacheBuildFailure ( String loc, Throwable reason )
   {
       // Only the location goes into the WARNING record. The cause is logged separately on the
       // next line.
       m_logger.log ( Level.WARNING, "J2EE OJR-00008", loc );
       // Sends the full throwable to FINER through logException. At the default level only the
       // short warning above is visible.
       logException(reason);
   }

   public static void warningApplicationInitializationFailed ( String appName, Throwable reason )
   {
       // Calls reason.getMessage() before logging anything, so a null reason throws
       // NullPointerException and neither record is written. Otherwise the message text fills {1}
       // and the full throwable follows at FINER.
       m_logger.log ( Level.WARNING, "J2EE OJR-00013", new Object [] { appName, reason.getMessage() } );
       logException(reason);
   }

    public static void warningServerXAResourceInitFailed ( Throwable t)
    {
        // Only the message text is logged, with no stack trace and no FINER follow-up. A throwable
        // whose message is null produces a null parameter, and a null t throws
        // NullPointerException.
        m_logger.log ( Level.WARNING, "J2EE OJR-00014", t.getMessage() );
    }

   public static void logException(Throwable reason)
   {
       // Shared detail logger for the helpers above and below. It uses a single key and passes the
       // throwable through the Throwable overload at FINER, so stack traces stay hidden unless
       // FINER is enabled.
       m_logger.log ( Level.FINER, "J2EE OJR-00000", reason );
   }


   public static String getMessageDSCreateCompNameInUse(String component, String name)
   {
       // Unlike the void helpers, this returns the text LoggingUtils builds from the key and the
       // two arguments. The method name does not show it writing a record.
       return LoggingUtils.getMessage( m_logger, "J2EE OJR-00100", component, name );
   }

   public static String severeDSCreateJNDIOccupied ( String component, String jndiLocation )
   {
       // Hands the logger, level, key and arguments to LoggingUtils and returns its String. The
       // caller gets the message text back as well as the log call that the method name suggests.
       return LoggingUtils.logAndReturnMessage( m_logger, Level.SEVERE, "J2EE OJR-00101", new Object[] { component, jndiLocation } );
   }

   public static String severeDSCreateNamingException ( String component, String exception )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.SEVERE, "J2EE OJR-00102", new Object[] { component, exception } );
   }

   public static String severeDSCreateConnectorPropertySetException ( String exception )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.SEVERE, "J2EE OJR-00105", new Object[] { exception } );
   }

   public static String warningDSCreateCreateMBeanException ( String name, Exception exception )
   {
       // Here the exception is placed inside the parameter array, so it is formatted as a
       // placeholder value and not attached as a throwable. This differs from the void helpers
       // that pass a Throwable directly.
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING, "J2EE OJR-00103", new Object[] { name, exception } );
   }

   public static String warningDSCreateNoConnectionPool ( String connectionPoolName )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING, "J2EE OJR-00104", new Object[] { connectionPoolName } );
   }

   public static String warningDSCreateConnectionPoolExists ( String connectionPoolName )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING, "J2EE OJR-00106", new Object[] { connectionPoolName } );
   }

   public static String warningDSCreateConnectionPoolException ( String exception )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING, "J2EE OJR-00107", new Object[] { exception } );
   }

   public static String warningDSCopyNonExistentDS ( String component, String name )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING, "J2EE OJR-00108", new Object[] { component, name } );
   }

   public static String warningDSRenameNonExistentDS ( String component, String exception )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING, "J2EE OJR-00109", new Object[] { component, exception } );
   }

   public static String warningDSRenameNameNull ( )
   {
       // Passes an empty argument array because the keyed message has no placeholders to fill.
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING, "J2EE OJR-00110", new Object[] {} );
   }

   public static String warningDSRenameNewNameEmpty ( )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING, "J2EE OJR-00111", new Object[] {} );
   }

   public static String warningDSRenameDSExists ( String newName )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING, "J2EE OJR-00112", new Object[] { newName } );
   }

   public static String warningDSRenameMissingConfig ( String name )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING, "J2EE OJR-00113", new Object[] { name } );
   }

   public static String warningDSRemoveNonExistentConnectionPool ( String name )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING,  "J2EE OJR-00114", new Object [] { name } );
   }

   public static String warningDSRemoveManagedDataSourcesExist ( )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING,  "J2EE OJR-00115", new Object [] {  } );
   }

   public static String warningDSRemoveConnectionPoolException ( String exception )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING,  "J2EE OJR-00116", new Object [] { exception } );
   }

   public static String warningDSRemoveNonExistentDataSource ( String component, String name )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING,  "J2EE OJR-00117", new Object [] { component, name } );
   }

   public static String warningDSRemoveJNDIObjectNotDataSource ( String jndiLocation, String className )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING,  "J2EE OJR-00118", new Object [] { jndiLocation, className } );
   }

   public static String warningDSRemoveNamingException ( String name, String jndiLocation, String exception )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING,  "J2EE OJR-00119", new Object [] { name, jndiLocation, exception } );
   }

   public static String warningDSCopyConnectionPoolNonExistentPool ( String name )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING,  "J2EE OJR-00120", new Object [] { name } );
   }

   public static String warningDSRemoveConnectionFactoryFromRA ( String dsName, String exception )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING,  "J2EE OJR-00121", new Object [] { dsName, exception } );
   }

   public static String getUnableToCreateDataSourceMessage ( String component )
   {
       // Takes only the component as its argument and returns message text through
       // LoggingUtils.getMessage; the level-taking logAndReturnMessage is not used here.
       return LoggingUtils.getMessage( m_logger, "J2EE OJR-00122", component );
   }

   public static String getUnableToRemoveDataSourceMessage ( String component )
   {
       return LoggingUtils.getMessage( m_logger, "J2EE OJR-00123", component );
   }

   public static String getUnableToCopyDataSourceMessage ( String component )
   {
       return LoggingUtils.getMessage( m_logger, "J2EE OJR-00124", component );
   }

   public static String getUnableToRenameDataSourceMessage ( String component )
   {
       return LoggingUtils.getMessage( m_logger, "J2EE OJR-00125", component );
   }

   public static String severeDSRegisterMBeanException ( String component, String name, String exception )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.SEVERE,  "J2EE OJR-00126", new Object [] { component, name, exception } );
   }

   public static String severeDSUnRegisterMBeanException ( String component, String name, String exception )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.SEVERE,  "J2EE OJR-00127", new Object [] { component, name, exception } );
   }

   public static String warningDSUnRegisterMBeanNoConnectionFactory ( String name )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING,  "J2EE OJR-00128", new Object [] { name } );
   }

   public static String warningPersistDataSourceException ( String exception )
   {
       return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING,  "J2EE OJR-00129", new Object [] { exception } );
   }


   public static String severeHttpStartupException (String message)
   {
       // Returns text built by LoggingUtils at SEVERE level, while the other startup-failure
       // helpers just below return nothing.
       return LoggingUtils.logAndReturnMessage( m_logger, Level.SEVERE, "J2EE OJR-00010", new Object[] { message } );
   }


  public static void severeOc4jServerStartupException()
  {
       // Takes no arguments and writes no throwable, so the record carries only the keyed message.
       m_logger.log(Level.SEVERE, "J2EE OJR-00009");
  }


  public static void severeJmsServerStartupException(String message)
  {
       // The string argument fills {0}. No throwable is attached here.
       m_logger.log(Level.SEVERE, "J2EE OJR-00011", message);
  }


  public static void severeRMIServerStartupException(Exception message)
  {
       // Despite the parameter name, the argument is an Exception, so the Throwable overload
       // attaches it with its stack trace at SEVERE.
       m_logger.log(Level.SEVERE, "J2EE OJR-00012", message);
  }


  public static void infoCheckForUpdatesUsage( )
  {
      // The guard only avoids the call when FINE is off. Logger.log checks the level itself, so
      // the output is the same with or without it.
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00015");
  }
  
  
  public static void warningAppServerConfigUpdateFailed( Exception e)
  {
      // Logs the message text at WARNING, then the full exception at FINER. A null e throws
      // NullPointerException before either record is written.
      m_logger.log(Level.WARNING, "J2EE OJR-00018", e.getMessage());
      logException(e);
  }

   
   public static void infoCheckForUpdatesIASSetting()
   {
     if( isLoggable( Level.FINE ))
         m_logger.log(Level.FINE, "J2EE OJR-00016");
   }
        

   public static void infoCheckForUpdatesStandaloneSetting()
   {
       if( isLoggable( Level.FINE ))
      m_logger.log(Level.FINE, "J2EE OJR-00017");
   }
    
   public static void warningDuplicateApplicationError(String applicationName)
   {
      // Unguarded WARNING with the application name in {0}. It always reaches the logger
      // regardless of isLoggable.
      m_logger.log(Level.WARNING, "J2EE OJR-00019", applicationName );
   }
   
   
    public static void infoContainerManagerServicesStarting()
    {
       if( isLoggable( Level.FINE ))
        m_logger.log(Level.FINE, "J2EE OJR-00020" );
    }

    
    public static void infoLaunchingContainerService(String serviceName)
    {
       if( isLoggable( Level.FINE ))
        m_logger.log(Level.FINE, "J2EE OJR-00021", serviceName );
    }

    
    public static void infoContainerManagerServicesStarted()
    {
       if( isLoggable( Level.FINE ))
        m_logger.log(Level.FINE, "J2EE OJR-00022" );
    }

    
    public static void infoJavaCacheStarting()
    {
       if( isLoggable( Level.FINE ))
        m_logger.log(Level.FINE, "J2EE OJR-00023" );
    }

    
   public static void infoJavaCacheStarted()
   {
     if( isLoggable( Level.FINE ))
        m_logger.log(Level.FINE, "J2EE OJR-00024" );
   }

   
   public static void warningJavaCacheNotAvailable( Exception e )
   {
      // Logs at FINE even though the method name says warning, so nothing appears at default
      // levels. The stack trace still goes to FINER through logException.
      m_logger.log(Level.FINE, "J2EE OJR-00025", e.getMessage() );
      logException(e);
   }

   public static void warningJavaCacheStartFailure( Exception e )
   {
      // Same FINE-plus-FINER pairing as the helper above, with its own key.
      m_logger.log(Level.FINE, "J2EE OJR-00026", e.getMessage() );
      logException(e);
   }

  
  public static void infoPreInitServerExtensions(String description)
  {
    if( isLoggable( Level.FINE ))
      m_logger.log(Level.FINE, "J2EE OJR-00027", description );
  }
        
  
  public static void infoPostInitServerExtensions(String description)
  {
    if( isLoggable( Level.FINE ))
      m_logger.log(Level.FINE, "J2EE OJR-00028", description );
  }
  
         
  public static void warningExceptionSettingAutoDeploymentDir(Exception e)
  {
     // Message text at WARNING, then the stack trace at FINER. e must not be null.
     m_logger.log(Level.WARNING, "J2EE OJR-00029", e.getMessage() );
     logException(e);
  }


  public static void infoInitLibraryClassLoader(String loaderId)
  {
    // Writes at most one record. With FINER enabled it logs the detailed key with loaderId; with
    // only FINE enabled it logs a different key with no parameter. For example, at FINE the
    // loaderId is dropped; at SEVERE nothing is written.
    if( isLoggable( Level.FINER ))
      m_logger.log(Level.FINER, "J2EE OJR-00031", loaderId );
    else if( isLoggable( Level.FINE ))
      m_logger.log(Level.FINE, "J2EE OJR-00030" );
  }

  public static void infoInitLibraryClassLoaderDetail(String description)
  {
    // Writes only when FINER is enabled, but the record itself is created at FINE.
    if( isLoggable( Level.FINER ))
      m_logger.log(Level.FINE, "J2EE OJR-00030", description );
  }
 
    
  public static void infoInitSharedLibraryLoaders()
  {
       if( isLoggable( Level.FINE ))
      m_logger.log(Level.FINE, "J2EE OJR-00032" );
  }
    
  
  public static void infoAddingSharedLibrary(String uniqueName)
  {
    if( isLoggable( Level.FINE ))
        m_logger.log(Level.FINE, "J2EE OJR-00033", uniqueName );
  }

  
  public static void infoJMSServerStarting()
  {
       if( isLoggable( Level.FINE ))
      m_logger.log(Level.FINE, "J2EE OJR-00034" );
  }

  
  public static void infoJMSServerStarted()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00035" );
  }

  
  public static void infoPreDeployStartupClasses (String className)
    {
      // One FINE record per startup class name.
      if( isLoggable( Level.FINE ))
        m_logger.log(Level.FINE, "J2EE OJR-00039", className );
    }


    public static void infoRMIServerStarting()
    {
      if( isLoggable( Level.FINE ))
            m_logger.log(Level.FINE, "J2EE OJR-00036" );
    }

    
    public static void infoRMIServerStarted()
    {
        if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00037" );
    }


  public static void severePreDeployStartupClassesFailure(Exception e)
  {
      // Records the failure at SEVERE using only the message text. The exception with its trace
      // follows at FINER.
      m_logger.log(Level.SEVERE, "J2EE OJR-00040", e.getMessage() );
      logException(e);
  }


  public static void infoAppStarting(String appname)
  {
         // Application lifecycle messages use a separate range of keys from the server startup
         // messages around them; this one puts appname in {0}.
         if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE,  "J2EE OJR-00200", appname );
  }

  public static void infoAppStarted(String appname)
  {
         if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE,  "J2EE OJR-00201", appname );
  }

  
  public static void infoRegisterSystemMBeans()
  {
       if( isLoggable( Level.FINE ))
      m_logger.log(Level.FINE, "J2EE OJR-00043" );
  }

    
    public static void infoPostDeployStartupClasses (String className)
    {
       if( isLoggable( Level.FINE ))
        m_logger.log(Level.FINE, "J2EE OJR-00041", className );
    }

    
    public static void severePostDeployStartupClassesFailure(Exception e)
    {
        // Same SEVERE-then-FINER pairing as the pre-deploy failure helper, with a different key.
        m_logger.log(Level.SEVERE, "J2EE OJR-00042", e.getMessage() );
        logException(e);
    }

  
  public static void infoRMIServerReady()
  {
       if( isLoggable( Level.FINE ))
      m_logger.log(Level.FINE, "J2EE OJR-00038" );
  }

  
  public static void infoHttpServerStarting()
  {
       if( isLoggable( Level.FINE ))
      m_logger.log(Level.FINE, "J2EE OJR-00044" );
  }

  
  public static void infoHttpServerStarted()
  {
           if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00045" );
  }


  public static void infoTaskManagerStarted()
  {
       if( isLoggable( Level.FINE ))
      m_logger.log(Level.FINE, "J2EE OJR-00046" );
  }

  public static void infoThreadPoolsInitializing()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log ( Level.FINE, "J2EE OJR-00047" );
  }
  
  public static void infoThreadPoolInit( String poolName )
  {
      if( isLoggable( Level.FINE ))
          m_logger.log ( Level.FINE, "J2EE OJR-00048", poolName );    
  }
  
  public static void infoConnectionPoolSameAsSystemPool()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log ( Level.FINE, "J2EE OJR-00049" );
  }

  public static void infoDoneInitializingThreadPools()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log ( Level.FINE, "J2EE OJR-00050" );
  }

  
  public static void warningReassigningSystemStreams(Exception e)
  {
    // Message text at WARNING, then the exception at FINER. A null e throws NullPointerException.
    m_logger.log(Level.WARNING, "J2EE OJR-00051", e.getMessage() );
    logException(e);
  }

  
  public static void warningInitShutdownHandler(Throwable e)
  {
      // Takes a Throwable rather than an Exception, so Errors can be reported too. It logs the
      // message at WARNING and the trace at FINER.
      m_logger.log(Level.WARNING, "J2EE OJR-00052", e.getMessage() );
      logException(e);
  }

  public static void infoServerStartupTime( String startTime )
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00053", startTime );
  }
  
  public static void infoDestroyingClassLoaders()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00054" );
      
  }

  public static void infoClosedSharedLibraryLoader(String uniqueName)
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00055", uniqueName );
  }

  public static void infoClosedLibraryClassLoader(String description)
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00056", description );
  }

  public static void infoCompleteClassLoaderDestroy()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00057" );
  }

  public static void infoTransactionManagerStarting()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00058" );
  }

  public static void infoTransactionManagerStarted()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00059" );
  }

  public static void infoNoTasksExecuting()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00060" );
  }

  public static void infoWaitingForTaskToComplete(String taskName)
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00061", taskName );
  }

  public static void infoTaskComplete(String taskName)
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00062", taskName );
  }

  public static void infoStoppingContainerService(String serviceName)
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00063", serviceName );
  }

  public static void infoOC4JShutdownStart()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00064" );
  }

  public static void infoReceivedTerminate()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00065" );
  }

  public static void infoRMIServerStopping()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00066" );
  }

  public static void infoRMIServerStartDestroy()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00067" );
  }

  public static void infoRMIServerDestroyComplete()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00068" );
  }

  public static void infoHttpServerStartDestroy()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00069" );
  }

  public static void infoHttpServerDestroyComplete()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00070" );
  }

  public static void infoJMSServerStartDestroy()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00071" );
  }

  public static void infoJMSServerDestroyComplete()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00072" );
  }

  public static void infoTaskManagerStopping()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00073" );
  }

  public static void infoTaskManagerStopped()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00074" );
  }

  public static void infoContainerServiceStopping()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00075" );
  }

  public static void infoContainerServiceStopped()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00076" );
  }

  public static void infoPreDestroyServerExtensions(String description)
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00077", description );
  }

  public static void infoPostDestroyServerExtensions(String description)
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00078", description );
  }

  public static void infoTMShutDown()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00079" );
  }

  public static void infoIIOPServerShutdownStart()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00080" );
  }

  public static void infoIIOPServerShutdownComplete()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00081" );
  }

  public static void infoOC4JShutdownComplete()
  {
      if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00082" );
  }

  public static void infoApplicationStopping(String appname)
  {
         if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00202", appname );
  }

  public static void infoApplicationStopped(String appname)
  {
         if( isLoggable( Level.FINE ))
          m_logger.log(Level.FINE, "J2EE OJR-00203", appname );
  }

  public static void infoThreadPoolDestroyStart()
  {
      if( isLoggable( Level.FINE ))
         m_logger.log(Level.FINE, "J2EE OJR-00083" );
  }

  public static void infoThreadPoolDestroyComplete()
  {
      if( isLoggable( Level.FINE ))
         m_logger.log(Level.FINE, "J2EE OJR-00084" );
  }

  public static void infoThreadPoolDestroy( String poolName )
  {
      if( isLoggable( Level.FINE ))
         m_logger.log(Level.FINE, "J2EE OJR-00085", poolName );
  }


  public static void infoShutdownConfiguredClasses( String mClassName )
  {
      if( isLoggable( Level.FINE ))
         m_logger.log(Level.FINE, "J2EE OJR-00086", mClassName );
  }

  public static void infoStartServerInitialization( )
  {
      if( isLoggable( Level.FINE ))
         m_logger.log(Level.FINE, "J2EE OJR-00087" );
  }

  public static void infoServerInitializationComplete( )
  {
      if( isLoggable( Level.FINE ))
         m_logger.log(Level.FINE, "J2EE OJR-00088" );
  }

  public static void infoInitializingClassLoader( String uniqueName )
  {
      // Uses the same key that infoClassLoaderCommitted uses on its FINER branch, but this helper
      // logs it at FINE.
      if( isLoggable( Level.FINE ))
         m_logger.log(Level.FINE, "J2EE OJR-00204", uniqueName );
  }

   public static void warningContextClassLoaderNeedsReset( String currentClassLoader,
                                                           String classLoader)
  {
      // Unguarded WARNING. The current loader fills {0} and the expected loader fills {1}, in that
      // order.
      m_logger.log(Level.WARNING, "J2EE OJR-00215", new Object[] { currentClassLoader,
                       classLoader } );
      
   }

   
   public static void infoInitializedResourceProviders( )
   {
       if( isLoggable( Level.FINE ))
           m_logger.log(Level.FINE, "J2EE OJR-00205" );
   }
   
   public static void infoEJBContainerInitializing( )
   {
       if( isLoggable( Level.FINE ))
           m_logger.log(Level.FINE, "J2EE OJR-00207" );
   }
   
   public static void infoLoadingConnectors( )
   {
       if( isLoggable( Level.FINE ))
           m_logger.log(Level.FINE, "J2EE OJR-00209" );
   }
   
   public static void infoInitializingDataSources( )
   {
       if( isLoggable( Level.FINE ))
           m_logger.log(Level.FINE, "J2EE OJR-00211" );
   }

   public static void infoEjbContainerInitialized( )
   {
       if( isLoggable( Level.FINE ))
           m_logger.log(Level.FINE, "J2EE OJR-00208" );
   }
   
   public static void infoClassLoaderCommitted( String display,
                                                String uniqueName)
   {
       // Writes at most one record. At FINER it logs the key also used by
       // infoInitializingClassLoader, with uniqueName; at FINE only it logs another key with
       // display. For example, with the level set to FINE, display is logged and uniqueName is
       // ignored.
       if( isLoggable( Level.FINER ))
         m_logger.log(Level.FINER, "J2EE OJR-00204", uniqueName );
       else if( isLoggable( Level.FINE ))
         m_logger.log(Level.FINE, "J2EE OJR-00214", display );
   }
   
   public static void infoInitializingAppClients()
   {
       if( isLoggable( Level.FINE ))
           m_logger.log(Level.FINE, "J2EE OJR-00213" );
   }
   
   public static void infoInitializingResourceProvider( String resourceProvider )
   {
       if( isLoggable( Level.FINE ))
           m_logger.log(Level.FINE, "J2EE OJR-00206", resourceProvider );
   }
   
   public static void infoInitializingDataSource( String dataSource )
   {
       if( isLoggable( Level.FINE ))
           m_logger.log(Level.FINE, "J2EE OJR-00212", dataSource );
   }
   public static void infoInitializingConnector( String connector )
   {
       if( isLoggable( Level.FINE ))
           m_logger.log(Level.FINE, "J2EE OJR-00210", connector );
   }
   
   
  public static void warningAppComponentInFailedState(String type,String components) {  
        // type fills {0} and components fills {1}. The components are passed as one String, not as
        // a list.
        m_logger.log(Level.WARNING, "J2EE OJR-00217",new Object[]{type,components});
    }
    
  public static void warningUnableToStartApplication( String applicationName,Throwable t){
      // Only the application name goes into the WARNING record. The throwable t is logged
      // separately at FINER.
      m_logger.log(Level.WARNING, "J2EE OJR-00218",applicationName);
      logException(t);
    }
  
  public static void warningUndefinedUserManagerPreventsMBeanRegistration(Application app){
      // Writes two WARNING records in order: the first names the application, the second adds a
      // fixed message with no parameters. A null app throws NullPointerException before either
      // record is written.
      m_logger.log( Level.WARNING, "J2EE OJR-00219",app.getName());
      m_logger.log(Level.WARNING, "J2EE OJR-00220");
  }
  
  public static void warningWrongUserManagerPreventsMBeanRegistration(Application app) { 
      // Shares the first key with the helper above and differs only in the second record's key, so
      // both cases open with the same line.
      m_logger.log(Level.WARNING, "J2EE OJR-00219",app.getName());
      m_logger.log(Level.WARNING, "J2EE OJR-00221");
  }
   /**
    * Called from the static initializer of m_logger. It converts the checked
    * ClassNotFoundException into an unchecked Error, which a field initializer can throw.
    */
   static Class classForName(String className) {
  try {
    return Class.forName(className);
  } catch (ClassNotFoundException e) {
    // The new error has no message of its own. The original exception is kept as its cause through
    // initCause, so the missing class name stays in the stack trace.
    NoClassDefFoundError error = new NoClassDefFoundError();
    error.initCause(e);
    // Thrown during class initialization, this Error propagates as is. ServerMessages is then left
    // unusable, and later uses of it fail.
    throw error;
  }
}

  /**
   * Only assigned inside the initializer of m_logger; it never gets an initializer of its own.
   * Giving it one here would overwrite the loaded class after m_logger is created, because it
   * comes later in textual order.
   */
  static Class serverMessageBundleClass;
}
