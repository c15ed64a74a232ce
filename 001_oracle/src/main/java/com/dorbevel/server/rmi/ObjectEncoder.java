/*
 * Converts objects to and from Java serialization bytes in memory, and combines both directions
 * into a deep copy. Deserialization resolves classes through a given class loader using
 * ClassLoaderObjectInputStream. When the RMI alternate marshalling debug property is on, each
 * conversion logs the byte count and the object.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.io.ClassLoaderObjectInputStream;
import com.dorbevel.util.RMIProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ObjectEncoder
{

  private static Logger m_logger = Logger.getLogger(ObjectEncoder.class.getName());

  /**
   * Every object reachable from obj must be serializable, or writeObject throws
   * NotSerializableException, which is an IOException.
   */
  public static byte[]  objectToBytes(Object obj) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(out);
    oos.writeObject(obj);
    oos.flush();
    byte[] buf = out.toByteArray();
    out.close();
    if (RMIProperties.getRmiAltMarshallDebug())
        m_logger.log(Level.INFO,
                    "objectToBytes" + buf.length + " obj" + obj);
    return buf;
  }

  public static Object bytesToObject( byte[] buf) throws IOException, ClassNotFoundException {
    // buf.getClass() is byte[], a primitive array class whose getClassLoader returns null, so the
    // two-argument method always receives null here.
    return bytesToObject(buf, buf.getClass().getClassLoader());
  }

  public static Object bytesToObject( byte[] buf, ClassLoader classLoader)
     throws IOException, ClassNotFoundException
  {
      ByteArrayInputStream in = new  ByteArrayInputStream(buf);
      ObjectInputStream ois = new ClassLoaderObjectInputStream(in,classLoader);
      Object obj = ois.readObject();
      in.close();
      if (RMIProperties.getRmiAltMarshallDebug())
        m_logger.log(Level.INFO,
                    "bytesToObject " + buf.length + " obj" + obj);
      return obj;
  }

  /**
   * The copy is built with the one-argument bytesToObject, so its classes are resolved the same
   * way that method resolves them.
   */
  public static Object clone(Object obj) throws ClassNotFoundException, IOException {
      byte[] ba = objectToBytes(obj);
      return bytesToObject(ba);

  }

}
