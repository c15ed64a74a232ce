/*
 * Reads JDBC columns into wrapper values that are null for SQL NULL, turns LOBs into arrays and
 * strings, and wraps throwables into the EJBException, RemoteException and XAException forms given
 * to local and remote callers. cloneObject picks a copy strategy by exact runtime class.
 * Collection copies send each element back through cloneOneObjectInstance into the same dispatch,
 * and anything unmatched takes a serialization round trip bound to a home. Reflection helpers
 * collect business interfaces and method signatures, build proxy class names, and reach the
 * deployment annotation parser, whose method the static initializer resolves once. Class objects
 * used in type checks are filled lazily into static fields through classForName.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ApplicationServerTransactionSynchronization;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.deployment.ApplicationException;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.InterceptorDescriptor;
import com.dorbevel.server.ejb.logging.EJBRuntimeMessages;
import com.dorbevel.server.ejb.logging.EJBTraceLogger;
import com.dorbevel.util.CollectionEnumeration;
import com.dorbevel.util.EJBProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.RemoveException;
import javax.ejb.TransactionRolledbackLocalException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionRolledbackException;
import javax.transaction.xa.XAException;

import oracle.classloader.PolicyClassLoader;
import oracle.classloader.util.ClassPreprocessor;
import oracle.classloader.util.ClassPreprocessorSequence;
import oracle.oc4j.rmi.OracleRemoteException;
import oracle.oc4j.security.OC4JPrivilegedAction;
import oracle.oc4j.security.OC4JSecurity;
import oracle.oc4j.transport.TransportManager;

/**
 * Various utility functions
 *
 */
public class EJBUtils {

  /**
   * Shared logger; the static initializer and getApplicationException use it to report reflection
   * failures as warnings instead of throwing.
   */
  static Logger m_logger = EJBTraceLogger.getLogger(EJBUtils.class);
  
  /**
   * isJdk50 uses the presence of this no-argument method on java.lang.Class as its test.
   */
  private static final String JDK50_MARKER_METHOD = "getDeclaredAnnotations";
  
  /**
   * Cache for isJdk50: null until the first call, then TRUE or FALSE for the life of the class.
   */
  static private Boolean isJdk50 = null;
  
  /**
   * One generator shared by getRandomInt and getRandomLong, which lock on it around each draw.
   */
  static private SecureRandom randomGenerator = new SecureRandom();

  /**
   * Static parser method taking (EJBPackage, Class); left null when isJdk50 is false or the lookup
   * fails, and getApplicationException then skips the annotation step.
   */
  private static Method parseApplicationExceptionAnnotationMethod = null;
  
  /**
   * The parser class is loaded by name, and only when isJdk50 is true. Any Throwable from the load
   * or lookup, including a linkage Error, is logged as a warning and leaves the handle null, so
   * initialising this class does not fail on it.
   */
  static
  {
      try 
      {
          if (isJdk50())
          {
              Class annotationParserClass = 
                Class.forName("com.dorbevel.server.ejb.deployment.BeanDescriptorAnnotationParser");
              parseApplicationExceptionAnnotationMethod = annotationParserClass.getMethod(
                            "parseApplicationExceptionAnnotation", new Class[] { EJBPackage.class, Class.class });
          }
      }
      catch (Throwable ncdfe)
      { 
          EJBUtils.m_logger.log(Level.WARNING, "Unexpected exception accessing BeanDescriptorAnnotationParser.parseApplicationExceptionAnnotation(EJBPackage, Class): ", ncdfe);
      }
  }
  
  /**
   * Return an Integer object for the passed values
   */
  public static Integer getInteger(ResultSet set, int index)
    throws SQLException
  {
    int value = set.getInt(index);
    // getInt yields 0 for SQL NULL, so wasNull, read right after the getter, tells a NULL column
    // (null here) from a stored 0 (Integer 0). Every numeric and Boolean getter below follows the
    // same pattern.
    return set.wasNull() ? null : new Integer(value);
  }

  /**
   * Return a float object for the passed values
   */
  public static Float getFloat(ResultSet set, int index)
    throws SQLException
  {
    float value = set.getFloat(index);
    return set.wasNull() ? null : new Float(value);
  }

  /**
   * Return a Long object for the passed values
   */
  public static Long getLong(ResultSet set, int index)
    throws SQLException
  {
    long value = set.getLong(index);
    return set.wasNull() ? null : new Long(value);
  }

  /**
   * Return a Double object for the passed values
   */
  public static Double getDouble(ResultSet set, int index)
    throws SQLException
  {
    double value = set.getDouble(index);
    return set.wasNull() ? null : new Double(value);
  }

  /**
   * Return a Byte object for the passed values
   */
  public static Byte getByte(ResultSet set, int index)
    throws SQLException
  {
    byte value = set.getByte(index);
    return set.wasNull() ? null : new Byte(value);
  }

  /**
   * Return a Character object for the passed values
   */
  public static Character getCharacter(ResultSet set, int index)
    throws SQLException
  {
    String value = set.getString(index);
    // Three inputs give null: SQL NULL, a null string and an empty string. Otherwise only the
    // first character is kept, so "abc" becomes 'a'.
    return set.wasNull() || (value == null) || (value.length() < 1)
      ? null
      : new Character(value.charAt(0));
  }

  /**
   * Return a Short object for the passed values
   */
  public static Short getShort(ResultSet set, int index)
    throws SQLException
  {
    short value = set.getShort(index);
    return set.wasNull() ? null : new Short(value);
  }

  /**
   * Return a Boolean object for the passed values
   */
  public static Boolean getBoolean(ResultSet set, int index)
    throws SQLException
  {
    boolean value = set.getBoolean(index);
    // Returns the shared Boolean constants instead of allocating.
    return set.wasNull() ? null : (value ? Boolean.TRUE : Boolean.FALSE);
  }

  /**
   * Return a Integer object for the passed values
   */
  public static Integer getInteger(ResultSet set, String index)
    throws SQLException
  {
    // Same rule as the index form, but the column is found by its label.
    int value = set.getInt(index);
    return set.wasNull() ? null : new Integer(value);
  }
  
  /**
   * Return a float object for the passed values
   */
  public static Float getFloat(ResultSet set, String index)
    throws SQLException
  {
    float value = set.getFloat(index);
    return set.wasNull() ? null : new Float(value);
  }

  /**
   * Return a Long object for the passed values
   */
  public static Long getLong(ResultSet set, String index)
    throws SQLException
  {
    long value = set.getLong(index);
    return set.wasNull() ? null : new Long(value);
  }

  /**
   * Return a Double object for the passed values
   */
  public static Double getDouble(ResultSet set, String index)
    throws SQLException
  {
    double value = set.getDouble(index);
    return set.wasNull() ? null : new Double(value);
  }

  /**
   * Return a Byte object for the passed values
   */
  public static Byte getByte(ResultSet set, String index)
    throws SQLException
  {
    byte value = set.getByte(index);
    return set.wasNull() ? null : new Byte(value);
  }

  /**
   * Return a Character object for the passed values
   */
  public static Character getCharacter(ResultSet set, String index)
    throws SQLException
  {
    String value = set.getString(index);
    return set.wasNull() || (value == null) || (value.length() < 1)
      ? null
      : new Character(value.charAt(0));
  }

  /**
   * Return a Short object for the passed values
   */
  public static Short getShort(ResultSet set, String index)
    throws SQLException
  {
    short value = set.getShort(index);
    return set.wasNull() ? null : new Short(value);
  }

  /**
   * Return a Boolean object for the passed values
   */
  public static Boolean getBoolean(ResultSet set, String index)
    throws SQLException
  {
    boolean value = set.getBoolean(index);
    return set.wasNull() ? null : (value ? Boolean.TRUE : Boolean.FALSE);
  }

  /**
   * Unlike getCharacter, this cannot return null: SQL NULL and an empty string both come back as
   * char 0, which cannot be told apart from a stored NUL character.
   */
  public static char getChar(ResultSet set, String index)
    throws SQLException
  {
    String s = set.getString(index);

    return ((s == null) || (s.length() < 1)) ? 0 : s.charAt(0);
  }

  /**
   * Index form of the same rule.
   */
  public static char getChar(ResultSet set, int index)
    throws SQLException
  {
    String s = set.getString(index);

    return ((s == null) || (s.length() < 1)) ? 0 : s.charAt(0);
  }

  /**
   * Writes the char as a one-character string, so getChar or getCharacter, which keep only the
   * first character, read back the same value.
   */
  public static void setChar(PreparedStatement s, int index, char value)
    throws SQLException
  {
    char[] v = { value };

    s.setString(index, new String(v));
  }
  
  /**
   * Returns exactly what printStackTrace would print, trace and cause chain, as one string.
   */
  public static String toString(Throwable t) {
    CharArrayWriter caw = new CharArrayWriter();
    PrintWriter pw = new PrintWriter(caw, true);
    t.printStackTrace(pw);
    
    pw.flush();
    return new String(caw.toCharArray());
  }
  
  /**
   * Convert an user exception to the appropriate exception to be thrown to the
   * local client
   */
  public static EJBException getLocalUserException(
    Throwable       t,
    boolean         userTransaction
  ) {
    // For a user transaction the nested EJBException chain is unwrapped first:
    // EJBException(EJBException(SQLException)) becomes the SQLException. That is then wrapped in a
    // TransactionRolledbackLocalException whose message is SQLException.toString(). A root that
    // already is that exception is returned unchanged.
    if (userTransaction) {
      while (t instanceof EJBException && ((EJBException)t).getCausedByException() != null)
        t = ((EJBException)t).getCausedByException();
      
      if (t instanceof TransactionRolledbackLocalException)
        return (TransactionRolledbackLocalException)t;

      // The constructor's caused-by argument only accepts an Exception, so for an Error it gets
      // null; initCause still records the Error as the standard cause.
      return (EJBException) new TransactionRolledbackLocalException(t.toString(), t instanceof Exception ? (Exception)t : null).initCause(t);
    }
    else {
      // Outside a user transaction nothing is unwrapped: any EJBException, however nested, is
      // returned as is, and other throwables are wrapped with toString() as the message.
      if (t instanceof EJBException)
          return (EJBException)t;
      return (EJBException) new EJBException(t.toString(), t instanceof Exception ? (Exception)t : null).initCause(t);
    }
  }

  /**
   * Convert an user exception to the appropriate exception to be thrown to the
   * client
   */
  public static RemoteException getUserException(Throwable t, boolean userTransaction)
  {
    // Unlike the local form, the EJBException chain is unwrapped in both branches, so the remote
    // client gets the innermost caused-by exception or a wrapper around it.
    while (t instanceof EJBException && ((EJBException)t).getCausedByException() != null)
      t = ((EJBException)t).getCausedByException();
    
    if (userTransaction) {
      if (t instanceof TransactionRolledbackException)
        return (TransactionRolledbackException)t;
      // Uses getMessage, so the message has no class name and is null when the cause has none; the
      // cause travels in the public detail field rather than through initCause.
      RemoteException re = new TransactionRolledbackException(t.getMessage());
      re.detail = t;
      return re;
    }
    else {
      // A RemoteException root is returned unchanged; anything else is wrapped with its toString()
      // as the message and itself as the cause.
      if (t instanceof RemoteException)
        return (RemoteException)t;
      else
        return new OracleRemoteException( t.toString(), t );
    }
  }

  /**
   * Create an EJBException, setting the causedException property as well
   * as the Throwable cause.
   */
  public static EJBException createEJBException(Exception e) {
    // The message is the cause's getMessage and may be null.
    return createEJBException(e.getMessage(), e);    
  }
  
  /**
   * Create an EJBException, setting the causedException property as well
   * as the Throwable cause.
   */
  public static EJBException createEJBException(String msg, Exception e) {
    return (EJBException) new EJBException(msg, e).initCause(e);
  }
  
  /**
   * Create an EJBException with the given message only.
   */
  public static EJBException createEJBException(String msg) {
    return new EJBException(msg);
  }
  
  /**
   * Create an XAException with a resource manager error code, setting the
   * Throwable cause as well.
   */
  public static XAException createXAException(String msg, Throwable e) {
    XAException x = new XAException(msg);
    // XAER_RMERR reports a resource manager error; without this line errorCode would keep the
    // value the message-only constructor leaves.
    x.errorCode = XAException.XAER_RMERR;
    x.initCause(e);
    return x; 
  }
  
  /**
   * Create an XAException with a resource manager error code, setting the
   * Throwable cause as well.
   */
  public static XAException createXAException(Throwable e) {
    // The message is e.toString(), so it carries e's class name as well as its message.
    return createXAException(e.toString(), e);
  }

  /**
   * A utility method to convert an InputStream to a byte array
   */
  public static byte[] getContent(
    InputStream   is
  )
    throws  IOException
  {
    // Null input gives null rather than an exception; every other stream goes to the shared IO
    // helper.
    if (is == null)
      return null;

    return com.dorbevel.io.IOUtils.getContent(is);
  }

  /**
   * A utility method to convert an Reader to an array of char
   */
  public static char[] getContent(
    Reader    is
  )
    throws  IOException
  {
    if (is == null)
      return null;

    return com.dorbevel.io.IOUtils.getContent(is);
  }

  /**
   * Returns a clone of the passed object, usually made by serialization.
   * Null, EJB objects and homes, and any object passed while an invocation
   * is current are returned unchanged.
   * @param o object that needs to be cloned.
   * @return the cloned object
   */
  public static final Object cloneObject( final Object o, final AbstractEJBHome home )
      throws RemoteException
  {
    // The check on the current invocation reads per-thread state, so the same object may be copied
    // on one thread and passed by reference on another.
    if (o != null && !(o instanceof EJBObject) && 
        !(o instanceof EJBLocalObject) && !(o instanceof EJBHome) && 
        !(o instanceof EJBLocalHome) &&
        ThreadState.getCurrentState().getCurrentInvocation() == null) {

      // With security off the copy runs directly. With it on, the same call is wrapped in an
      // action and run through OC4JSecurity.doPrivileged, and the catches below restore the
      // checked exception types.
      if (!OC4JSecurity.isSecurityOn())
        return EJBUtils.unprivileged_cloneObject( o, home );

      OC4JPrivilegedAction action = new OC4JPrivilegedAction() 
      {
          public Object oc4jRun () throws RemoteException
          {
              return EJBUtils.unprivileged_cloneObject( o, home );
          }
      };
      
      try
      {
          return OC4JSecurity.doPrivileged( action );
      }
      catch (RuntimeException e)
      {
          throw e;
      }
      catch (Exception e)
      {
          // A RemoteException from the action keeps its type. Any other checked exception becomes
          // a RemoteException with only its message, so its type, trace and cause are dropped;
          // runtime exceptions pass through unchanged.
          if (e instanceof RemoteException)
              throw (RemoteException) e;
          throw new RemoteException(e.getMessage());
      }
    }
    return o;
  }

  // Lazily loaded classes used for the exact type checks below
  private static Class classClass;
  private static Class objectClass;
  private static Class handleClass;
  private static Class j2eeContextClass;
  private static Class orSetClass;
  private static Class orCollectionClass;
  private static Class arrayListClass;
  private static Class collectionEnumerationClass;
  private static Class vectorClass;
  private static Class hashSetClass;
  private static Class hashMapClass;

  /**
   * Dispatch order: handles and naming contexts are shared, and arrays go to the transport
   * manager. The two OR types get one-level copies. ArrayList and Vector get element-wise copies
   * only when their deep-copy property is on, while CollectionEnumeration, HashSet and HashMap
   * always do. With the ArrayList property off, an ArrayList matches no branch and is serialized,
   * which still gives a full copy.
   */
  private static final Object unprivileged_cloneObject(
      final Object o, final AbstractEJBHome home )
      throws RemoteException
  {
    try {
      Class clazz = o.getClass();

      // Each test compares the exact runtime class with ==, so a subclass of HashMap, for example,
      // skips the HashMap branch and is serialized. Each class object is loaded on first use and
      // kept in its static field.
      if (clazz.isPrimitive() || clazz == (handleClass == null ? (handleClass = classForName("javax.ejb.Handle")) : handleClass))
        return o;
      else if (clazz.isArray()) {
        return TransportManager.getInstance().cloneArray( o, home );
      }
      else if (clazz == (j2eeContextClass == null ? (j2eeContextClass = classForName("com.oracle.naming.J2EEContext")) : j2eeContextClass))
        return o;
      else if (clazz == (orSetClass == null ? (orSetClass = classForName("com.dorbevel.server.ejb.ORSet")) : orSetClass))
        return new HashSet<Object> ((Set) o);
      else if (clazz == (orCollectionClass == null ? (orCollectionClass = classForName("com.dorbevel.server.ejb.ORCollection")) : orCollectionClass))
        return new ArrayList<Object> ((Collection) o);
      else if (EJBProperties.getOracleArrayListDeepCopy() &&
               clazz == (arrayListClass == null ? (arrayListClass = classForName("java.util.ArrayList")) : arrayListClass))
        return cloneArrayList((ArrayList) o, home);
      else if (clazz == ( collectionEnumerationClass == null ? (collectionEnumerationClass = classForName("com.dorbevel.util.CollectionEnumeration")) : collectionEnumerationClass))
        return cloneCollectionEnumeration (clazz, (CollectionEnumeration) o, home);
      else if (EJBProperties.getOracleVectorDeepCopy() &&
               clazz == (vectorClass == null ? (vectorClass = classForName("java.util.Vector")) : vectorClass))
        return cloneVector((Vector) o, home);
      else if (clazz == (hashSetClass == null ? (hashSetClass = classForName("java.util.HashSet")) : hashSetClass))
        return cloneHashSet( (HashSet) o, home );
      else if (clazz == (hashMapClass == null ? (hashMapClass = classForName("java.util.HashMap")) : hashMapClass )) 
        return cloneHashMap( (HashMap) o, home );
      else { // anything else goes through a serialization round trip
        return cloneSerialize( o, home );
      }
    }

    catch (RemoteException ex) {
      throw ex;
    }
    catch (Throwable ex) {
      throw ex;
    }
    
  }
  
  /**
   * Writes the object into a growable in-memory buffer, 128 bytes to start, and reads it straight
   * back through an EJBInputStream constructed with the home.
   */
  private static final Object cloneSerialize( final Object o, final AbstractEJBHome home )
    throws OracleRemoteException
  {
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream( 128 );
      EJBOutputStream eos = new EJBOutputStream( bos );
      eos.writeObject( o );
      // The stream is closed before toByteArray so any output it still buffers reaches bos;
      // reading the bytes first could give a truncated stream.
      eos.close();

      byte[] data = bos.toByteArray();
      EJBInputStream eis = new EJBInputStream( new ByteArrayInputStream( data ), home);

      return eis.readObject();
    }
    catch( IOException e ) {
      // Both failure kinds become an OracleRemoteException that keeps the original exception as
      // its cause and adds a prefix to its message.
      throw new OracleRemoteException("Error (de-)serializing object: "+ e.getMessage() , e );
    }
    catch( ClassNotFoundException e ) {
      throw new OracleRemoteException("Error (de-)serializing object, class not found: "+ e.getMessage() , e );
    }
  }

  /**
   * Each element of a copied collection passes through here and back into cloneObject, so nested
   * collections take the same dispatch: a HashMap whose values are HashMaps yields new inner maps
   * too.
   */
  public static final Object cloneOneObjectInstance( final Object toClone, final AbstractEJBHome home )
      throws RemoteException
  {
    if (toClone == null || (toClone instanceof EJBObject) || (toClone instanceof EJBHome) ||
            (toClone instanceof EJBLocalObject) || (toClone instanceof EJBLocalHome) ||
            toClone.getClass().isPrimitive()) {
        return toClone;
    }
    return EJBUtils.cloneObject(toClone, home);
  }
  
  /**
   * Primitive arrays hold no references, so a same-sized new array filled by System.arraycopy is a
   * full copy: int[]{1, 2, 3} gives a new int[3] with the same values. Reference arrays are
   * serialized unless they hold IIOP stubs.
   */
  public static final Object cloneArray( final Object someObjects, final Class someClass, final AbstractEJBHome home ) 
    throws RemoteException
  {
      Object retData = null;
      // The component type comes from someClass, not from someObjects, so someClass must be the
      // array's own class; a mismatch makes the casts below throw ClassCastException.
      Class componentType = someClass.getComponentType();
      if (componentType.isPrimitive()) {
          int size = 0;
          if (componentType == Boolean.TYPE) {
              size = ((boolean[])someObjects).length;
              retData = new boolean[size];
          }
          else if (componentType == Character.TYPE) {
              size = ((char[])someObjects).length;
              retData = new char[size];
          }
          else if (componentType == Byte.TYPE) {
              size = ((byte[])someObjects).length;
              retData = new byte[size];
          }
          else if (componentType == Short.TYPE) {
              size = ((short[])someObjects).length;
              retData = new short[size];
          }
          else if (componentType == Integer.TYPE) {
              size = ((int[])someObjects).length;
              retData = new int[size];
          }
          else if (componentType == Long.TYPE) {
              size = ((long[])someObjects).length;
              retData = new long[size];
          }
          else if (componentType == Float.TYPE) {
              size = ((float[])someObjects).length;
              retData = new float[size];
          }
          else if (componentType == Double.TYPE) { 
              size = ((double[])someObjects).length;
              retData = new double[size];
          }
          else { // unknown primitive
              return cloneSerialize(someObjects, home);
          }
          System.arraycopy(someObjects, 0, retData, 0, size);
      }
      else {            
          // Only element 0 is checked: an Object[] whose first element is a stub is returned as
          // is, whatever the rest hold, and an empty array is always serialized.
          if (!isIIOPStubArray(someObjects)) {
              return cloneSerialize(someObjects, home);
          } else {
              // arrays of IIOP stubs are returned as they are
              return someObjects;
          }
      }
      
      return retData ;
  }
  
  /**
   * Casts to Object[], so it only accepts reference arrays; a zero-length array yields false.
   */
  private static boolean isIIOPStubArray ( final Object someObjects )
  {
      return ((Object[])someObjects).length > 0 && 
      (((Object[])someObjects)[0] instanceof javax.rmi.CORBA.Stub);      
  }
  
  /**
   * Keys and values are copied separately and the copies are rehashed on put. If two copied keys
   * turn out equal, the later entry replaces the earlier and the new map is smaller.
   */
  private static final Object cloneHashMap (HashMap oldMap, AbstractEJBHome home) throws RemoteException
  {
      HashMap newMap = new HashMap (oldMap.size ());

      for (Iterator iterator = oldMap.entrySet ().iterator (); iterator.hasNext ();)
      {
          Map.Entry entry = (Map.Entry) iterator.next ();
          Object key = cloneOneObjectInstance( entry.getKey(), home );
          Object value = cloneOneObjectInstance( entry.getValue(), home );
          newMap.put (key, value);
      }
      
      return newMap;
  }
  
  /**
   * As with maps, element copies that compare equal collapse into one entry.
   */
  private static final Object cloneHashSet (HashSet oldSet, AbstractEJBHome home) throws RemoteException
  {
      HashSet newSet = new HashSet (oldSet.size ());
      
      for (Iterator iterator = oldSet.iterator (); iterator.hasNext ();)
      {
          Object instance = iterator.next ();
          newSet.add (cloneOneObjectInstance( instance, home ));
      }
      
      return newSet;
  }
  
  private static final Object cloneVector (Vector oldSet, AbstractEJBHome home) throws RemoteException
  {
      Vector newVector = new Vector (oldSet.size ());
      
      for (Iterator iterator = oldSet.iterator (); iterator.hasNext ();)
      {
          Object instance = iterator.next ();
          // An element that is the vector itself is added as the original vector instead of being
          // copied, so the copy cannot recurse forever; that element of the new vector then refers
          // to the old vector.
          if(instance == oldSet) newVector.add(instance);
          else newVector.add (cloneOneObjectInstance( instance, home ));
      }
      
      return newVector;
  }
  
  /**
   * Drains the given enumeration with nextElement, so it has no elements left afterwards, and
   * returns the copies in a new CollectionEnumeration. Remote objects and homes are kept as they
   * are; other elements go through cloneObject.
   */
  private static final CollectionEnumeration cloneCollectionEnumeration (Class clazz, CollectionEnumeration oldCEnum, AbstractEJBHome home) throws RemoteException
  {
      ArrayList al = new ArrayList( oldCEnum.size() );
      Object instance = null ;
      
      while (oldCEnum.hasMoreElements())
      {
        instance = oldCEnum.nextElement();
        
        if (instance instanceof EJBObject ||
                instance instanceof EJBHome)    {
          al.add(instance);
        }
        else {
          al.add(cloneObject(instance, home));
        }
      }
      
      return new CollectionEnumeration(al) ;
  }
  
  private static final Object cloneArrayList (ArrayList oldList, AbstractEJBHome home) throws RemoteException
  {
      // The indexed loop over a pre-sized list keeps the element order of the original.
      int oldListSize = oldList.size ();
      ArrayList newList = new ArrayList (oldListSize);

      for (int i = 0; i < oldListSize; i++)
      {
          Object instance = oldList.get (i);
          newList.add (cloneOneObjectInstance( instance, home ));
      }      
      
      return newList;
  }
  

  /**
   * Same copy as cloneObject, but a RemoteException becomes the unchecked EJBException. For a
   * RemoteException whose getCause is an IOException, the EJBException wraps that IOException;
   * when the cause is an Error or null, the RemoteException itself is wrapped.
   */
  public static Object cloneLocalObject(Object o, AbstractEJBHome home)
  {
    try {
      return cloneObject(o, home);
    }
    catch (RemoteException e) {
      if (e.getCause() instanceof Exception)
        throw new EJBException(e.getMessage(), (Exception) e.getCause());
      else
        throw new EJBException(e.getMessage(), e);
    }
  }

  public static void notifyManyToManyAdd(
    EntityEJBObject           owner,
    Object                    o,
    AbstractEJBObject         toBeAdded
  )
  {
    ThreadState ts = ThreadState.getCurrentState();
    // startCallLocal gets the current thread state, the fixed value 90000L and true. The flag it
    // returns must go to endCallLocal, which the finally block does on every path out of the try.
    boolean call = owner.startCallLocal(ts, 90000L, true);
    Transaction t = null;

    try {
      // A SystemException leaves t null; the owner is then not registered and the collection is
      // changed without a transaction.
      t = ApplicationServer.getInstance().getTransactionManager().getTransaction();
    }
    catch (SystemException se) {
      // proceed without a transaction
    }
    // The owner is registered with the current transaction and its transaction field set before
    // the collection changes, so the change belongs to that transaction. This sits inside the try,
    // so endCallLocal also runs if registration throws.
    try {
      if (t != null) {
        ((ApplicationServerTransactionSynchronization) t).registerBeanUnchecked(owner);
        owner.transaction = (ApplicationServerTransaction) t;
      }
      // Returning here still runs the finally block, so the call is ended even when there is no
      // collection.
      if (o == null)
        return;
      // The CMRCollectionField form is tested before the plain Collection form, so a field that is
      // both uses the three-argument add; a non-null o of any other type is left alone.
      if (o instanceof CMRCollectionField) {
        ((CMRCollectionField) o).add(toBeAdded, false, false);
      }
      else if (o instanceof Collection) {
        ((Collection) o).add(toBeAdded);
      }
    }
    finally {
      owner.endCallLocal(call);
    }
  }

  public static void notifyManyToManyRemove(
    EntityEJBObject           owner,
    Object                    o,
    Object                    toBeRemoved
  )
  {
    ThreadState ts = ThreadState.getCurrentState();
    // Follows the same start, register, change, end sequence as notifyManyToManyAdd.
    boolean call = owner.startCallLocal(ts, 90000L, true);
    Transaction t = null;

    try {
      t = ApplicationServer.getInstance().getTransactionManager().getTransaction();
    }
    catch (SystemException se) {
      // proceed without a transaction
    }

    try {
      if (t != null) {
        ((ApplicationServerTransactionSynchronization) t).registerBeanUnchecked(owner);
        owner.transaction = (ApplicationServerTransaction) t;
      }
      if (o == null)
        return;
      // The CMR remove gets (false, true) where the add used (false, false). A plain Collection
      // removes only the first equal element, unlike removeAll below.
      if (o instanceof CMRCollectionField) {
        ((CMRCollectionField) o).remove(toBeRemoved, false, true);
      }
      else if (o instanceof Collection) {
        ((Collection) o).remove(toBeRemoved);
      }
    }
    finally {
      owner.endCallLocal(call);
    }
  }

  /**
   * With cascadeDelete, every AbstractEJBObject element is removed through __removeIfAlive before
   * the collection is cleared. The first RemoteException stops the loop and is rethrown as a
   * RemoveException with that cause, so later elements remain and the collection is not cleared. A
   * null collection does nothing.
   */
  public static void deleteOR(
    Collection  collection,
    boolean cascadeDelete
  )   throws RemoveException
  {
    if (collection == null)
      return ;

    if (cascadeDelete) {
        Iterator iterator = collection.iterator();

        while (iterator.hasNext()) {
            final Object  current  = iterator.next();

            if (current instanceof AbstractEJBObject){
                try{
                    ((EntityEJBObject) current).__removeIfAlive();
                }
                catch (RemoteException e){
                    throw (RemoveException)new RemoveException( "Remote error: "+ e.getMessage() ).initCause(e);
                }
            }
        }
    }
    // A CMR field is cleared through its own clear(false); other collections use Collection.clear.
    if (collection instanceof CMRCollectionField) {
      ((CMRCollectionField) collection).clear(false);
    }
    else {
      collection.clear();
    }
  }

  /**
   * Returns an Exception for any input. An Exception comes back unchanged, and another Throwable
   * is wrapped in a RemoteException, with a null message becoming "". Null turns into a
   * RemoteException whose cause is a fresh Exception recording where makeException was called
   * from.
   */
  public static Exception makeException(Throwable t)
  {
    Exception ex;

    if (t == null) {
      String str = "No Exception - originate from:";
      Exception z = new Exception(str);
      // Concatenation uses the Throwable's toString, so the message becomes "No Exception -
      // originate from:java.lang.Exception: No Exception - originate from:".
      str += z.fillInStackTrace();

      ex = new RemoteException(str, z);
    }
    else if (t instanceof Exception) {
      ex = ((Exception) t);
    }
    else {
      String msg = t.getMessage();
      if(msg == null) msg = "";
      ex = new RemoteException(msg, t);
    }

    return ex;
  }

  public static void throwTransactionRequiredLocalException()
  {
    throw new javax.ejb.TransactionRequiredLocalException();
  }

  /**
   * Only EntityEJBObject instances are checked; null and any other object pass silently.
   */
  public static void confirmAlive(Object o)
  {
    if (o == null)
      return ;
    if (!(o instanceof EntityEJBObject))
      return;

    ((EntityEJBObject) o).__confirmAlive();
  }

  public static void throwNullORCollectionSet()
  {
    throw new IllegalArgumentException(
      "Illegal attempt to set a collection OR field to null, see the EJB 2.0 specification chapter 10.3.8"
    );
  }

  /**
   * Calls remove until it reports false, deleting every equal occurrence: [a, b, a] with a becomes
   * [b] after three calls, the last returning false. Each call rescans the collection.
   */
  public static void removeAll(Collection c, Object containedIn)
  {
    while (c.remove(containedIn))
      ;
  }

  public static void throwGetPrimaryKeyInEJBCreateException()
  {
    throw new IllegalStateException(
      "Can not call getPrimaryKey() inside ejbCreate(...) methods, the entity does not have an identity yet, "
      +"see the EJB 2.0 specification chapter 10.5.4"
    );
  }

  /**
   * The lock makes concurrent draws take turns; the result covers the whole int range, negatives
   * included.
   */
  static int getRandomInt()
  {
    synchronized (randomGenerator) {
      return randomGenerator.nextInt();
    }  
  }

  static long getRandomLong()
  {
    synchronized (randomGenerator) {
      return randomGenerator.nextLong();
    }    
  }

  /**
   * getObject is cast to Blob, so the column must hold a Blob or SQL NULL; anything else throws
   * ClassCastException.
   */
  public static byte[] blobToByteArray(ResultSet rs, int index)
    throws SQLException
  {
    return blobToByteArray((java.sql.Blob) rs.getObject(index));
  }

  public static byte[] blobToByteArray(ResultSet rs, String index)
    throws SQLException
  {
    return blobToByteArray((java.sql.Blob) rs.getObject(index));
  }

  public static byte[] blobToByteArray(java.sql.Blob anObject)
    throws SQLException
  {
    if (anObject == null)
      return null;

    // Blob positions start at 1. A length of Integer.MAX_VALUE or more is clamped there, so at
    // most Integer.MAX_VALUE bytes are returned; a 5-byte blob gives getBytes(1, 5), the whole
    // content.
    int length = anObject.length() >= Integer.MAX_VALUE
      ? Integer.MAX_VALUE
      : (int) anObject.length();

    return anObject.getBytes(1, length);
  }

  public static String clobToString(ResultSet rs, int index)
    throws SQLException
  {
    // Same cast rule as for blobs: a column that is not a Clob throws ClassCastException.
    return clobToString((java.sql.Clob) rs.getObject(index));
  }

  public static String clobToString(ResultSet rs, String index)
    throws SQLException
  {
    return clobToString((java.sql.Clob) rs.getObject(index));
  }

  public static String clobToString(java.sql.Clob anObject)
    throws SQLException
  {
    if (anObject == null)
      return null;

    // Same clamp as blobToByteArray; getSubString also counts from 1, so a 3-character clob gives
    // getSubString(1, 3).
    int length = anObject.length() >= Integer.MAX_VALUE
      ? Integer.MAX_VALUE
      : (int) anObject.length();

    return anObject.getSubString(1, length);
  }

  public static char[] clobToCharArray(ResultSet rs, int index)
    throws SQLException
  {
    // A SQL NULL clob yields a null array.
    String _string = clobToString((java.sql.Clob) rs.getObject(index));

    return _string == null ? null : _string.toCharArray();
  }

  public static char[] clobToCharArray(ResultSet rs, String index)
    throws SQLException
  {
  String _string = clobToString((java.sql.Clob) rs.getObject(index));

  return _string == null ? null : _string.toCharArray();
  }

  /**
   * Get all interfaces a class implements, including the interfaces it extends
   * and its superclass
   *
   * @param cls The class
   * @return a set containing the interfaces the class implements
   */
  public static Collection getAllInterfaces(Class cls)
  {
    // Collects each directly implemented interface with its superinterfaces, then recurses into
    // the superclass until getSuperclass returns null, which happens for Object and for
    // interfaces. The HashSet drops repeats: if B extends A, A implements I, and B implements J
    // extends I, the result for B is {I, J}. cls itself is not included.
    Collection c = new HashSet();
    
    Class[] i = cls.getInterfaces();
    for (int j = 0; j < i.length; j++) {
      c.add(i[j]);
      c.addAll(getAllInterfaces(i[j]));
    }
    
    cls = cls.getSuperclass();
    if (cls == null)
      return c;
    
    c.addAll(getAllInterfaces(cls));
    
    return c;
  }
  
  /**
   * Get all business interfaces a class implements, including the interfaces
   * it extends and its superclass. java.io.Serializable, java.io.Externalizable,
   * java.rmi.Remote and the javax.ejb interfaces are not returned.
   *
   * @param cls The class
   * @return a set containing the interfaces the class implements
   */
  public static Collection getImplementedBusinessInterfaces(Class cls)
  {
    // Names are matched as strings. The javax.ejb test is a prefix match, so it drops every
    // interface in that package and its subpackages. Removal goes through the iterator so the loop
    // can keep iterating the same set.
    Collection c = getAllInterfaces(cls);
    
    Iterator i = c.iterator();
    while (i.hasNext()) 
    {
      String className = ((Class)i.next()).getName();
      if (className.equals("java.io.Serializable") ||
          className.equals("java.io.Externalizable") ||
          className.equals("java.rmi.Remote") ||
          className.startsWith("javax.ejb")) {
        i.remove();
      }
    }
    
    return c;
  }
  
  /**
   * Returns a Collection of method signatures (Strings!) of all the methods declared
   * in the given interface and the business interfaces it extends.
   * The interface name is not prepended to the method signature.
   * @param interf A business interface for which to return all method signatures (strings)
   * @return A collection of strings holding all method signatures
   */
  public static Collection getMethodsWithUniqueSingatureForInterface(
      Class interf
  ) {
    Set methods = new HashSet();

    Collection c = EJBUtils.getImplementedBusinessInterfaces(interf);
    // interf is added after filtering, so its own methods are collected, while javax.ejb
    // superinterfaces such as EJBObject contribute none.
    c.add(interf);
    
    //Collect all methods from interface
    Iterator i = c.iterator() ;
    while(i.hasNext())
    {
        Class clazz = (Class) i.next();
        Method m[] = clazz.getDeclaredMethods();
        for (int j = 0; j < m.length; j++)
        {                
            // The set keeps one entry per signature string: foo(int) declared in two of these
            // interfaces is listed once. Return types are not part of the string.
            methods.add(EJBUtils.getUniqueMethodSignature(m[j]));
        }
    }
    return methods;
  }

  /**
   * Anything that is not a RuntimeException, RemoteException or Error counts: SQLException gives
   * true, IllegalStateException false. A null argument passes none of the instanceof tests and
   * also gives true.
   */
  static public boolean isApplicationException(Throwable throwable)
  {
    if (throwable instanceof RuntimeException)
      return false;

    else if (throwable instanceof java.rmi.RemoteException)
      return false;

    else if (throwable instanceof java.lang.Error)
      return false;

    return true;
  }
  
  /**
   * At compatibility 3 or above, the package's registered exceptions are tried first, then the
   * annotation parser; parser failures are logged and leave ae null. If nothing was found and the
   * throwable counts as an application exception, a descriptor named after its class is created
   * and, at 3 or above, added to the package. Below 3 a new descriptor is created on every call.
   * An unchecked exception with no registration or annotation gives null.
   */
  static public ApplicationException getApplicationException(Throwable throwable, EJBPackage ejbPackage)
  {
    ApplicationException ae = null;
    // For EJB 3.0, look for a registered application exception, then for the annotation
    if (ejbPackage.getCompatibility() >= 3) {
        ae = ejbPackage.getApplicationException(throwable);

        if (ae == null && parseApplicationExceptionAnnotationMethod != null)
        {
          try {        
            ae = (ApplicationException) 
            parseApplicationExceptionAnnotationMethod.invoke(
                    null, new Object[] {ejbPackage, throwable.getClass() });
          }
          catch (Throwable t) {
            EJBUtils.m_logger.log(Level.WARNING, "Unexpected exception invoking BeanDescriptorAnnotationParser.parseApplicationExceptionAnnotation(EJBPackage, Class): ", t);
          }
        }
    }
    // Otherwise checked exceptions are application exceptions
    if (ae == null && EJBUtils.isApplicationException(throwable)) {
      ae = new ApplicationException(throwable.getClass().getName(), false);
      if (ejbPackage.getCompatibility() >=  3) {
        // and then add the exception if not yet registered
        ejbPackage.addApplicationException(ae);
      }
    }
    return ae;
  }

  static public EJBException unwrapSystemException(
    EJBException ejbe
  )
  {
    // Stops at the innermost EJBException whose caused-by is not an EJBException:
    // EJBException(EJBException(SQLException)) gives the inner EJBException, not the SQLException
    // that getUserException would reach.
    while (
      ejbe.getCausedByException() != null &&
      (ejbe.getCausedByException() instanceof EJBException)
    ) {
      ejbe = (EJBException)ejbe.getCausedByException();
    }

    return ejbe;
  }
  
  static public boolean isRecoverableSystemException(
      Throwable throwable
    )
    {
      // The test uses instanceof, so subclasses of TimeoutExpiredException also count as
      // recoverable; every other throwable gives false.
      if (throwable instanceof oracle.j2ee.ejb.TimeoutExpiredException)
        return true;

      return false;
    }
  
  /**
   * @return true if the configured persistence manager name is "orion".
   */
  
  static public boolean isOrionCmpForced()
  {
    // The getter is read twice: the null test guards the second read, and the name is compared
    // ignoring case.
    return (    EJBProperties.getOc4jEjbPmName() != null 
                && EJBProperties.getOc4jEjbPmName().equalsIgnoreCase( "orion" )
    );
  }
  
  static public boolean isJdk50()
  {
    if (isJdk50 == null)
    {
      // FALSE is stored before the probe so that a failed probe stays cached and is not retried.
      isJdk50 = Boolean.FALSE;
      try
      {
        Class c = classClass == null ? ( classClass = classForName("java.lang.Class")) : classClass;
        // A null parameter array looks up the no-argument method; NoSuchMethodException falls into
        // the empty catch and FALSE stays.
        c.getMethod( JDK50_MARKER_METHOD, (Class[]) null );
        isJdk50 = Boolean.TRUE;
      }
      catch (Exception e)
      {
      }
    }
    return isJdk50.booleanValue();
  }
  
  public static Class getSingleBussinessInterface (Class beanClass)
  {
    Collection c = getImplementedBusinessInterfaces(beanClass);
    // Returns a class only when there is exactly one business interface: a bean implementing Foo,
    // which extends nothing, and Serializable gives Foo, since Serializable is filtered out. None,
    // or two or more, give null.
    if (c.size() == 1) return (Class)c.toArray()[0];
    else return null;
  }
  
  /**
   * Returns null when the current thread has no EJB thread context.
   */
  public static javax.ejb.EJBContext getEJBContext()
  {
    EJBThreadContext tc = 
      ThreadState.getCurrentState ().getEJBThreadContext ();
    
    if (tc != null)
      return tc.context;
    else
      return null;
  }
  
    public static void setClassPreprocessor(PolicyClassLoader policyclassloader, ClassPreprocessor preProcessor)
    {
        // With no existing preprocessor, the new one is installed alone. Otherwise the existing
        // one and the new one are combined into a sequence, existing first, so each further call
        // nests the previous sequence inside a new one.
        if(policyclassloader.getPreprocessor() == null) policyclassloader.setPreprocessor(preProcessor);
        else
        policyclassloader.setPreprocessor(
            new ClassPreprocessorSequence (
                new ClassPreprocessor[] {
                        policyclassloader.getPreprocessor(),
                        preProcessor },
                2));
    }
    
    
    /**
     * Lazily loaded types whose fields classContainsStatefulFields does not count as state.
     */
    private static Class dataSourceClass;
    private static Class jmsConnectionFactoryClass;
    private static Class queueConnectionFactoryClass;
    private static Class topicConnectionFactoryClass;
    private static Class cciConnectionFactoryClass;
    private static Class mailSessionClass;
    private static Class urlClass;
    private static Class ejbHomeClass;
    private static Class statelessSessionEJBObjectClass;
    
    /**
     * Returns true if the class or one of its superclasses declares a non-static
     * field whose type is not one of the resource or reference types checked below.
     */
    public static boolean classContainsStatefulFields(Class clazz)
    {
        // Walks the class and its superclasses up to java.lang.Object. A field counts when it is
        // non-static and its type is neither a listed type nor a subtype of one; the first such
        // field gives true. A class holding only an int counter gives true, one holding only a
        // DataSource gives false. Primitive fields always count, as no listed type is assignable
        // from them.
        while(!clazz.getName().equals("java.lang.Object"))
        {
            Field[] fields = clazz.getDeclaredFields();

            for(int i = 0 ; i < fields.length ; i++)
            {
                Class fieldType = fields[i].getType();
                // The && chain stops at the first type that matches, so later classes load only
                // when earlier tests fail. A listed class missing from the class path raises
                // NoClassDefFoundError from classForName once a test reaches it.
                if( ! (dataSourceClass == null ? (dataSourceClass = classForName("javax.sql.DataSource")) : dataSourceClass).isAssignableFrom(fieldType) &&
                    ! (jmsConnectionFactoryClass == null ? (jmsConnectionFactoryClass = classForName("javax.jms.ConnectionFactory")) : jmsConnectionFactoryClass).isAssignableFrom(fieldType) &&
                    ! (queueConnectionFactoryClass == null ? (queueConnectionFactoryClass = classForName("javax.jms.QueueConnectionFactory")) : queueConnectionFactoryClass).isAssignableFrom(fieldType) &&
                    ! (topicConnectionFactoryClass == null ? (topicConnectionFactoryClass = classForName("javax.jms.TopicConnectionFactory")) : topicConnectionFactoryClass).isAssignableFrom(fieldType) &&
                    ! (cciConnectionFactoryClass == null ?  (cciConnectionFactoryClass = classForName("javax.resource.cci.ConnectionFactory")) : cciConnectionFactoryClass).isAssignableFrom(fieldType) &&
                    ! (mailSessionClass == null ? (mailSessionClass = classForName("javax.mail.Session")) : mailSessionClass).isAssignableFrom(fieldType) &&
                    ! (urlClass == null ? (urlClass = classForName("java.net.URL")) : urlClass).isAssignableFrom(fieldType) &&
                    ! (ejbHomeClass == null ? (ejbHomeClass = classForName("javax.ejb.EJBHome")) : ejbHomeClass).isAssignableFrom(fieldType) &&
                    ! (statelessSessionEJBObjectClass == null ? (statelessSessionEJBObjectClass = classForName("com.dorbevel.server.ejb.StatelessSessionEJBObject")) : statelessSessionEJBObjectClass).isAssignableFrom(fieldType))
                {
                    if(Modifier.isStatic(fields[i].getModifiers())) 
                        continue;
                    return true;
                }
            }
            clazz = clazz.getSuperclass();
        }
        return false;
    } 
    
    /**
     * Builds the name plus parameter type names with no separator: foo(int, String) gives
     * "foo(intjava.lang.String)". Array types use their JVM names, such as "[I"; the declaring
     * class and return type are left out.
     */
    public static String getUniqueMethodSignature (Method method)
    {
        StringBuffer string = new StringBuffer();
        string.append(method.getName());
        string.append("(");
        Class[] args = method.getParameterTypes();
        for (int i = 0; i < args.length; i++)
        {
            string.append(args[i].getName());
        }
        string.append(")");
        return string.toString ();
    }
    
    
    /**
     * Gives false when no EJB context is bound; otherwise the bean descriptor's transaction type
     * decides. The bound context must be an AbstractEJBContext, or the cast throws
     * ClassCastException.
     */
    public static boolean isCMT() {
      AbstractEJBContext ejbCtx = (AbstractEJBContext)EJBUtils.getEJBContext();

      return ejbCtx == null ? false :
        (ejbCtx.getBeanDescriptor().getTransactionType() == BeanDescriptor.TRANSACTION_CONTAINER);
    }
    
    public static void checkCMT() {
      // Passes the current context to the warning helper for container-managed beans; nothing is
      // done for other beans or without a context.
      if (isCMT())
        EJBRuntimeMessages.warningCMTUserTransaction(EJBUtils.getEJBContext());
    }
    
    /**
     * Build an Interceptor Class Descriptor (annotation)
     * It will rely on reflection to load the annotation parser code
     * @param interceptorClassName the name of the interceptor class to parse
     * @param tempLoader the tempClassLoader
     * @param parser The Parser (BeanDescriptorAnnotationParser) itself
     * @return an InterceptorDescriptor
     * @throws InstantiationException if an exception occurs
     */      
      public static InterceptorDescriptor buildInterceptorClassDescriptor(String interceptorClassName, ClassLoader tempLoader, Object parser) throws InstantiationException
      {
        // Both the interceptor class and the parser class are loaded through tempLoader, so the
        // parser works against classes from that loader. The static method is found by its (Class,
        // Object) parameters and invoked with a null target. An InvocationTargetException whose
        // cause is an Exception is rethrown as an EJBException around that cause; every other
        // failure, including ClassNotFoundException, is wrapped as it is.
        Method buildInterceptorClassDescriptorMethod = null;
        Class interceptorClass = null;
        try
        {          
          interceptorClass = tempLoader.loadClass(interceptorClassName);
          Class annotationParserClass = 
            tempLoader.loadClass("com.dorbevel.server.ejb.deployment.BeanDescriptorAnnotationParser");
          buildInterceptorClassDescriptorMethod = annotationParserClass.getMethod(
                        "buildInterceptorClassDescriptor", 
                        new Class[] { classClass == null ? ( classClass = classForName("java.lang.Class")) : classClass,    
                                      objectClass == null ? ( objectClass = classForName("java.lang.Object")) : objectClass });
          return (InterceptorDescriptor) 
                    buildInterceptorClassDescriptorMethod.invoke(null, 
                                      new Object[] { interceptorClass, parser });
        } 
        catch (IllegalArgumentException e) { throw EJBUtils.createEJBException(e); }
        catch (IllegalAccessException e) { throw EJBUtils.createEJBException(e); }
        catch (InvocationTargetException e) { 
          if (e.getCause() instanceof Exception) throw EJBUtils.createEJBException((Exception) e.getCause());
          else throw EJBUtils.createEJBException(e);
        } 
        catch (Exception e) { throw EJBUtils.createEJBException(e); }
      }
      
    /**
     * Build an Interceptor Class Descriptor (annotation)
     * It will rely on reflection to load the annotation parser code
     * @param interceptorClassName the name of the interceptor class to parse
     * @param tempLoader the tempClassLoader
     * @return an InterceptorDescriptor
     * @throws InstantiationException if an exception occurs
     */
      public static InterceptorDescriptor buildInterceptorClassDescriptor(String interceptorClassName, ClassLoader tempLoader) throws InstantiationException
      {
        // Same as the overload above, but looks up and calls the one-parameter (Class) form.
        Method buildInterceptorClassDescriptorMethod = null;
        Class interceptorClass = null;
        try
        {          
          interceptorClass = tempLoader.loadClass(interceptorClassName);
          Class annotationParserClass = 
            tempLoader.loadClass("com.dorbevel.server.ejb.deployment.BeanDescriptorAnnotationParser");
          buildInterceptorClassDescriptorMethod = annotationParserClass.getMethod(
                        "buildInterceptorClassDescriptor", 
                        new Class[] { classClass == null ? ( classClass = classForName("java.lang.Class")) : classClass });
          return (InterceptorDescriptor) 
                    buildInterceptorClassDescriptorMethod.invoke(null, new Object[] { interceptorClass });
        } 
        catch (IllegalArgumentException e) { throw EJBUtils.createEJBException(e); }
        catch (IllegalAccessException e) { throw EJBUtils.createEJBException(e); }
        catch (InvocationTargetException e) { 
          if (e.getCause() instanceof Exception) throw EJBUtils.createEJBException((Exception) e.getCause());
          else throw EJBUtils.createEJBException(e);
        } 
        catch (Exception e) { throw EJBUtils.createEJBException(e); }
      }
    /**
     * Builds an id for the BeanDescriptor.
     * The result of this operation is used as a suffix in the name of proxies.
     * 
     * @param descriptor the BeanDescriptor used to build the id.
     * @return a String representing the id of the descriptor
     */
    public static String buildProxyId(BeanDescriptor descriptor) {
      // in case we end up with a negative int
      return Integer.toString(Math.abs(descriptor.getPackage().getName().hashCode()),  26);
    } 
    /**
     * Cleans up the name by substituting illegal charcters for JVM identifiers with underscore (_).
     * @param name the name of the bean class
     * @return A String representing the cleaned bean classname
     */
    public static String buildSafeClassName(String name) {
      // Replaces each character that is illegal at its position with '_': the first must be a
      // valid identifier start, the rest valid identifier parts. "1my-bean" gives "_my_bean" and
      // "com.x.Foo" gives "com_x_Foo". An empty name throws StringIndexOutOfBoundsException.
      StringBuffer buf = new StringBuffer();
      char c = name.charAt(0);
      if(!Character.isJavaIdentifierStart(c)) c = '_';
      buf.append(c);
      for(int i = 1; i<name.length(); i++) {
        c = name.charAt(i);
        if(!Character.isJavaIdentifierPart(c)) c = '_';
        buf.append(c);
      }
      return buf.toString();
    }
    /**
     * Used internally to generate the proxy names.
     * 
     * @param bd the BeanDescriptor connected to the EJB we are trying to generate a proxy for.
     * @return a String with the name of the proxy
     */
    public static String getProxyName(BeanDescriptor bd, boolean remote, boolean home) {
      // The name is built from the safe bean name, '_', Remote or Local, an optional Home, then
      // "Proxy_" and the base-26 package hash from buildProxyId. For a bean named "Cart" as a
      // remote home this gives "Cart_RemoteHomeProxy_" plus the id. Beans in one package share the
      // id, so the bean name tells them apart.
      StringBuffer buf = new StringBuffer();
      buf.append(buildSafeClassName(bd.getName()));
      buf.append('_');
      buf.append(remote ? "Remote" : "Local");
      if(home) buf.append("Home");
      buf.append("Proxy_");
      buf.append(buildProxyId(bd));
      return buf.toString(); 
    } 
    
    
    /**
     * Used by the lazy class lookups.
     * Looks up classname and delegates.
     * @param name the fully qualified name of the class
     * @return the loaded class
     * @throws NoClassDefFoundError if the class could not be loaded.
     */
    static Class classForName(String name) {
      // Resolves through Class.forName with this class's defining loader. ClassNotFoundException
      // becomes NoClassDefFoundError with the original as its cause. Being an Error, it passes
      // through callers' catch (Exception) blocks, such as the one in isJdk50.
      try {
        return Class.forName(name);
      }
      catch(ClassNotFoundException cnfe) {
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
      }
    }

}
