/*
 * Static methods log EJB deployment events, each writing one fixed message ID and its positional
 * parameters to a single logger for the "oracle.j2ee.ejb.deployment" category. That logger is
 * built once, during class initialization: the message bundle class is resolved first, and its
 * name is handed to CustomerLogger.getLogger. Many methods check the level through isLoggable
 * before building the parameter array, so calls such as getContextId run only when the record
 * would be kept. The rest call the logger directly. The three methods that take an exception go
 * through the inherited logException instead of log.
 */
package com.dorbevel.server.ejb.logging;

import com.dorbevel.server.Application;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

public class EJBDeploymentMessages
  extends EJBMessages
{
  /**
   * Static fields initialize in textual order, so messageBundleClass is still null here. The
   * conditional therefore always calls loadClass on first initialization and stores the result. If
   * the bundle class cannot be found, the NoClassDefFoundError from loadClass escapes this
   * initializer and the whole class fails to initialize.
   */
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.ejb.deployment", 

    (EJBDeploymentMessages.messageBundleClass == null ? (EJBDeploymentMessages.messageBundleClass = loadClass("com.dorbevel.server.ejb.logging.i18n.EJBDeploymentMessageBundle")) : EJBDeploymentMessages.messageBundleClass).getName());
  /**
   * This field is filled in as a side effect of the m_logger initializer above. It has no
   * initializer of its own, so reaching this declaration does not overwrite that value.
   */
  static Class messageBundleClass;
  
  public static void warningGetBeansFromEJBModule(DiagnosticContext ctx)
  {
    // The guard skips ctx.getContextId() and the array allocation when WARNING is off. With the
    // logger at SEVERE, for example, this call returns without touching ctx, so even a null ctx
    // passes through silently.
    if (isLoggable(Level.WARNING)) {
      m_logger.log(Level.WARNING, "J2EE EJB-03001", new Object[] { ctx.getContextId() });
    }
  }
  
  public static void warningMultiplePMEntries(DiagnosticContext ctx, String deployedName)
  {
    if (isLoggable(Level.WARNING)) {
      m_logger.log(Level.WARNING, "J2EE EJB-03002", new Object[] { ctx.getContextId(), deployedName });
    }
  }
  

  /**
   * The exception is passed twice: once inside the parameter array, so the message text can show
   * it, and once as the separate last argument given to logException.
   */
  public static void warningNotifyingPluggablePMs(DiagnosticContext ctx, String operation, Exception ise)
  {
    if (isLoggable(Level.WARNING)) {
      logException(m_logger, Level.WARNING, "J2EE EJB-03003", 
        new Object[] { ctx.getContextId(), operation, ise }, ise);
    }
  }
  
  public static void warningGettingDataSourceName(DiagnosticContext ctx, Exception e)
  {
    if (isLoggable(Level.WARNING)) {
      logException(m_logger, Level.WARNING, "J2EE EJB-03004", 
        new Object[] { ctx.getContextId(), e }, e);
    }
  }
  
  /**
   * This method has no level pre-check. Logger.log still drops a disabled record, but
   * ctx.getContextId() and the array are evaluated first, so a null ctx throws
   * NullPointerException even when WARNING is off.
   */
  public static void warningPMName(DiagnosticContext ctx)
  {
    m_logger.log(Level.WARNING, "J2EE EJB-03005", 
      new Object[] { ctx.getContextId() });
  }
  


  /**
   * This method takes no parameters and uses the logger overload that has only a level and a
   * message ID.
   */
  public static void warningNativeCMPName()
  {
    m_logger.log(Level.WARNING, "J2EE EJB-03006");
  }
  
  public static void warningStatefulSessionBeanTags(DiagnosticContext ctx, String beanType)
  {
    if (m_logger.isLoggable(Level.WARNING)) {
      m_logger.log(Level.WARNING, "J2EE EJB-03007", 
        new Object[] { ctx.getContextId(), beanType });
    }  }
  
  /**
   * These parameters are plain strings, not a DiagnosticContext. Their array order (application,
   * jar, jndiName, localJndiName) sets their positions {0} to {3} when a formatter substitutes
   * them.
   */
  public static void infoEJBModuleDeployed(String application, String jar, String jndiName, String localJndiName)
  {
    if (m_logger.isLoggable(Level.INFO)) {
      m_logger.log(Level.INFO, "J2EE EJB-03008", 
        new Object[] { application, jar, jndiName, localJndiName });
    }  }
  
  public static void warningLoadingEJBModule(String type, String name, String jndiName, String errorMessage)
  {
    if (m_logger.isLoggable(Level.WARNING)) {
      m_logger.log(Level.WARNING, "J2EE EJB-03009", 
        new Object[] { type, name, jndiName, errorMessage });
    }
  }
  
  /**
   * The braceless if governs only the single log statement that follows. Adding a second statement
   * here without braces would make that statement run unconditionally.
   */
  public static void warningPMClassNotFound(String deployedName)
  {
    if (m_logger.isLoggable(Level.WARNING))
      m_logger.log(Level.WARNING, "J2EE EJB-03010", 
        new Object[] { deployedName });
  }
  
  public static void warningIllegalAccessPMClass(String deployedName)
  {
    if (m_logger.isLoggable(Level.WARNING))
      m_logger.log(Level.WARNING, "J2EE EJB-03011", 
        new Object[] { deployedName });
  }
  
  public static void warningPMInterfaceNotImplemented(String deployedName)
  {
    if (m_logger.isLoggable(Level.WARNING))
      m_logger.log(Level.WARNING, "J2EE EJB-03012", 
        new Object[] { deployedName });
  }
  
  /**
   * The FINER methods sit below the default INFO level. With the logger at INFO, each of these
   * returns after the level check alone.
   */
  public static void finerCreateMDBHome(DiagnosticContext ctx)
  {
    if (m_logger.isLoggable(Level.FINER))
      m_logger.log(Level.FINER, "J2EE EJB-03013", 
        new Object[] { ctx.getContextId()});
  }
  
  public static void finerBindRemoteHome(DiagnosticContext ctx, String path)
  {
    if (m_logger.isLoggable(Level.FINER))
      m_logger.log(Level.FINER, "J2EE EJB-03014", 
        new Object[] { ctx.getContextId(), path });
  }
  
  public static void finerBindRemoteBeanFactory(DiagnosticContext ctx, String path)
  {
    if (m_logger.isLoggable(Level.FINER))
      m_logger.log(Level.FINER, "J2EE EJB-03015", 
        new Object[] { ctx.getContextId(), path });
  }
  
  public static void finerBindLocalHome(DiagnosticContext ctx, String path)
  {
    if (m_logger.isLoggable(Level.FINER))
      m_logger.log(Level.FINER, "J2EE EJB-03016", 
        new Object[] { ctx.getContextId(), path });
  }
  
  public static void finerBindLocalBeanFactory(DiagnosticContext ctx, String path)
  {
    if (m_logger.isLoggable(Level.FINER))
      m_logger.log(Level.FINER, "J2EE EJB-03017", 
        new Object[] { ctx.getContextId(), path });
  }
  
  public static void finerUnBindHome(DiagnosticContext ctx, String path)
  {
    if (m_logger.isLoggable(Level.FINER))
      m_logger.log(Level.FINER, "J2EE EJB-03018", new Object[] {ctx.getContextId(), path });
  }
  
  public static void finerNotifyPMs(DiagnosticContext ctx, String operation)
  {
    if (m_logger.isLoggable(Level.FINER))
      m_logger.log(Level.FINER, "J2EE EJB-03019", new Object[] {ctx.getContextId(), operation });
  }
  
  public static void warningUnableLoadClassFile(DiagnosticContext ctx, String className)
  {
    if (m_logger.isLoggable(Level.WARNING))
      m_logger.log(Level.WARNING, "J2EE EJB-03020", new Object[] {ctx.getContextId(), className });
  }
  
  public static void fineMethodParamsIgnored(DiagnosticContext ctx, String methodQuery)
  {
    if (isLoggable(Level.FINE)) {
      m_logger.log(Level.FINE, "J2EE EJB-03021", new Object[] { ctx.getContextId(), methodQuery });
    }
  }
  
  /**
   * The parameters come from the inherited getModuleName and getBeanName applied to the
   * descriptor, not from a DiagnosticContext. Both are evaluated only when WARNING is enabled.
   */
  public static void warningInvalidTimeoutTransactionType(BeanDescriptor desc)
  {
    if (isLoggable(Level.WARNING)) {
      m_logger.log(Level.WARNING, "J2EE EJB-03022", 
        new Object[] { getModuleName(desc), getBeanName(desc) });
    }
  }
  
  public static void warningInvalidSessionCreateTransactionType(BeanDescriptor desc)
  {
    if (isLoggable(Level.WARNING)) {
      m_logger.log(Level.WARNING, "J2EE EJB-03023", 
        new Object[] { getModuleName(desc), getBeanName(desc) });
    }
  }
  
  public static void warningOldPessimisticLockingMode(DiagnosticContext desc)
  {
    if (isLoggable(Level.WARNING)) {
      m_logger.log(Level.WARNING, "J2EE EJB-03024", new Object[] { desc.getContextId() });
    }
  }
  
  public static void warningPersistenceManagerWithNoCMP(DiagnosticContext ctx)
  {
    if (isLoggable(Level.WARNING)) {
      m_logger.log(Level.WARNING, "J2EE EJB-03025", new Object[] { ctx.getContextId() });
    }
  }
  
  public static void warningBatchCompileSystemProperty(Application application)
  {
    if (isLoggable(Level.WARNING)) {
      m_logger.log(Level.WARNING, "J2EE EJB-03026", new Object[] { application.getName() });
    }
  }
  
  /**
   * This is logged at SEVERE with no level pre-check. application.getName() is always evaluated,
   * so a null application throws NullPointerException before anything is logged.
   */
  public static void severeDeploymentFailure(Application application, Exception ise)
  {
    logException(m_logger, Level.SEVERE, "J2EE EJB-03027", new Object[] { application.getName(), ise }, ise);
  }
  
  /**
   * From here on, most methods log directly without a guard. Their arguments, including
   * getContextId(), are evaluated on every call whatever the logger's level.
   */
  public static void warningPmNameSelected(DiagnosticContext module, String pmName)
  {
    m_logger.log(Level.WARNING, "J2EE EJB-03028", new Object[] { module.getContextId(), pmName });
  }
  
  public static void warningIgnoringPm(DiagnosticContext module, String pmName)
  {
    m_logger.log(Level.WARNING, "J2EE EJB-03029", new Object[] { module.getContextId(), pmName });
  }
  
  public static void warningIgnoringEjbql(String ejbql)
  {
    m_logger.log(Level.WARNING, "J2EE EJB-03030", new Object[] { ejbql });
  }
  
  public static void warningDisableFinder(DiagnosticContext desc, Method method)
  {
    m_logger.log(Level.WARNING, "J2EE EJB-03031", new Object[] { desc.getContextId(), method });
  }
  
  public static void warningDisableSelect(DiagnosticContext desc, Method method)
  {
    m_logger.log(Level.WARNING, "J2EE EJB-03032", new Object[] { desc.getContextId(), method });
  }
  
  public static void warningUseJaas(DiagnosticContext module)
  {
    m_logger.log(Level.WARNING, "J2EE EJB-03033", new Object[] { module.getContextId() });
  }
  
  /**
   * These FINE records are filtered only inside Logger.log. The array is still built on every call
   * even when FINE is disabled.
   */
  public static void fineInitializingPersistenceUnitManager(DiagnosticContext module)
  {
    m_logger.log(Level.FINE, "J2EE EJB-03034", new Object[] { module.getContextId() });
  }
  
  public static void fineParsingPersistenceXml(DiagnosticContext module, String puName)
  {
    m_logger.log(Level.FINE, "J2EE EJB-03035", new Object[] { module.getContextId(), puName });
  }
  
  public static void fineInitializingEntityManagerFactory(DiagnosticContext module, String puName, String persistenceProviderName)
  {
    m_logger.log(Level.FINE, "J2EE EJB-03036", new Object[] {
      module.getContextId(), puName, persistenceProviderName });
  }
  
  public static void fineDestroyingPersistenceUnitManager(DiagnosticContext module)
  {
    m_logger.log(Level.FINE, "J2EE EJB-03037", new Object[] { module.getContextId() });
  }
  
  public static void fineClosingEntityManagerFactory(DiagnosticContext module, String puName)
  {
    m_logger.log(Level.FINE, "J2EE EJB-03038", new Object[] { module.getContextId(), puName });
  }
  
  public static void infoUsingTopLinkPreviewPersistenceProvider()
  {
    if (isLoggable(Level.INFO)) {
      m_logger.log(Level.INFO, "J2EE EJB-03039");
    }
  }
  
  public static void finerBindingEntityManagerFactory(DiagnosticContext module, String puName, String jndiName)
  {
    m_logger.log(Level.FINE, "J2EE EJB-03040", new Object[] {
      module.getContextId(), puName, jndiName });
  }
  
  /**
   * This is public, so callers can test the level themselves before computing expensive arguments
   * for these methods. It delegates straight to the shared logger.
   */
  public static boolean isLoggable(Level level) {
    return m_logger.isLoggable(level);
  }
  
  public static void warningInterceptorAnnotationDeprecated(DiagnosticContext module)
  {
    m_logger.log(Level.WARNING, "J2EE EJB-03041", new Object[] { module.getContextId() });
  }
  
  public static void warningLifecycleCallbackClass(DiagnosticContext module, String beanName, String callbackClass)
  {
    m_logger.log(Level.WARNING, "J2EE EJB-03042", new Object[] {
      module.getContextId(), beanName, callbackClass });
  }
  

  public static void warningIgnoredTag(String ejbName, String tagName)
  {
    m_logger.log(Level.WARNING, "J2EE EJB-03043", new Object[] {
      ejbName, tagName });
  }
  

  public static void warningMissingSessionBeanType(DiagnosticContext ctx, String ejbName)
  {
    m_logger.log(Level.WARNING, "J2EE EJB-03044", new Object[] { 
      ctx.getContextId(), ejbName });
  }
  
  public static void warningBeanTypeMismatch(DiagnosticContext ctx, String xml, String session)
  {
    m_logger.log(Level.WARNING, "J2EE EJB-03045", new Object[] { 
      ctx.getContextId(), xml, session });
  }
  
  public static void warningSessionBizInterfaceNotDefined(DiagnosticContext ctx)
  {
    m_logger.log(Level.WARNING, "J2EE EJB-03046", new Object[] { 
      ctx.getContextId() });
  }
  
  public static void warningTxTypeMismatch(DiagnosticContext ctx, String type)
  {
    m_logger.log(Level.WARNING, "J2EE EJB-03047", new Object[] { 
      ctx.getContextId(), type });
  }
  

  /**
   * Both trigger values are plain strings and fill positions {0} and {1}. No context ID is
   * included.
   */
  public static void warningReplicationTriggerReset(String currentTrigger, String newTrigger)
  {
    m_logger.log(Level.WARNING, "J2EE EJB-03049", new Object[] { currentTrigger, newTrigger });
  }
  
  // Resolves a class by name, reporting a missing class as NoClassDefFoundError.
  static Class loadClass(String className)
  {
    // Class.forName resolves the name with the caller's class loader and initializes the class it
    // finds.
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      // NoClassDefFoundError has no constructor that takes a cause, so initCause attaches the
      // ClassNotFoundException. The cast is needed because initCause returns Throwable.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
  }
}
