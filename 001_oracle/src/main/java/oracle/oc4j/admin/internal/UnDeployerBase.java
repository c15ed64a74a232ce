package oracle.oc4j.admin.internal;

import com.dorbevel.server.ApplicationServer;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;

import oracle.dms.console.NounFactoryIntf;
import oracle.dms.instrument.NounIntf;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.jmx.shared.deploy.NotificationUserData;

/**
 * This class provides core functionality and patterns to undeploy a JEE
 * application.
 */
public abstract class UnDeployerBase extends Notifier implements UnDeployerIF {
  /**
   * Deployment name. This cannot be null.
   */
  protected String _deploymentName;

  /**
   * String to identify an archive as a backup archive.
   */
  final static String BACKUP = "_backup";

  /**
   * Logging.
   */
  private static Logger logger_;

  /**
   * Verbose debugging.
   */
  private boolean _isVerbose;

  /**
   * Class Logger
   */
  protected static Logger m_logger;


  /**
   * The server the application is undeployed from.
   */
  protected ApplicationServer _appServer;

  /**
   * Constructor for undeploying from the given server.
   * @param appServer The application server.
   * @param name Name of the deployment.
   */
  public UnDeployerBase(ApplicationServer appServer, String name) {
    this(name);
    _appServer = appServer;
  }

  /**
   * Constructor.
   * @param name Name of the deployment.
   */
  public UnDeployerBase(String name) {
    super();
    _deploymentName = name;
    _appServer = ApplicationServer.getInstance();
    // Verbosity level 3 or above turns on verbose mode. It is read once, at construction.
    _isVerbose = ApplicationServer.getInstance().getVerbosityLevel() >= 3;
  }

  /**
   * Undeploy an application, registering the deployment notifier with the
   * thread for the duration of the operation.
   * @return Map The result object.
   * @exception DeployerException Thrown in the event a deployment failure occurs.
   */
  public Map execute() throws DeployerException {
    // This default registers the notifier and sends the start and completion notifications.
    return execute(true);
  }

  /**
   * Undeploy the application.
   * @param unregisterNotifier Flag to register the deployment notifier with
   * the current thread, send the operation notifications, and unregister the
   * notifier when the deployment completes.
   * @return Map The result object.
   * @exception DeployerException Thrown in the event a deployment failure occurs.
   */
  public Map execute(boolean unregisterNotifier) throws DeployerException {
    String params[] = {
        getNotificationSource().toString(),
        _deploymentName
    };

    try {
      if (unregisterNotifier) {
        registerNotifierWithThread();
        sendNotification("START_OPERATION", params);
      }

      // The result only selects which completion notification is sent. It does not affect the
      // returned map.
      boolean requiresRestart = doUndeploy();

      if (unregisterNotifier) {
        if (requiresRestart) {
          reportStateChange("OPERATION_COMPLETES_AND_RESTART_REQUIRED", params, NotificationUserData.STATE_COMPLETED);
        }
        else {
          reportStateChange("OPERATION_COMPLETES", params, NotificationUserData.STATE_COMPLETED);
        }
      }

      // Runs only on success and after the completion notification. A failed undeploy leaves the
      // DMS noun in place.
      destroyDMSNounForThisApp();

      addOutput();
      return getReturnValues();
    }
    catch ( DeployerException ex ) {
      if ( logger_.isLoggable( Level.SEVERE ) )
        logger_.log( Level.SEVERE, ex.getMessage(), ex );
      reportError( "OPERATION_FAILED", params, ex );
      // The error notification is sent even when unregisterNotifier is false. fillInStackTrace
      // resets the trace to this point before the rethrow.
      throw (DeployerException) ex.fillInStackTrace();
    }
    finally {
      // The notifier is unregistered only when this call registered it. clean() runs on both
      // success and failure.
      if ( unregisterNotifier )
        unregisterNotifierWithThread();

      clean();
    }
  }

  /**
   * Perform all cleanup operation here.
   */
  protected void clean() {
    // override this
  }

  // Notification support
  protected String getNotificationType() {
    // For example, deployment "petstore" gives "undeploy.petstore".
    return new StringBuffer("undeploy.").append(_deploymentName).toString();
  }

  /**
   * Returns whether we are in verbose debugging mode or not.
   * @return boolean Verbose mode flag.
   */
  protected boolean isVerbose() {
    return _isVerbose;
  }

  // Abstract methods

  /**
   * Return the source of the notification sender.
   * @return The source of the notification sender.
   */
  protected abstract Object getNotificationSource();

  /**
   * Return the ObjectName of the target container.
   * @return The target container ObjectName.
   */
  protected abstract ObjectName getTargetObjectName();

  /**
   * Return the module type.
   * @return A boolean indicating the isRar state.
   */
  protected abstract boolean isRar();

  /**
   * Perform any application specific undeployment operation.
   * @return boolean Flag telling whether the application requires a restart.
   * @exception DeployerException Application specific deployment exception.
   */
  protected abstract boolean doUndeploy() throws DeployerException;

  static Class unDeployerBaseClass;

  static {
     // m_logger is keyed by class name and serves DMS cleanup. logger_ comes from TraceLogger and
     // serves undeploy failures.
     m_logger = Logger.getLogger(UnDeployerBase.class.getName());

     if (logger_ == null) {
      logger_ = TraceLogger.getLogger((unDeployerBaseClass == null)
                                    ? (unDeployerBaseClass = loadClass("oracle.oc4j.admin.internal.UnDeployerBase"))
                                    : unDeployerBaseClass);
    }
   }

  /**
   * Destroy the DMS root noun belonging to this application.
   */
  private void destroyDMSNounForThisApp() {
    // Any failure here is logged as a warning and not propagated, so the undeploy still succeeds.
    // The root noun name is "@oc4j@" plus the deployment name, for example "@oc4j@petstore".
    try {
      if (_deploymentName != null) {
        String rootName = new StringBuffer().append("@oc4j@").append(
          _deploymentName).toString();
        NounFactoryIntf nounfactory = ApplicationServer.nounFactory();
        if (nounfactory != null) {
          NounIntf nounobj = nounfactory.get(rootName);
          if (nounobj != null) {
            if (m_logger.isLoggable(java.util.logging.Level.FINE)) {
              m_logger.log(java.util.logging.Level.FINE,
                 new StringBuffer().append(
                 "Destroying DMS Noun = ").append(
                 nounobj.getName()).toString());
            }
            nounobj.destroy();
          }
        }
      }
    } catch (Exception ne) {
      m_logger.log(Level.WARNING, new StringBuffer().append(
        "Caught exception: ").append(
        ne.getMessage()).toString(), ne);
    }
  }
  static Class loadClass(String s) {
    Class loadedClass;
      try {
          loadedClass = Class.forName(s);
      }
      catch(ClassNotFoundException classnotfoundexception) {
          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
      }
      return loadedClass;
  }
}
