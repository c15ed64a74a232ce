package oracle.ias.container.timer.internal;

import static oracle.ias.container.timer.internal.DateUtil.CRON_STYLE;
import static oracle.ias.container.timer.internal.DateUtil.CRON_STYLE_WITH_SECONDS_AND_YEARS;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import oracle.ias.container.timer.TimerEmptyException;
import oracle.ias.container.timer.TimerEntry;
import oracle.ias.container.timer.TimerParseException;
import oracle.ias.container.timer.TimerService;
import oracle.ias.container.timer.internal.DateUtil.TimeUnitSpec;

/**
 * 'CronEntry' extends the abstract class 'TimerEntry' by defining
 * a timer entry which executes at specified time(s).
 */
public class CronEntry extends TimerEntry
{

   // Internally for efficiency
   //
   boolean[] secondBooleanArray = { true }; // {0,...,59}
   /**
    * These arrays are found by reflection as spec.name + "BooleanArray", so they must keep these
    * names. Null means every value matches. Otherwise index = value - arrayBase, and the array is
    * cut after its last true entry, so it may be shorter than the unit.
    */
   boolean[] minuteBooleanArray;      // {0,...,59}
   boolean[] hourBooleanArray;        // {0,...,23}
   boolean[] dateBooleanArray;        // {0,...,30} (maximum # of days in a month)
   boolean[] monthBooleanArray;       // {0,...,11}
   boolean[] yearBooleanArray;        // {0,...,max}
   boolean[] dayBooleanArray;         // {0,...,6}

   /**
    * Carry set by findNext: 1 when a scan wrapped past the end of its unit. calcNextEvent reads it
    * for the next larger unit.
    */
   int rotate;
   /**
    * Scratch objects reused by every calcNextEvent call. They are not written by writeObject, so
    * readObject rebuilds them.
    */
   Calendar from = Calendar.getInstance();
   Calendar calendarDate = Calendar.getInstance();
   Calendar calendarDay = Calendar.getInstance();
   Date date = new Date(0);

   /**
    *  The constructor
    *
    * @param line String
    * @param style TimeUnitSpec[]
    * @exception TimerParseException
    * @exception TimerEmptyException
    */
   public CronEntry(String line, TimeUnitSpec[] style)
               throws TimerParseException, TimerEmptyException
   {
       parse(line, style);
   }

   /**
    *  Another constructor
    *
    * @param line String
    * @exception TimerParseException
    * @exception TimerEmptyException
    */
   public CronEntry(String line)
               throws TimerParseException, TimerEmptyException
   {
       parse(line, CRON_STYLE);
   }

   /**
    *  Return a String representing the boolean[] list
    *
    * @param array boolean[]
    * @return String
    */
   public static String entryToString(boolean[] array, TimeUnitSpec spec)
   {
       if (array == null) {
           return "*";
       }
       String rtn = "";
       int num  = 0;
       int i, first, prev, step;
       i = first = prev = -1;
       step = -1;
       for (i = 0; i < spec.size; i++) {
           // Indices past the end of a cut-down array count as false.
           if ((i < array.length) && array[i] && (first == -1)) { // Only if first element is true and not set
               first = i;                                         // set up first element
           } else if ((i < array.length) && array[i] && (step == -1)) { // Possibly first step
               step = i - first;                                        // found the first step
           } else if ((i < array.length) && array[i] && (i != prev + step)) { // false step
               // The run has only two values and the new one directly follows the second. Emit the
               // first alone and restart the run from the second, so 0,5,6 gives "0" and then
               // "5,6".
               if ((first + step) == (i - 1)) {   // Possibly just two digits, can't be sure
                   rtn += makeEntry(num++, first, first, 1, spec); // Have a maybe
                   first = prev;                                   // Reset maybe to become new first
                   // The loop increment moves i to prev + 1, so the next true value sets the new
                   // step.
                   i = prev;                                       // Run loop again to set the step
                   step = -1;                                      // Reset step
               } else {
                   // A run of three or more has ended. makeEntry trims i - 1 back to the last
                   // member.
                   rtn += makeEntry(num++, first, i - 1, step, spec); // Have a definite
                   first = i;                                         // Reset for new first
                   step = -1;                                         // Reset for new step
               }
           } else if (((array.length <= i) || !array[i]) && (i == (prev + step))) { // Step to the end
               rtn += makeEntry(num++, first, i - 1, step, spec); // Have a definite
               step = -1;                                         // Reset for new step
               first = -1;                                        // Reset for new first
           }
           if ((i < array.length) && array[i]) { // If needed for new steps
               prev = i;
           }
       }
       // A run still open at the end of the unit is closed at the unit's last index.
       if (first != -1) {
           rtn += makeEntry(num++, first, spec.size - 1, step, spec);
       }
       return rtn;
   }

   /**
    *  Create a String out of an index
    *
    * @param num Producing number
    * @param spec TimeUnitSpec
    * @return String
    */
   static String makeOne(int num, TimeUnitSpec spec)
   {
       // Names are indexed by array position. Numbers are shown shifted by arrayBase.
       if ((spec.shortNames != null) && (num >= 0) && (num < spec.shortNames.length)) {
           return spec.shortNames[num];
       }
       return Integer.toString(num + spec.arrayBase);
   }

   /**
    *  Make a String entry
    *
    * @param num Count of the entry
    * @param first Start range
    * @param last End range
    * @param step Step in range
    * @param spec TimeUnitSpec
    * @return String
    */
   static String makeEntry(int num, int first, int last, int step, TimeUnitSpec spec)
   {
       // Any entry after the first is prefixed with a comma. A step of -1 means a single value.
       String rtn = "";
       if (num != 0) {
           rtn += ",";
       }
       if ((first != last) && (step != -1)) { // We have a range
           // Fewer than three members, so list both: first 0, last 9, step 5 gives "0,5".
           if ((last - step) < (first + step)) { // 2 cases
               rtn += makeOne(first, spec) + "," + makeOne(first + step, spec);
           } else {
               if (first == 0 && ((spec.size - 1) <= last)) { // Entire range
                   rtn += "*";
               } else {
                   // Trims last to the final member: first 1, last 15, step 5 gives 15 - 14 % 5 =
                   // 11.
                   last -= (last - first) % step;
                   rtn += makeOne(first, spec) + "-" + makeOne(last, spec);
               }
               if (1 < step) {
                   rtn += "/" + step;
               }
           }
       } else {
           rtn += makeOne(first, spec);
       }
       return rtn;
   }

   /**
    *  Comma separated entry
    *
    * @param entry String
    * @param arraySize int
    * @param arrayBase int
    * @return boolean[]
    * @exception TimerParseException
    */
   static boolean[] parseEntry(String entry, int arraySize, int arrayBase, String[] names)
                throws TimerParseException
   {
       // A null entry stays null, meaning every value. Each comma-separated part is ORed into the
       // same array, so repeated values are harmless.
       if (entry == null) {
           return null;
       }
       StringTokenizer tokenizer = new StringTokenizer(entry, ",");
       boolean[] array = new boolean[arraySize];
       while (tokenizer.hasMoreTokens()) {
           parseRange(tokenizer.nextToken(), array, arrayBase, names);
       }
       return array;
   }

   /**
    *  Simplify the array after a parse
    *
    * @param token String
    * @param arraySize int
    * @param arrayBase int
    * @return boolean[]
    * @exception TimerParseException
    * @exception TimerEmptyException
    */
   static boolean[] parseTokenSimplify(String token, int arraySize, int arrayBase, String[] names)
                throws TimerParseException, TimerEmptyException
   {
       boolean[] array = parseEntry(token, arraySize, arrayBase, names);
       return simplifyArray(array, arraySize);
   }

   /**
    *  Array expand early interface
    *
    * @param array boolean[]
    * @param arraySize int
    * @return boolean[]
    */
   static boolean[] expandArray(boolean[] array, int arraySize)
   {
       // Inverse of simplifyArray. Null becomes all true, and a cut-down array is padded with
       // false up to arraySize.
       boolean[] rtn = new boolean[arraySize];
       if (array == null) {
           for (int i = 0; i < arraySize; i++) {
               rtn[i] = true;
           }
       } else {
           for (int i = 0; i < array.length; i++) {
               rtn[i] = array[i];
           }
       }
       return rtn;
   }

   /**
    *  Smallest internal representation
    *
    * @param array boolean[]
    * @param arraySize int
    * @return boolean[]
    * @exception TimerEmptyException
    */
   static boolean[] simplifyArray(boolean[] array, int arraySize)
                throws TimerEmptyException
   {
       // Canonical form: all false throws, all true becomes null, otherwise trailing false entries
       // are dropped. A size-60 array true only at 0 gives {true}, the seconds default.
       int last = -1;
       int count = 0;
       for (int i = 0; i < arraySize; i++) {
           if (array[i]) {
               count++;
               last = i;
           }
       }
       if (last < 0) { // Nothing is valid
           throw new TimerEmptyException("Illegal CronEntry has no valid times");
       }
       if (count == arraySize) { // Everything is valid
           return null;
       }
       boolean[] rtn = new boolean[last + 1];
       System.arraycopy(array, 0, rtn, 0, last + 1);
       return rtn;
   }

   /**
    *  Returns index of arrayBase for named entries. Should still work with
    *  numeric entries
    *
    * @param names String[]
    * @param tok String
    * @param arrayBase int
    * @return int
    * @exception TimerParseException
    */
   static int entryToIndex(String[] names, String tok, int arrayBase)
                throws TimerParseException
   {
       char first = tok.charAt(0);
       // Only the token is uppercased, so names must be stored in uppercase to match.
       if (Character.isLetter(first) && (names != null)) {
           tok = tok.toUpperCase();
           for (int i = 0; i < names.length; i++) {
               if (tok.equals(names[i])) {
                   return i + arrayBase;
               }
           }
           throw new TimerParseException("Name: " + tok + " not understood");
       } else {
           try {
               // Numbers are returned unshifted, in the same value space as i + arrayBase above.
               // parseRange subtracts arrayBase.
               return Integer.parseInt(tok);
           } catch (NumberFormatException e) {
               throw new TimerParseException("Can't parse number: " + tok);
           }
       }
   }

   /**
    *  Single entry (i.e. without commas)
    *
    * @param token String
    * @param array boolean[]
    * @param arrayBase int
    * @exception TimerParseException
    */
   static void parseRange(String token, boolean[] array, int arrayBase, String[] names)
                throws TimerParseException
   {
       int end = token.length();
       int step = 1;
       int index = token.indexOf('/');
       // A leading '/' is not read as a step. With base 0, "0-30/10" sets 0, 10, 20 and 30.
       if (0 < index) {                             // Get # first
           try {
               step = Integer.parseInt(token.substring(index + 1));
               if (step < 1) {
                   throw new TimerParseException("Step must be positive: " + token.substring(index + 1));
               }
               end = index;
           } catch (NumberFormatException e) {
               throw new TimerParseException("Can't parse number: " + token.substring(index + 1));
           }
       }
       String range = token.substring(0, end);
       int rangeBegin = 0;
       int rangeEnd = 0;
       if (range.equals("*")) { // This step IS the range
           rangeBegin = 0;
           rangeEnd   = array.length - 1;
       } else {
           index = token.indexOf("-");
           // index > 0, so a leading '-' is parsed as a negative number and rejected by the range
           // check.
           if (index > 0) {
               rangeBegin = entryToIndex(names, range.substring(0, index), arrayBase);
               rangeEnd   = entryToIndex(names, range.substring(index + 1), arrayBase);
           } else {
               // A step needs "*" or a range. A single value with a step is rejected.
               if (step != 1) {
                   throw new TimerParseException("Must combine step syntax '/' with a range");
               }
               rangeBegin = rangeEnd = entryToIndex(names, range, arrayBase);
           }
           rangeBegin -= arrayBase;                 // Transform to boolean array base
           rangeEnd   -= arrayBase;
       }
       // Both ends are checked against the array size. A reversed range such as 10-5 passes and
       // sets nothing.
       if ((rangeBegin < 0) || (array.length <= rangeEnd)) {
           throw new TimerParseException("Number out of range");
       }

       // Set up the array of booleans
       for (int i = rangeBegin; i <= rangeEnd; i += step) {
           array[i] = true; 
       }
   }

   // Class references shared by all instances
   //
   static Class cronEntryClass;
       
   /**
    * Set the value field indicated by name
    *
    * @param v String
    * @param spec TimeUnitSpec
    */
   public void set(String v, TimeUnitSpec spec)
        throws TimerParseException, TimerEmptyException
   {
       // The Class is looked up once and cached. If spec.name matches no field, the error is only
       // logged and no field changes.
       Class cls = cronEntryClass==null?cronEntryClass=classForName("oracle.ias.container.timer.internal.CronEntry"):cronEntryClass;
       boolean[] set = parseTokenSimplify(v, spec.size, spec.arrayBase, spec.shortNames);
       try {
           Field fld = cls.getDeclaredField(spec.name + "BooleanArray");
           fld.set(this, set);
       } catch (NoSuchFieldException e) {
           TimerService.instance().error("CronEntry", "NoSuchFieldException: Can't happen");
       } catch (IllegalAccessException e) {
           TimerService.instance().error("CronEntry", "IllegalAccessException: Can't happen");
       }
   }

   /**
    * Set the value field indicated by name
    *
    * @param array boolean[]
    * @param spec TimeUnitSpec
    */
   public void set(boolean[] array, TimeUnitSpec spec)
        throws TimerEmptyException
   {
       // Same reflective lookup. The array is stored in simplified form.
       Class cls = cronEntryClass==null?cronEntryClass=classForName("oracle.ias.container.timer.internal.CronEntry"):cronEntryClass;
       boolean[] set = simplifyArray(array, spec.size);
       try {
           Field fld = cls.getDeclaredField(spec.name + "BooleanArray");
           fld.set(this, set);
       } catch (NoSuchFieldException e) {
           TimerService.instance().error("CronEntry", "NoSuchFieldException: Can't happen");
       } catch (IllegalAccessException e) {
           TimerService.instance().error("CronEntry", "IllegalAccessException: Can't happen");
       }
   }

   /**
    * Get the value field
    *
    * @param spec TimeUnitSpec
    * @return String
    */
   public String getString(TimeUnitSpec spec)
   {
       // A null field is shown as "*".
       Class cls = cronEntryClass==null?cronEntryClass=classForName("oracle.ias.container.timer.internal.CronEntry"):cronEntryClass;
       try {
           Field fld = cls.getDeclaredField(spec.name + "BooleanArray");
           boolean[] set = (boolean[]) fld.get(this);
           return entryToString(set, spec);
       } catch (NoSuchFieldException e) {
           TimerService.instance().error("CronEntry", "NoSuchFieldException: Can't happen");
       } catch (IllegalAccessException e) {
           TimerService.instance().error("CronEntry", "IllegalAccessException: Can't happen");
       }
       return null;
   }

   /* Get the value field
    *
    * @param spec TimeUnitSpec
    * @return boolean[]
    */
   public boolean[] getArray(TimeUnitSpec spec)
   {
       // Returns a full-size array, with null fields expanded to all true.
       Class cls = cronEntryClass==null?cronEntryClass=classForName("oracle.ias.container.timer.internal.CronEntry"):cronEntryClass;
       try {
           Field fld = cls.getDeclaredField(spec.name + "BooleanArray");
           boolean[] set = (boolean[]) fld.get(this);
           return expandArray(set, spec.size);
       } catch (NoSuchFieldException e) {
           TimerService.instance().error("CronEntry", "NoSuchFieldException: Can't happen");
       } catch (IllegalAccessException e) {
           TimerService.instance().error("CronEntry", "IllegalAccessException: Can't happen");
       }
       return null;
   }

   /**
    * Get the next time-base event, recalculating until the
    * result is stable.
    *
    * @param fromTime Fire time
    * @return long
    */
   public long nextEvent(long fromTime)
   {
       // Stops only when calcNextEvent maps the result to itself. The number of passes has no cap.
       long retest = calcNextEvent(fromTime);
       long elapsed = retest - fromTime;
       long rtn;
       do {
           rtn = retest;
           retest = calcNextEvent(rtn);
       } while (rtn != retest);
       long elapsed2 = rtn - fromTime;
       return rtn;
   }       

   /**
    * Parse a tokenized String based upon the style passed in
    *
    * @param str String
    * @param style TimeUnitSpec[]
    * @exception TimerParseException
    * @exception TimerEmptyException
    */
   public void parse(String str, TimeUnitSpec[] style) 
        throws TimerParseException, TimerEmptyException
   {
       // Splits on spaces. The first style.length tokens set fields in style order, the next is
       // the class reference, and later ones are ignored. Fields the style does not cover keep
       // their initial values: second 0 only, other units null.
       StringTokenizer tokenizer = new StringTokenizer(str, " ");
       int i = 0;
       while (tokenizer.hasMoreElements()) {
           String token = tokenizer.nextToken();
           if (i < style.length) {
               set(token, style[i]);
           } else if (i == style.length) {
               _classRef = token;
           } 
           i++;
       }
       // Throws when there are too few tokens, but the fields already read stay set.
       if (i < style.length) {
           throw new TimerParseException("At least " + style.length + 1 + " terms required");
       }
   }

   /**
    * find the next non-zero element position incrementing the day
    * if necessary.
    *
    * @param tm int
    * @param array boolean[]
    * @return int 
    * @exception TimerEmptyException
    */
   int findNext(int tm, boolean[] array)
       throws TimerEmptyException
   {
       // Example: with true at 0 and 30, tm 45 returns 0 with rotate 1.
       rotate = 0;
       int c = 0;
       // A null array returns tm unchanged with rotate 0, even an overflowed value such as minute
       // 60. The lenient Calendar.set in calcNextEvent rolls it over. c limits the scan to
       // array.length + 1 steps.
       while (array != null && (array.length <= tm || !array[tm]) && c <= array.length) {
           c++;
           tm++;
           if (array.length <= tm) {
               rotate = 1;
               tm = 0;
           }
       }
       // Taking more steps than there are entries means no entry is true.
       if ((array != null) && (array.length < c)) { // Nothing is valid
           throw new TimerEmptyException("Illegal CronEntry has no valid times");
       }
       return tm;
   }

   /**
    * Calculate the next time based upon the calendaring datasets
    * timer event. This routine is the real meat of finding the
    * next time.
    *
    * @param fromTime long
    * @return long
    */
   long calcNextEvent(long fromTime)
   {

       date.setTime(fromTime);             
       from.setTime(date);
       long diff = fromTime - from.getTimeInMillis();

       // Converts to zero-based indices: date 1..31 to 0..30, DAY_OF_WEEK with Sunday 1 to 0, year
       // as an offset from DateUtil.k_startBaseYear.
       int sec1   = from.get(Calendar.SECOND);
       int min1   = from.get(Calendar.MINUTE);
       int hour1  = from.get(Calendar.HOUR_OF_DAY);
       int date1  = (from.get(Calendar.DATE)) - 1;
       int day1   = (from.get(Calendar.DAY_OF_WEEK)) - 1;
       int month1 = from.get(Calendar.MONTH);
       int year1  = (from.get(Calendar.YEAR)) - DateUtil.k_startBaseYear;

       try {
           // Each unit starts from its current value plus the carry from the unit below.
           int sec2     = findNext(sec1 + rotate,  secondBooleanArray);
           int min2     = findNext(min1 + rotate,  minuteBooleanArray);
           int hour2    = findNext(hour1 + rotate, hourBooleanArray);
           // When a larger unit moves on, the smaller units restart at their first allowed value.
           int rotatehour = rotate;
           if (hour2 != hour1) {
               min2 = findNext(0, minuteBooleanArray);
           }
           if ((hour2 != hour1) || (min2 != min1)) {
               sec2 = findNext(0, secondBooleanArray);
           }
           rotate = rotatehour;
           // Weekday and day of month both take the hour carry. rotateday keeps it because the
           // weekday scan overwrites rotate.
           int rotateday = rotate;
           int day2     = findNext((day1 + rotateday),  dayBooleanArray);
           // Today Wednesday (3) with only Monday (1) allowed: day2 is 1, rotate 1, so dayDiff = 1
           // + 7 - 3 = 5.
           int dayDiff  = day2 + (rotate * 7) - day1; // Watch out for year overflows here
           int date2    = findNext((date1 + rotateday), dateBooleanArray);
           // The date found does not exist in the current month per DateUtil.isValidDate, so
           // restart at the first allowed date and carry into the month.
           if ((rotate == 0) && !DateUtil.isValidDate(date2 + 1, month1, year1 + DateUtil.k_startBaseYear)) { // Invalid day of the month
               date2    = findNext(0, dateBooleanArray);
               rotate   = 1;
           }
           int month2   = findNext((month1 + rotate), monthBooleanArray);
           int year2    = findNext((year1 + (rotate)), yearBooleanArray);
           // After the year scan, rotate is 1 only when it wrapped past the last allowed year, so
           // no later time exists.
           if (rotate != 0) { // Only valid day of the month is a false rotate
               return Long.MAX_VALUE;
           }
           calendarDate.set((year2 + DateUtil.k_startBaseYear), month2, date2 + 1, hour2, min2, sec2);
           // Adds dayDiff to today's date. The lenient Calendar rolls any overflow into later
           // months.
           int monthDay = findNext(month1, monthBooleanArray);
           int yearDay  = findNext(year1 + rotate, yearBooleanArray);
           calendarDay.set(yearDay + DateUtil.k_startBaseYear, monthDay, (date1 + 1) + dayDiff, hour2, min2, sec2);
           Calendar cal = null;
           // Null means unrestricted, so the other field decides. When both are restricted, either
           // match is enough and the earlier one wins.
           if (dayBooleanArray == null) {
               cal = calendarDate;
           } else if (dateBooleanArray == null) {
               cal = calendarDay;
           } else if (calendarDay.before(calendarDate)) {
               cal = calendarDay;
           } else {
               cal = calendarDate;
           }
           // On a later day the time of day restarts at its first allowed value.
           if ((cal.get(Calendar.YEAR) != from.get(Calendar.YEAR)) || (cal.get(Calendar.DAY_OF_YEAR) != from.get(Calendar.DAY_OF_YEAR))) {
               cal.set(Calendar.HOUR_OF_DAY, findNext(0, hourBooleanArray));
               cal.set(Calendar.MINUTE, findNext(0, minuteBooleanArray));
               cal.set(Calendar.SECOND, findNext(0, secondBooleanArray));
           }
           if (100 <= year2) { // Don't care much about triggers this far out
               return Long.MAX_VALUE;
           }
           return cal.getTime().getTime();
       } catch (TimerEmptyException e) {
            // An all-false array means no time ever matches.
            return Long.MAX_VALUE;
       }
   }
       

   /*=============================== SERIALIZATION ===========================*/

    /**
     * Persistence workhorse. Write the object string representing
     * a single Object by analyzing the boolean arrays.
     *
     * @param out ObjectOutputStream
     */
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        // Every field is written as cron text in the full seconds-to-years style so all of them
        // survive. readObject must read in this same order.
        for (int i = 0; i < CRON_STYLE_WITH_SECONDS_AND_YEARS.length; i++) {
            out.writeObject(getString(CRON_STYLE_WITH_SECONDS_AND_YEARS[i]));
        }
        out.writeObject(_classRef);
        out.writeObject(_info);
    }

    /**
     * Persistence workhorse. Read the object string representing
     * a single Object and create the boolean arrays.
     *
     * @param in ObjectInputStream
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Field initializers are not run on deserialization
        from = Calendar.getInstance();
        calendarDate = Calendar.getInstance();
        calendarDay = Calendar.getInstance();
        date = new Date(0);

        try {
            // Parsing back through set restores the simplified arrays, so "*" becomes null again.
            for (int i = 0; i < CRON_STYLE_WITH_SECONDS_AND_YEARS.length; i++) {
                set((String) in.readObject(), CRON_STYLE_WITH_SECONDS_AND_YEARS[i]);
            }
            _classRef = (String) in.readObject();
            _info = (Serializable) in.readObject();             
        } catch (TimerParseException e) {
            throw new IOException("Wierd parse error on input: " + e.toString());
        } catch (TimerEmptyException e) {
            throw new IOException(e.toString());
        }
    }

    /**
     * Return a verbose string version of the object. Note
     * the processing upon each request. This to get about an
     * optimized object versus the initial entry.
     *
     * @return String
     */
    public String toString()
    {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < CRON_STYLE_WITH_SECONDS_AND_YEARS.length; i++) {
            str.append(getString(CRON_STYLE_WITH_SECONDS_AND_YEARS[i]));
        }
        return "@: " + str.toString() + " nextTimeout " + getNextTimeout() + " timer " + timer;
    }

    /**
     * Return a boolean stating whether 
     * this TimerEntry will repeat
     *
     * @return boolean
     */
    public boolean repeats()
    {
        return true;
    }

    /**
     *
     * @return long time remaing in milliseconds
     * @throws IllegalStateException - if the cancel has been called.
     */
    public long getTimeRemaining()
        throws IllegalStateException
    {
        long now = System.currentTimeMillis();
        // The next event can fall within the current second, slightly before now.
        return Math.max(0L, nextEvent(now) - now);
    }

    /**
     *
     * @return Date date of next timeout
     * @throws IllegalStateException - if the cancel has been called.
     */
    public Date getNextTimeout()
        throws IllegalStateException
    {
        long nextTime = nextEvent(System.currentTimeMillis());
        return new Date(nextTime);
    }

    /**
     * Helper function to test Class.forName()
     *
     * @param className String
     * @return Class
     */
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error so callers need no catch.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Constructor for an entry whose fields are then read by readEntry.
     */
    public CronEntry()
    {
    }

    /**
     * Writes the schedule fields as cron text, in the full seconds-to-years style.
     */
    protected void writeEntryData(ObjectOutputStream out)
        throws IOException
    {
        for (int i = 0; i < CRON_STYLE_WITH_SECONDS_AND_YEARS.length; i++) {
            out.writeObject(getString(CRON_STYLE_WITH_SECONDS_AND_YEARS[i]));
        }
    }

    protected void readEntryData(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        try {
            for (int i = 0; i < CRON_STYLE_WITH_SECONDS_AND_YEARS.length; i++) {
                set((String) in.readObject(), CRON_STYLE_WITH_SECONDS_AND_YEARS[i]);
            }
        } catch (TimerParseException e) {
            throw new IOException("Parse error on input: " + e.toString());
        } catch (TimerEmptyException e) {
            throw new IOException(e.toString());
        }
    }
}
