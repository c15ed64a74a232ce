/*
 * Supplies calendar constants, name tables and small date checks for timer scheduling, plus lazily
 * built lower and upper date bounds. The TimeUnitSpec constants describe each schedule field by
 * its value count and lowest value, and the CRON_STYLE arrays fix the order of those fields.
 * minusInfinity and plusInfinity both go through init, which builds both bounds under a lock on
 * this class. Month arguments are zero-based throughout, as with java.util.Calendar.
 */
package oracle.ias.container.timer.internal;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * DateUtil - a utility class which provides public constants and static
 * methods in support of various date and time operations.
 */
public class DateUtil
{
  /**
   * Built together by init; volatile so that a thread seeing a non-null value also sees a fully
   * built Date.
   */
  static volatile java.sql.Date _minusInfinity;
  static volatile java.sql.Date _plusInfinity;

  /**
   * Days in February of a leap year; k_february is the zero-based month index that getDaysInMonth
   * tests against.
   */
  static final int k_leap_years_in_february  = 29;
  static final int k_february                = 1;

  /**
   * Indexed from 0 at Sunday, matching k_daySpec's base of zero.
   */
  public static final String k_dayNames[]   = {
                "Sunday",
                "Monday",
                "Tuesday",
                "Wednesday",
                "Thursday",
                "Friday",
                "Saturday"
  };

  /**
   * Indexed from 0 at January, while k_monthSpec starts its values at 1.
   */
  public static final String k_monthNames[] = {
                "January",
                "February",
                "March",
                "April",
                "May",
                "June",
                "July",
                "August",
                "September",
                "October",
                "November",
                "December",
  };

  public static final String k_dayShortNames[]   = {
                "SUN",
                "MON",
                "TUE",
                "WED",
                "THU",
                "FRI",
                "SAT"
  };

  public static final String k_monthShortNames[] = {
                "JAN",
                "FEB",
                "MAR",
                "APR",
                "MAY",
                "JUN",
                "JUL",
                "AUG",
                "SEP",
                "OCT",
                "NOV",
                "DEC",
  };
 
  public static final int k_seconds_per_minute = 60;
  public static final int k_minutes_per_hour   = 60;
  public static final int k_hours_per_day      = 24;
  /**
   * Upper bound for any month; per-month limits come from getDaysInMonth.
   */
  public static final int k_days_per_month     = 31;
  public static final int k_dayes_per_week     = 7;
  public static final int k_months_per_year    = 12;
  /**
   * Evaluated once when the class initializes, so the year range stays fixed at that year for the
   * life of the class.
   */
  public static final int k_startBaseYear      = calcThisYear();
  /**
   * Used as the year spec's size: with base Y the years run from Y through Y+99.
   */
  public static final int k_stopBaseYears      = 100;
  public static final int k_start_with_one     = 1;
  public static final int k_start_with_zero    = 0;
  public static final int k_invalid            = -1;

  /**
   * Each spec gives how many values the field has and its lowest value, so seconds run from 0 to
   * 59.
   */
  public static final TimeUnitSpec k_secondSpec =
                            new TimeUnitSpec("second", "Seconds",
                                  k_seconds_per_minute, k_start_with_zero,
                                  null, null);

  public static final TimeUnitSpec k_minuteSpec =
                            new TimeUnitSpec("minute", "Minutes",
                                  k_minutes_per_hour, k_start_with_zero,
                                  null, null);

  public static final TimeUnitSpec k_hourSpec =
                            new TimeUnitSpec("hour", "Hours",
                                  k_hours_per_day, k_start_with_zero,
                                  null, null);
  /**
   * Day of month: 31 values starting at 1, so 1 to 31 whatever the month.
   */
  public static final TimeUnitSpec k_dateSpec =
                            new TimeUnitSpec("date", "Dates",
                                  k_days_per_month, k_start_with_one,
                                  null, null);
  public static final TimeUnitSpec k_monthSpec =
                            new TimeUnitSpec("month", "Months",
                                  k_months_per_year, k_start_with_one,
                                  k_monthShortNames, k_monthNames);
  public static final TimeUnitSpec k_daySpec =
                            new TimeUnitSpec("day", "Days",
                                  k_dayes_per_week, k_start_with_zero,
                                  k_dayShortNames, k_dayNames);
  public static final TimeUnitSpec k_yearSpec =
                            new TimeUnitSpec("year", "Years",
                                  k_stopBaseYears, k_startBaseYear,
                                  null, null);

  /**
   * Five fields in the order minute, hour, day of month, month, day of week.
   */
  public static final TimeUnitSpec CRON_STYLE[] = {
                                     k_minuteSpec,
                                     k_hourSpec,
                                     k_dateSpec,
                                     k_monthSpec,
                                     k_daySpec };
    
  /**
   * Inserts year before day of week, giving six fields.
   */
  public static final TimeUnitSpec CRON_STYLE_AND_YEARS[] = {
                                     k_minuteSpec,
                                     k_hourSpec,
                                     k_dateSpec,
                                     k_monthSpec,
                                     k_yearSpec,
                                     k_daySpec };
    
  /**
   * Adds seconds at the front, giving seven fields with day of week still last.
   */
  public static final TimeUnitSpec CRON_STYLE_WITH_SECONDS_AND_YEARS[] = {
                                     k_secondSpec,
                                     k_minuteSpec,
                                     k_hourSpec,
                                     k_dateSpec,
                                     k_monthSpec,
                                     k_yearSpec,
                                     k_daySpec };

  /**
   * Filled in by init on first use, then reused as the lock object.
   */
  static Class dateUtilClass;

  public static java.sql.Date minusInfinity()
  {
    init();
    return _minusInfinity;
  }
  public static java.sql.Date plusInfinity()
  {
    init();
    return _plusInfinity;
  }
  public static java.sql.Timestamp timestampNow()
  {
    return new java.sql.Timestamp((new java.util.Date()).getTime());
  }

  /**
   * Tests the widest divisor first: 2000 is a leap year by the 400 test, 1900 is not by the 100
   * test, and 2024 is by the 4 test.
   */
  public static boolean leapYear(int year)
  {
    if ((year % 400) == 0)
       return true;               // leap year
    else if ((year % 100) == 0)
       return false;              // not a leap year
    else if ((year % 4) == 0)
       return true;               // leap year
    else
       return false;              // not a leap year
  }

  public static int monthSize(int month)
  {
    // month is zero-based, and any value outside 0 to 11 throws ArrayIndexOutOfBoundsException;
    // February is always 28 here, and leap years are handled in getDaysInMonth.
    int monthSizes[] = {31,28,31,30,31,30,31,31,30,31,30,31};
    return monthSizes[month];
  }

  public static int getDaysInMonth(int month, int year)
  {
    // For month 1 in 2024 this returns 29; in 2023 it falls through to monthSize and returns 28.
    if (month == k_february && leapYear(year))
        return k_leap_years_in_february;
    return monthSize(month);
  }

  public static boolean isValidDate( int date, int month, int year )
  {
    // date is one-based, so 0 and negative values are rejected; date 31 with month 3 (April) fails
    // because April has 30 days.
    return 0 < date && date <= getDaysInMonth(month, year);
  }


  static void init()
  {
    // The unlocked check lets calls after initialization skip synchronization; the second check
    // inside the lock stops two threads from both building the bounds.
    if (_minusInfinity == null)
    {
      Class c = dateUtilClass;
      if (c == null)
        c = dateUtilClass = classForName("oracle.ias.container.timer.internal.DateUtil");
      
      synchronized(c)
      {
        if (_minusInfinity == null)
        {
          Calendar cal = Calendar.getInstance();
          // Year 1, January 1; set with three arguments keeps the current time of day from
          // getInstance, so the bound is not at midnight.
          cal.set(1, 0, 1);
          java.util.Date d = cal.getTime();
          java.sql.Date minus = new java.sql.Date(d.getTime());
          // Year 9999, December 31, since month 11 is December in zero-based numbering.
          cal.set(9999, 11, 31);
          d = cal.getTime();
          _plusInfinity = new java.sql.Date(d.getTime());
          // _minusInfinity is assigned last because the outer check tests it; assigning it first
          // could let another thread skip the lock and read a still-null _plusInfinity.
          _minusInfinity = minus;
        }
      }
    }
  }


  /**
   *  Returns the current calendar year.
   */
  static int calcThisYear()
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(new java.util.Date());
    return cal.get(Calendar.YEAR);
  }


  /**
   * Converts the checked ClassNotFoundException into NoClassDefFoundError and keeps it as the
   * cause, so static initializers can call this without a try block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }


  /**
   * Describes one schedule field: name and description label it, size counts its values and
   * arrayBase is its lowest value, so values run from arrayBase to arrayBase + size - 1; the name
   * arrays are null for purely numeric fields.
   */
  public static class TimeUnitSpec
  {
    public String    name;
    String    description;
    public int       size;
    public int       arrayBase;
    public String[]  shortNames;
    String[]  names;

    TimeUnitSpec(String aName, String aDescription, int aSize, int aArrayBase,
                 String[] aShortNameArray,
                 String[] aNameArray)
    {
      name        = aName;
      description = aDescription;
      size        = aSize;
      arrayBase   = aArrayBase;
      shortNames  = aShortNameArray;
      names       = aNameArray;
    }
  }

}
