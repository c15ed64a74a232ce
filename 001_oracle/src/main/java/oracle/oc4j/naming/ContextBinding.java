package oracle.oc4j.naming;

import com.dorbevel.io.ClassLoaderObjectInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.spi.NamingManager;

/**
 * The value bound under a name of a context. A binding read from a stream keeps the serialized
 * form and turns it into an object on first use, with the context class loader of the thread
 * that uses it, so the classes of the value resolve in the application that looks it up.
 */
public class ContextBinding
{
  private Object m_value;

  private byte[] m_serialized;

  private boolean m_resolved;

  public ContextBinding(Object value)
  {
    m_value = value;
    m_resolved = true;
  }

  /**
   * Reads a binding written by write(DataOutputStream).
   */
  public ContextBinding(DataInput di) throws IOException
  {
    int length = di.readInt();
    if (length < 0)
      throw new IOException("Invalid context binding length: " + length);
    m_serialized = new byte[length];
    di.readFully(m_serialized);
  }

  /**
   * The bound object.
   */
  public synchronized Object getValue() throws NamingException
  {
    if (!m_resolved)
    {
      try
      {
        ClassLoaderObjectInputStream in =
          new ClassLoaderObjectInputStream(new ByteArrayInputStream(m_serialized), null);
        try
        {
          m_value = in.readObject();
        }
        finally
        {
          in.close();
        }
      }
      catch (IOException e)
      {
        throw namingException("Error reading the bound value", e);
      }
      catch (ClassNotFoundException e)
      {
        throw namingException("Class of the bound value not found: " + e.getMessage(), e);
      }
      m_resolved = true;
    }
    return m_value;
  }

  /**
   * The object a lookup of the name returns: the bound object, or the object a factory makes
   * from it when it is a reference.
   */
  public Object getValue(Name name, Context lookerUpper, Hashtable env) throws NamingException
  {
    Object value = getValue();
    try
    {
      return NamingManager.getObjectInstance(value, name, lookerUpper, env);
    }
    catch (NamingException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw namingException("Error creating the object bound to " + name, e);
    }
  }

  public Object getValue(String name, Context lookerUpper, Hashtable env) throws NamingException
  {
    return getValue(new CompositeName(name), lookerUpper, env);
  }

  /**
   * Whether the bound object can be written to a stream.
   */
  public synchronized boolean isSerializableValue()
  {
    return m_serialized != null || m_value instanceof Serializable;
  }

  /**
   * The bound object as a serializable object, or null when it is not serializable.
   */
  public Serializable getSerializable() throws NamingException
  {
    if (!isSerializableValue())
      return null;
    return (Serializable) getValue();
  }

  /**
   * Writes the serialized bound object, preceded by its length.
   */
  public void write(DataOutputStream dos) throws IOException, NamingException
  {
    byte[] bytes;
    synchronized (this)
    {
      bytes = m_serialized;
      if (bytes == null)
      {
        if (!(m_value instanceof Serializable))
          throw new NotSerializableException(m_value == null ? "null" : m_value.getClass().getName());
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(m_value);
        out.close();
        bytes = byteOut.toByteArray();
      }
    }
    dos.writeInt(bytes.length);
    dos.write(bytes);
  }

  private static NamingException namingException(String message, Exception cause)
  {
    NamingException e = new NamingException(message);
    e.setRootCause(cause);
    return e;
  }
}
