package com.dorbevel.server.jms;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

/**
 * <pre>
 *   Class:		JMSTraceLogger
 *   *
 *   Description:
 *   A tracing (debugging) wrapper around java.util.logging.Logger.
 *   Each level has a String and Object[] method which may be utilized
 *   by passing in a format String using {0} placeholders and
 *   providing an ordered Object[] to fill those placeholders.
 *   *
 *   The String, Object[] and Throwable variants format the message
 *   with MessageFormat only when the level is loggable.
 * </pre>
 */
public class JMSTraceLogger
{

  /**
   * The logger is obtained per source class, and the class name is kept for the entering, exiting
   * and throwing records.
   */
  public JMSTraceLogger(Class sourceClazz)
  {
    m_logger = TraceLogger.getLogger(sourceClazz);
    m_sourceClass = sourceClazz.getName();
  }

  public void fine(String msg)
  {
    m_logger.log(Level.FINE, msg);
  }


  /**
   * Params reach the Logger unformatted, and the {0} placeholders are filled only if the record is
   * published.
   */
  public void fine(String msg, Object[] params)
  {
    m_logger.log(Level.FINE, msg, params);
  }


  public void fine(String msg, Throwable thrown)
  {
    m_logger.log(Level.FINE, msg, thrown);
  }


  /**
   * Logger has no overload that takes both params and a Throwable, so the message is formatted
   * here. The isLoggable check skips that MessageFormat work when FINE is off. In MessageFormat a
   * single quote starts quoted text.
   */
  public void fine(String msg, Object[] params, Throwable thrown)
  {
    if (m_logger.isLoggable(Level.FINE))
    {
      m_logger.log(Level.FINE, MessageFormat.format(msg, params), thrown);

    }
  }

  public void finer(String msg)
  {
    m_logger.log(Level.FINER, msg);
  }


  public void finer(String msg, Object[] params)
  {
    m_logger.log(Level.FINER, msg, params);
  }


  public void finer(String msg, Throwable thrown)
  {
    m_logger.log(Level.FINER, msg, thrown);
  }


  public void finer(String msg, Object[] params, Throwable thrown)
  {
    if (m_logger.isLoggable(Level.FINER))
    {
      m_logger.log(Level.FINER, MessageFormat.format(msg, params), thrown);
    }
  }

  public void finest(String msg)
  {
    m_logger.log(Level.FINEST, msg);
  }


  public void finest(String msg, Object[] params)
  {
    m_logger.log(Level.FINEST, msg, params);
  }


  public void finest(String msg, Throwable thrown)
  {
    m_logger.log(Level.FINEST, msg, thrown);
  }


  public void finest(String msg, Object[] params, Throwable thrown)
  {
    if (m_logger.isLoggable(Level.FINEST))
    {
      m_logger.log(Level.FINEST, MessageFormat.format(msg, params), thrown);
    }
  }

  /**
   * java.util.logging records entering, exiting and throwing at FINER, so they appear only when
   * FINER is enabled.
   */
  public void entering(String sourceMethod)
  {
    m_logger.entering(m_sourceClass, sourceMethod);
  }


  public void entering(String sourceMethod, Object[] params)
  {
    m_logger.entering(m_sourceClass, sourceMethod, params);
  }


  public void exiting(String sourceMethod)
  {
    m_logger.exiting(m_sourceClass, sourceMethod);
  }


  public void exiting(String sourceMethod, Object result)
  {
    m_logger.exiting(m_sourceClass, sourceMethod, result);
  }


  public void throwing(String sourceMethod, Throwable thrown)
  {
    m_logger.throwing(m_sourceClass, sourceMethod, thrown);
  }


  //PRIVATE
  private final Logger m_logger;
  private final String m_sourceClass;
}
