package oracle.ias.container.timer;

import java.io.Serializable;
import java.util.Date;

/**
 * Every overload here takes an explicit class name. The EJBTimerServiceImpl overloads without one
 * pass the bean's app, jar and bean names joined by "|".
 */
public interface EJBTimerService
  extends javax.ejb.TimerService
{

  /** 
   * Creates a timer with this duration (in ms) and info
   * @param duration in ms
   * @param classname
   * @param info
   */
  EJBTimer createTimer(long duration, String classname, Serializable info) 
    throws IllegalArgumentException, IllegalStateException;

  /**
   * Repeating timer: the first timeout comes initialDuration ms from now, then one every
   * intervalDuration ms.
   */
  EJBTimer createTimer(long initialDuration, long intervalDuration, 
                          String classname, Serializable info) 
    throws IllegalArgumentException, IllegalStateException;

  /** 
   * Creates a timer with this expiration and info
   * @param expiration
   * @param classname
   * @param info
   */
  EJBTimer createTimer(Date expiration, String classname, Serializable info) 
    throws IllegalArgumentException, IllegalStateException;

  /**
   * Repeating timer: the first timeout is at initialExpiration, then one every intervalDuration
   * ms.
   */
  EJBTimer createTimer(Date initialExpiration, long intervalDuration, 
                          String classname, Serializable info) 
    throws IllegalArgumentException, IllegalStateException;

  /** 
   * Creates a timer with gregorean calendar dates and info
   * @param minute
   * @param hour
   * @param dayOfMonth
   * @param month
   * @param dayOfWeek
   * @param classname
   * @param info
   */
  EJBTimer createTimer(int minute, int hour, int dayOfMonth, int month,
                          int dayOfWeek, String classname, Serializable info) 
    throws IllegalArgumentException, IllegalStateException;

  /**
   * Same calendar fields as the int form, given as strings.
   */
  EJBTimer createTimer(String minute, String hour, 
                          String dayOfMonth, String month, String dayOfWeek,
                          String classname, Serializable info) 
    throws IllegalArgumentException, IllegalStateException;

  /**
   * Calendar timer that also fixes the year.
   */
  EJBTimer createTimer(int minute, int hour, int dayOfMonth, int month,
                          int dayOfWeek, int year, 
                          String classname, Serializable info) 
    throws IllegalArgumentException, IllegalStateException;

  EJBTimer createTimer(String minute, String hour, 
                          String dayOfMonth, String month, String dayOfWeek,
                          String year, 
                          String classname, Serializable info) 
    throws IllegalArgumentException, IllegalStateException;

  /** 
   * Creates a timer with cron string and info
   * @param cronline
   * @param classname
   * @param info
   */
  EJBTimer createTimer(String cronline, String classname, Serializable info) 
    throws IllegalArgumentException, IllegalStateException;
  
}
