package oracle.oc4j.admin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import oracle.oc4j.admin.jmx.web.HandlingException;

public class JMXUtil {
  /**
   * Serialize object and then convert the data to a String.
   * If anything goes wrong, a HandlingException will be thrown.
   *
   * @param src The object to be processed.
   * @return the result String
   */
  public static String serialize(Object src)
    throws HandlingException {

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ObjectOutputStream oos = null;
    byte[] ret = null;
    String r = null;

    try {
      oos =
        ObjectOutputStream.class.getConstructor(OutputStream.class).newInstance(baos);
      oos.writeObject(src);
      oos.close();

      ret = baos.toByteArray();
      char[] newtmp = new char[ret.length*2];

      for(int i = 0; i < ret.length; i++) {
        byte aByte = ret[i];
        int first = (aByte & 0xff) >> 4;

        if(first <= 9) first += '0';
        else first = first - 10 + 'a';

        newtmp[i*2] = (char)first;

        int second = aByte & 0xf;

        if(second <= 9) second += '0';
        else second = second - 10 + 'a';

        newtmp[i*2+1] = (char)second;
      }
      
      r = new String(newtmp);

      baos.close();
    }
    catch (Exception e) {
      throw new HandlingException(e, "Can't serialize the object.");
    }

    return r;
  }

  /**
   * Deserialize the String to an object.
   * Only the kinds of object the console serializes are read: strings, boxed
   * values and collections of java.lang and java.util, composite data items,
   * and arrays of them; any other class is refused.
   * If anything goes wrong, a HandlingException will be thrown.
   *
   * @param r The String object.
   * @return the result object
   */
  public static Object deserialize(String r) 
    throws HandlingException {

    char[] tmp = new char[r.length()];
    r.getChars(0, r.length(), tmp, 0);
    byte[] data = new byte[tmp.length/2];

    for(int i = 0; i < tmp.length; i += 2) {
      char aChar = tmp[i];
      int first = 0, second = 0;

      if(aChar >= 'a')
        first = (aChar - 'a' + 10);
      else
        first = (aChar - '0');

      first <<= 4;

      aChar = tmp[i+1];

      if(aChar >= 'a')
        second = (aChar - 'a' + 10);
      else
        second = (aChar - '0');

      data[i/2] = (byte)(first | second);
    }

    ByteArrayInputStream bais = new ByteArrayInputStream(data);

    ObjectInputStream ois = null;
    Object ret = null;

    try {
      ois =
        ObjectInputStream.class.getConstructor(InputStream.class).newInstance(bais);
      ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
        "java.lang.*;java.util.*;oracle.oc4j.admin.jmx.web.CompositeDataItem;!*"));
      ret = ois.readObject();

      ois.close();
      bais.close();
    }
    catch (Exception e) {
      throw new HandlingException(e, "Can't deserialize the String object.");
    }

    return ret;
  }
}
