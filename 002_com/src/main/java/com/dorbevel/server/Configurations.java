package com.dorbevel.server;

import com.dorbevel.util.ConfigUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

class Configurations
{
  // class Configurations:  wrapper for configuration file contents
  // ------------------------------------------------------------------------
  //  this is the list of configuration properties (attributes) parsed out 
  //  of the configuration file; the property values are saved in a separate
  //  hashtable in order to:
  //    - avoid string-to-boolean / scalar value resolution at every access


  // Configurations instance data
  // --------------------------------------------------------------------------
  private static String       configFile = "monitor.xml";
  /**
   * Static, so each new Configurations replaces the table shared by all instances. The getters
   * read whatever was loaded last.
   */
  private static Hashtable    confs      = null;


  // Configurations (constructor):
  // ---------------------------------------------------------------------------
  //  reads the key=value lines of the configuration file; lines starting
  //  with '#' are skipped
  // ---------------------------------------------------------------------------
  public Configurations (ApplicationServer appSrv) throws IOException
  {
    BufferedReader buf;

    confs = new Hashtable();

    // The file is resolved against the server's configuration URL and opened by its path, so it
    // must resolve to a local file.
    URL url = ConfigUtils.getURL(appSrv.config.getURL(), configFile);
    
    // open configuration file
    buf  = new BufferedReader( new FileReader(url.getFile()) );
    try
    {
      String s;
      while ( (s = buf.readLine()) != null )
      {
        // Only '#' in the first column marks a comment; " #x=1" is parsed with key "#x".
        if (s.startsWith("#"))
        { 
          continue; 
        }
        else
        {
          int index = s.indexOf('=');
          // Lines with no '=', or with '=' first, are skipped. Only the first '=' splits, so "k =
          // x=y" stores "k" -> "x=y" after trimming.
          if (index < 1) continue;
          String key = s.substring(0, index);
          String val = s.substring(index+1, s.length());
          confs.put(key.trim(), val.trim());
        }
      }
    }
    finally
    {
      buf.close();
    }
  }
  

  // getBoolean:
  //  returns the boolean value associated with the input property name, 
  //  or the input default if the property is not set
  // ---------------------------------------------------------------------------
  public boolean getBoolean (String confKey, boolean defaultValue)
  {
    // The string form is parsed once and cached back as a Boolean. Any text other than "true",
    // ignoring case, is false. A key already cached as another type, for example a Long from
    // getLong, throws ClassCastException.
    Object obj = confs.get(confKey);

    if (obj instanceof Boolean) 
    {
      return ((Boolean)obj).booleanValue();
    } 
    else if (obj instanceof String)
    {
      Boolean b = new Boolean((String)obj);
      confs.put(confKey, b);
      return b.booleanValue();
    } 
    else if (obj == null)
    {
      // The default is cached, so a later call with a different default still returns the first
      // one.
      Boolean b = new Boolean(defaultValue);
      confs.put(confKey, b);
      return defaultValue;
    }
    else
    {
      throw new ClassCastException(confKey + " doesn't map to a Boolean object");
    }
  }

  // getLong:
  //  returns the long value associated with the input property name, 
  //  or the input default if the property is not set
  // ---------------------------------------------------------------------------
  public long getLong (String confKey, long defaultValue)
  {
    Object obj = confs.get(confKey);

    if (obj instanceof Long) 
    {
      return ((Long)obj).longValue();
    } 
    else if (obj instanceof String)
    {
      // Non-numeric text such as "10s" throws NumberFormatException here, and nothing is cached.
      Long l = new Long((String)obj);
      confs.put(confKey, l);
      return l.longValue();
    } 
    else if (obj == null)
    {
      // The default is cached, as in getBoolean.
      Long l = new Long(defaultValue);
      confs.put(confKey, l);
      return defaultValue;
    }
    else
    {
      throw new ClassCastException(confKey + " doesn't map to a Long object");
    }
  }

  // getString:
  //  returns the string value associated with the input property name, 
  //  or the input default if the property is not set
  // ---------------------------------------------------------------------------
  public String getString (String confKey, String defaultValue)
  {
    Object obj = confs.get(confKey);

    if (obj instanceof String) 
    {
      return ((String)obj);
    } 
    else if (obj == null)
    {
      // A null default throws NullPointerException here, since Hashtable rejects null values.
      confs.put(confKey, defaultValue);
      return defaultValue;
    }
    else
    {
      throw new ClassCastException(confKey + " doesn't map to a String object");
    }
  }


  // dump:
  //  convenience method to print the list of configuration properties 
  //  to System.out
  // ---------------------------------------------------------------------------
  public void dump ()
  {
    // Keys print in Hashtable order, which is unspecified.
    Enumeration elts = confs.keys();
    while (elts.hasMoreElements()) 
    {
      String eltName = (String)elts.nextElement();
      System.out.println(eltName + ": " + confs.get(eltName));
    }
  }


}
