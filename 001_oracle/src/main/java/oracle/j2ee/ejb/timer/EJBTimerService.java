package oracle.j2ee.ejb.timer;

import java.io.Serializable;
import java.util.Date;

/**
 * The bean's TimerService with calendar and cron timers. The overloads with a class name register
 * the timer for that name; those without one use the name of the calling bean.
 */
public interface EJBTimerService
  extends javax.ejb.TimerService
{

  /**
   * One timeout, duration ms from now.
   */
  EJBTimer createTimer(long duration, String className, Serializable info)
    throws IllegalArgumentException, IllegalStateException;

  /**
   * The first timeout initialDuration ms from now, then one every intervalDuration ms.
   */
  EJBTimer createTimer(long initialDuration, long intervalDuration, String className,
                       Serializable info)
    throws IllegalArgumentException, IllegalStateException;

  /**
   * One timeout at expiration.
   */
  EJBTimer createTimer(Date expiration, String className, Serializable info)
    throws IllegalArgumentException, IllegalStateException;

  /**
   * The first timeout at initialExpiration, then one every intervalDuration ms.
   */
  EJBTimer createTimer(Date initialExpiration, long intervalDuration, String className,
                       Serializable info)
    throws IllegalArgumentException, IllegalStateException;

  /**
   * Timeouts at the given calendar fields.
   */
  EJBTimer createTimer(int minute, int hour, int dayOfMonth, int month, int dayOfWeek,
                       String className, Serializable info)
    throws IllegalArgumentException, IllegalStateException;

  EJBTimer createTimer(String minute, String hour, String dayOfMonth, String month,
                       String dayOfWeek, String className, Serializable info)
    throws IllegalArgumentException, IllegalStateException;

  EJBTimer createTimer(int minute, int hour, int dayOfMonth, int month, int dayOfWeek, int year,
                       String className, Serializable info)
    throws IllegalArgumentException, IllegalStateException;

  EJBTimer createTimer(String minute, String hour, String dayOfMonth, String month,
                       String dayOfWeek, String year, String className, Serializable info)
    throws IllegalArgumentException, IllegalStateException;

  /**
   * Timeouts at the times of a cron line.
   */
  EJBTimer createTimer(String cronline, String className, Serializable info)
    throws IllegalArgumentException, IllegalStateException;

  EJBTimer createTimer(int minute, int hour, int dayOfMonth, int month, int dayOfWeek,
                       Serializable info)
    throws IllegalArgumentException, IllegalStateException;

  EJBTimer createTimer(String minute, String hour, String dayOfMonth, String month,
                       String dayOfWeek, Serializable info)
    throws IllegalArgumentException, IllegalStateException;

  EJBTimer createTimer(int minute, int hour, int dayOfMonth, int month, int dayOfWeek, int year,
                       Serializable info)
    throws IllegalArgumentException, IllegalStateException;

  /**
   * info comes first, as (String x6, Serializable) is the overload with a class name.
   */
  EJBTimer createTimer(Serializable info, String minute, String hour, String dayOfMonth,
                       String month, String dayOfWeek, String year)
    throws IllegalArgumentException, IllegalStateException;

  EJBTimer createTimer(String cronline, Serializable info)
    throws IllegalArgumentException, IllegalStateException;

}
