/*
 * Static helpers that turn millisecond timestamps into whole-second ages and idle times, and that
 * estimate a session's size by serializing its attribute values into memory.
 */
package oracle.oc4j.query;

import com.dorbevel.server.http.administration.HttpSessionRuntimeInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpSessionsUtils
{

  public static long  calcSessionAgeInSeconds(long created)
  {
    return calcSessionAgeInSeconds(System.currentTimeMillis(), created);
  }


  public static long  calcSessionAgeInSeconds(long datum, long created)
  {
    // Integer division truncates, so a difference of 90,999 ms gives 90, and a created time after
    // datum gives zero or a negative value.
    long    diff = (datum - created) / 1000;

    return diff;
  }

  public static long  calcIdleTimeInSeconds(long lastAccessed)
  {
    return calcIdleTimeInSeconds(System.currentTimeMillis(), lastAccessed);
  }


  public static long  calcIdleTimeInSeconds(long datum, long lastAccessed)
  {
    long    diff = (datum - lastAccessed) / 1000;

    return diff;
  }

  /**
   * Get the size of each attribute - serialize.
   * Referenced Objects are serialized also.
   */

  public static long  calcSizeOfSessionAttributes(HttpSessionRuntimeInfo session)
  {
    return calcSizeOfSessionAttributes(session.getAttributes());
  }

  public static long  calcSizeOfSessionAttributes(Map attributes)
  {
    long  sum = 0;

    // Each value is serialized on its own, so an object reachable from two attributes is counted
    // once per attribute, each time with its own stream header.
    Set keys = attributes.keySet();
    Iterator  iter = keys.iterator();

    while (iter.hasNext())
    {
      String key = (String) iter.next();
      Object val = attributes.get(key);

      sum = sum + calcSizeOfObject(val);
    }

    return sum;
  }

  public static long  calcSizeOfObject(Object object)
  {
    long  len = 0;
    ByteArrayOutputStream out = null;
    ObjectOutputStream  s = null;

    // Values that are not Serializable, including null, count as 0 bytes.
    if (!(object instanceof java.io.Serializable))
      return len;

    try
    {
      out = new ByteArrayOutputStream();
      s = new ObjectOutputStream(out);

      s.writeObject(object);
      s.flush();

      // The length includes the stream header and everything reachable from the object. If writing
      // fails, len stays 0.
      len = out.toByteArray().length;
    }
    catch (NotSerializableException nse)
    {
      // not serializable: the size counted so far is returned
    }
    catch (IOException e)
    {
      // serialization failed: the size counted so far is returned
    }
    finally
    {
      // Here, we must ensure each stream closes.

      try
      {
        // Each close is tried on its own, so a failure closing one stream does not skip the other.
        // Errors here are only printed.
        s.close();
      }
      catch (Throwable e)
      {
        System.out.println(e.getMessage());
      }

      try
      {
        out.close();
      }
      catch (Throwable e)
      {
        System.out.println(e.getMessage());
      }
    }

    return len;
  }
}
