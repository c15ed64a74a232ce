/*
 * Logs persistence unit lifecycle events on one shared logger. Most helpers take a
 * DiagnosticContext and put its context id first, followed by unit, root or JNDI names; the PPM
 * helpers carry only the unit name and the persistence context. Every helper tests the level
 * before calling getContextId or building the array, and warningUnbindingEMF alone attaches an
 * exception through logException.
 */
package com.dorbevel.server.ejb.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

/**
 * Static entry points for the Java Persistence (JPA) log messages, logged with the texts of
 * PersistenceMessageBundle. Module messages start with the context id of the persistence module.
 */
public class PersistenceMessages
  extends EJBMessages
{
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.ejb.persistence",
    "com.dorbevel.server.ejb.logging.i18n.PersistenceMessageBundle");

  public static boolean isLoggable(Level level)
  {
    return m_logger.isLoggable(level);
  }

  public static void fineInitializingPersistenceUnitManager(DiagnosticContext module)
  {
    // module must be non-null once FINE is on, since getContextId is called on it; with FINE off a
    // null module is never touched.
    if (isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE JPA-00001", new Object[] { module.getContextId() });
  }

  public static void fineParsingPersistenceXml(DiagnosticContext module, String root)
  {
    if (isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE JPA-00002", new Object[] { module.getContextId(), root });
  }

  public static void fineInitializingEntityManagerFactory(DiagnosticContext module, String unitName, String providerClassName)
  {
    if (isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE JPA-00003", new Object[] { module.getContextId(), unitName, providerClassName });
  }

  public static void fineDestroyingPersistenceUnitManager(DiagnosticContext module)
  {
    if (isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE JPA-00004", new Object[] { module.getContextId() });
  }

  public static void fineClosingEntityManagerFactory(DiagnosticContext module, String unitName)
  {
    if (isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE JPA-00005", new Object[] { module.getContextId(), unitName });
  }

  public static void finerBindingEntityManagerFactory(DiagnosticContext module, String unitName, String jndiName)
  {
    if (isLoggable(Level.FINER))
      m_logger.log(Level.FINER, "J2EE JPA-00007", new Object[] { module.getContextId(), unitName, jndiName });
  }

  /**
   * jndiName is "module/unit"; the unit name is the part after the last slash.
   */
  public static void warningUnbindingEMF(DiagnosticContext module, String jndiName, Throwable e)
  {
    if (isLoggable(Level.WARNING)) {
      // Example: "mod/unit1" gives "unit1"; with no slash lastIndexOf returns -1, so the whole
      // name is kept; a trailing slash gives an empty string, and a null name gives a null unit.
      String unitName = jndiName == null ? null : jndiName.substring(jndiName.lastIndexOf('/') + 1);
      // The full jndiName is passed as well, as the third parameter after the unit name cut from
      // it.
      logException(m_logger, Level.WARNING, "J2EE JPA-00008",
        new Object[] { module.getContextId(), unitName, jndiName }, e);
    }
  }

  /**
   * Here and in the two PPM helpers below, the persistence context goes in as an object, so its
   * toString runs only when the record is formatted.
   */
  public static void finerPPMCreatedPC(String unitName, Object persistenceContext)
  {
    if (isLoggable(Level.FINER))
      m_logger.log(Level.FINER, "J2EE JPA-00009", new Object[] { unitName, persistenceContext });
  }

  public static void finerPPMClosePC(String unitName, Object persistenceContext)
  {
    if (isLoggable(Level.FINER))
      m_logger.log(Level.FINER, "J2EE JPA-00010", new Object[] { unitName, persistenceContext });
  }

  public static void finerPPMPropagatePC(String unitName, Object persistenceContext)
  {
    if (isLoggable(Level.FINER))
      m_logger.log(Level.FINER, "J2EE JPA-00011", new Object[] { unitName, persistenceContext });
  }

  public static void fineUsingWebInfPersistenceXml(DiagnosticContext module, String root)
  {
    if (isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE JPA-00013", new Object[] { module.getContextId(), root });
  }

  public static void fineCreatingDefaultPersistenceUnit(DiagnosticContext module)
  {
    if (isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE JPA-00014", new Object[] { module.getContextId() });
  }
}
