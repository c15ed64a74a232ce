package oracle.oc4j.peek;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import oracle.classloader.util.ArrayUtils;

/**
 * A skin is the base peek.css with its image name and two colours substituted. Every constructed
 * skin registers itself under its name, so a later skin with the same name replaces the earlier
 * one in SKINS.
 */
public class Skin {

  // ======================== PUBLIC CONSTANT API ========================

  /**
   * Name of the default skin. All other skins must use a different name.
   */
  public static final String DEFAULT_SKIN_NAME = "default";

  // ===================== PRIVATE STATIC CONSTANTS. =====================

  // Skin resource.
  private static final String BASE_RESOURCE       = "peekfiles/peek.css";

  // Skin resource URL.
  private static final URL    BASE_URL            = getResource(BASE_RESOURCE);

  // Default values used to generate default skin file.
  private static final String DEFAULT_IMAGE_NAME  = "peek.png";
  private static final String DEFAULT_HEADER_COLOR= "85b841";
  private static final String DEFAULT_INPUT_COLOR = "69a11d";

  // Regex's used to generate skin files from the base file.
  private static final Pattern IMAGE_NAME  =Pattern.compile(DEFAULT_IMAGE_NAME);
  /**
   * The default colours double as patterns: the generated files are made by finding this literal
   * hex text in the base file, so the base file must keep using these exact values.
   */
  private static final Pattern HEADER_COLOR=Pattern.compile(DEFAULT_HEADER_COLOR);
  private static final Pattern INPUT_COLOR =Pattern.compile(DEFAULT_INPUT_COLOR);

  // The set of registered skins.
  private static final Map SKINS = new HashMap();

  // ========================  STATIC VAR's ========================

  // The Calendar used by this Skin.
  private static Calendar CALENDAR  = new GregorianCalendar();

  // The date of the base file.
  private static long     baseLastModified   = getResourceLastModified(BASE_URL);

  // The data of the base file.
  private static byte[]   baseData           = getResourceBytes(BASE_URL);

  // The default skin, which is always the same file.
  // This MUST come after the above, otherwise strange
  // things can happen with the static initialization!!
  private static final Skin DEFAULT_SKIN = new Skin();

  // ======================== PRIVATE INSTANCE VARIABLES ========================

  private String name;
  private String imageName;
  private String headerColor;
  private String inputColor;
  private int    firstDay;
  private int    lastDay;
  private byte[] file;
  private long   fileLastModified = baseLastModified;

  // ======================== PUBLIC CONSTRUCTOR API ========================

  /**
   * Constructs and registers a skin whose file data is generated from the
   * base file using the given parameters.
   *
   * @param skinName - the skin's name.
   * @param imageName - the image file's name.
   * @param headerColor - a hexadecimal RGB representation, e.g. "FACADE".
   * @param inputColor - a hexadecimal RGB representation, e.g. "C0FFEE".
   */
  public Skin(String skinName,
              String imageName, String headerColor, String inputColor) {
    // A range of -1..-1 never contains a day of year, which starts at 1, so this skin is never
    // chosen by date.
    this(skinName, imageName, headerColor, inputColor, -1, -1, null);
  }

  /**
   * Constructs and registers a skin whose file data is generated from the
   * base file using the given parameters.
   *
   * @param skinName - the skin's name.
   * @param imageName - the image file's name.
   * @param headerColor - a hexadecimal RGB representation, e.g. "FACADE".
   * @param inputColor - a hexadecimal RGB representation, e.g. "C0FFEE".
   * @param firstDay - this skin's first valid day in month/day form: e.g. 12/25
   * @param lastDay - this skin's last valid day in month/day form: e.g. 12/25
   */
  public Skin(String skinName,
              String imageName, String headerColor, String inputColor,
              String firstDay, String lastDay) {
    // Dates become day-of-year numbers in the year of construction and are not recomputed later.
    // For example, "10/30" is 303 in a non-leap year and 304 in a leap year. A range that crosses
    // the year end (firstDay > lastDay) never matches.
    this(skinName, imageName, headerColor, inputColor,
         getDay(firstDay), getDay(lastDay), null);
  }

  /**
   * Returns the name of this Skin.
   *
   * @return the name of this Skin.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns a constructed Peek CSS byte-array. If the base
   * file has been modified, the CSS file is re-constructed.
   */
  public synchronized byte[] getCSSFileData() {
    // The modification time is checked on every call, and a change reloads the shared base data.
    // When nothing changed, the cached bytes are returned as they are.
    long newModTime = getResourceLastModified(BASE_URL);
    synchronized (Skin.class) {
      if (newModTime != baseLastModified) {
        baseLastModified = newModTime;
        baseData = getResourceBytes(BASE_URL);
      }
      if (newModTime != fileLastModified) {
        fileLastModified = newModTime;
        // The default skin serves the base bytes without substitution.
        if (this == DEFAULT_SKIN)
          file = baseData;
        else
          file = getFile(imageName, headerColor, inputColor);
      }
    }
    return file;
  }

  /**
   * Returns the name of the default skin.
   *
   * @return the name of the default skin.
   */
  public static String getDefaultSkinName() {
    // The first registered skin whose range contains today wins. HashMap order is unspecified, so
    // with overlapping ranges any of them may be picked. The default skin's range is 0..0 and
    // never matches, so it is reached only through the fallback.
    Skin      result = null;
    int       currentDay = getDay();
    Iterator  iterator = SKINS.values().iterator();
    Skin      skin;

    while (iterator.hasNext()) {
      skin = (Skin)iterator.next();
      if (skin.inRange(currentDay)) {
        result = skin;
        break;
      }
    }

    if (result == null) {
      result = DEFAULT_SKIN;
    }

    return result.getName();
  }

  /**
   * Returns the Skin for the specified name.
   *
   * @param skinName - The name of the desired Skin.
   * @return the appropriate Skin. If there is no registered Skin for the specified
   *         name, or if <code>skinName == null</code>, the default Skin is returned.
   */
  public static Skin getSkin(String skinName) {
    Skin result = null;
    if (skinName != null) {
      result = (Skin)SKINS.get(skinName);
    }
    if (result == null) {
      result = DEFAULT_SKIN;
    }
    return result;
  }

  // ======================== PRIVATE METHODS ========================

  /**
   * Constructs the default skin.
   */
  private Skin() {
    // Passing baseData skips substitution. This needs baseData to be initialised already, which is
    // why DEFAULT_SKIN is declared after it.
    this(DEFAULT_SKIN_NAME, DEFAULT_IMAGE_NAME, DEFAULT_HEADER_COLOR,
         DEFAULT_INPUT_COLOR, 0, 0, baseData);
  }

  private Skin(String name,
               String imageName, String headerColor, String inputColor,
               int firstDay, int lastDay, byte[] data) {
    this.name  = name;
    this.firstDay = firstDay;
    this.lastDay = lastDay;
    this.imageName = imageName;
    this.headerColor = headerColor;
    this.inputColor = inputColor;

    // A null data argument means the file is generated from the base file.
    if (data == null) {
      data = getFile(imageName, headerColor, inputColor);
    }
    this.file = data;
    register(this);
  }

  private static synchronized void register(Skin skin) {
    SKINS.put(skin.name, skin);
  }

  private boolean inRange(int dayOfYear) {
    return firstDay <= dayOfYear
           &&
           dayOfYear <= lastDay;
  }

  /**
   * Only the first occurrence of the image name is replaced, but every occurrence of each colour
   * is. The arguments are regex replacement strings, so '$' and '\' in them have special meaning.
   * Both conversions use the platform default charset.
   */
  private static byte[] getFile(String imageName,
                                String headerColor, String inputColor) {
    String result = new String(baseData);

    result = IMAGE_NAME   .matcher(result).replaceFirst(imageName);
    result = HEADER_COLOR .matcher(result).replaceAll(headerColor);
    result = INPUT_COLOR  .matcher(result).replaceAll(inputColor);

    return result.getBytes();
  }

  /**
   * Expects "M/D". Without a '/', substring(0, -1) throws. Non-numeric parts throw
   * NumberFormatException. The method is synchronized because CALENDAR is shared and mutable.
   */
  private static synchronized int getDay(String monthDay) {
    int month = Integer.parseInt( monthDay.substring(0, monthDay.indexOf('/')) );
    int day   = Integer.parseInt( monthDay.substring(monthDay.indexOf('/')+1) );
    CALENDAR.setTimeInMillis(System.currentTimeMillis());
    int year = CALENDAR.get(Calendar.YEAR);
    // Calendar months are zero-based. The calendar is lenient by default, so "2/30" rolls over
    // into March.
    CALENDAR.set(year, month-1, day);
    return CALENDAR.get(Calendar.DAY_OF_YEAR);
  }

  private static synchronized int getDay() {
    CALENDAR.setTimeInMillis(System.currentTimeMillis());
    return CALENDAR.get(Calendar.DAY_OF_YEAR);
  }

  /**
   * Any failure becomes an Error. A resource that is not found gives a null URL, which fails here
   * too, so Skin fails to initialise.
   */
  private static long getResourceLastModified(URL resource) {
    try {
      return resource.openConnection().getLastModified();
    }
    catch (Exception e) {
      throw new Error(e);
    }
  }

  private static byte[] getResourceBytes(URL resource) {
    try {
      InputStream in = resource.openStream();
      return ArrayUtils.read(in);
    }
    catch (Exception e) {
      throw new Error(e);
    }
  }

  private static URL getResource(String resourcePath) {
    try {
      // The resource is looked up through the context class loader of whichever thread first
      // initialises Skin.
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      return loader.getResource(resourcePath);
    }
    catch (Exception e) {
      throw new Error(e);
    }
  }
}
