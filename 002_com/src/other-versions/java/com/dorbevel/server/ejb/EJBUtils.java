/*
 * Static helpers used by entity-bean persistence and EJB invocation code. Null-aware JDBC readers
 * turn SQL NULL into null wrappers, and LOB helpers read whole Blob or Clob values. cloneObject
 * makes call-by-value copies: it leaves bean and home references unchanged, copies known
 * collection classes element by element through cloneOneObjectInstance (which recurses back into
 * cloneObject), and round-trips anything else through EJBOutputStream and EJBInputStream bound to
 * the given home. Exception helpers unwrap EJBException chains and map failures onto local or
 * remote rollback types. Class references used for exact type checks are loaded lazily into static
 * fields.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.io.IOUtils;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.rmi.OrionRemoteException;
import com.dorbevel.util.CollectionEnumeration;
import com.oracle.iiop.server.IIOPUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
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

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.RemoveException;
import javax.transaction.TransactionRolledbackException;

public class EJBUtils
{
  /**
   * One generator is shared by getRandomInt and getRandomLong, which both synchronize on it.
   */
  private static SecureRandom randomGenerator = new SecureRandom();
  
  /**
   * These flags are read once at class initialization and default to true. Any value other than
   * "true" (case-insensitive) makes ArrayList or Vector skip element-wise copying in cloneObject
   * and fall through to serialization.
   */
  static final boolean arraylist_deepCopy;
  static final boolean vector_deepCopy;
  
  static {
    arraylist_deepCopy = System.getProperty("oracle.arraylist.deepCopy", "true").equalsIgnoreCase("true");
    vector_deepCopy = System.getProperty("oracle.vector.deepCopy", "true").equalsIgnoreCase("true");  
  }
  
  /**
   * These are filled on first use by loadClass inside cloneObject and cloneArrayIIOP. They are
   * compared with == against an object's exact runtime class, so subclasses never match.
   */
  static Class handleClass;
  static Class j2eeContextClass;
  static Class orMapClass;
  static Class orSetClass;
  static Class orCollectionClass;
  static Class orListClass;
  static Class arrayListClass;
  static Class collectionEnumerationClass;
  static Class vectorClass;
  static Class hashSetClass;
  static Class hashMapClass;
  static Class ejbObjectClass;
  static Class ejbHomeClass;

  /**
   * getInt yields 0 for SQL NULL, so wasNull must be asked right after the read to tell a stored 0
   * from NULL. Every wrapper reader below follows the same pattern.
   */
  public static Integer getInteger(ResultSet set, int index) throws SQLException
  {
    int value = set.getInt(index);

    if (set.wasNull())
      return null;
    else
      return new Integer(value);
  }

  public static Float getFloat(ResultSet set, int index) throws SQLException
  {
    float value = set.getFloat(index);

    if (set.wasNull())
      return null;
    else
      return new Float(value);
  }

  public static Long getLong(ResultSet set, int index) throws SQLException
  {
    long value = set.getLong(index);

    if (set.wasNull())
      return null;
    else
      return new Long(value);
  }

  public static Double getDouble(ResultSet set, int index) throws SQLException
  {
    double value = set.getDouble(index);

    if (set.wasNull())
      return null;
    else
      return new Double(value);
  }

  public static Byte getByte(ResultSet set, int index) throws SQLException
  {
    byte value = set.getByte(index);

    if (set.wasNull())
      return null;
    else
      return new Byte(value);
  }

  /**
   * Returns null both for SQL NULL and for an empty string; otherwise returns the first character,
   * so "AB" gives 'A'.
   */
  public static Character getCharacter(ResultSet set, int index) throws SQLException
  {
    String value = set.getString(index);

    if (!set.wasNull() && ((value != null) && (value.length() >= 1)))
      return new Character(value.charAt(0));
    else
      return null;
  }

  public static Short getShort(ResultSet set, int index) throws SQLException
  {
    short value = set.getShort(index);

    if (set.wasNull())
      return null;
    else
      return new Short(value);
  }

  /**
   * Returns the shared Boolean constants instead of allocating a new Boolean.
   */
  public static Boolean getBoolean(ResultSet set, int index) throws SQLException
  {
    boolean value = set.getBoolean(index);

    if (set.wasNull())
      return null;
    else
      if (value)
        return Boolean.TRUE;
      else
          return Boolean.FALSE;
  }

  /**
   * These overloads mirror the index-based readers above but address the column by its label.
   */
  public static Integer getInteger(ResultSet set, String index) throws SQLException
  {
    int value = set.getInt(index);

    if (set.wasNull())
      return null;
    else
      return new Integer(value);
  }

  public static Float getFloat(ResultSet set, String index) throws SQLException
  {
    float value = set.getFloat(index);

    if (set.wasNull())
      return null;
    else
      return new Float(value);
  }

  public static Long getLong(ResultSet set, String index) throws SQLException
  {
    long value = set.getLong(index);

    if (set.wasNull())
      return null;
    else
      return new Long(value);
  }

  public static Double getDouble(ResultSet set, String index) throws SQLException
  {
    double value = set.getDouble(index);

    if (set.wasNull())
      return null;
    else
      return new Double(value);
  }

  public static Byte getByte(ResultSet set, String index) throws SQLException
  {
    byte value = set.getByte(index);

    if (set.wasNull())
      return null;
    else
      return new Byte(value);
  }

  public static Character getCharacter(ResultSet set, String index) throws SQLException
  {
    String value = set.getString(index);

    if (!set.wasNull() && ((value != null) && (value.length() >= 1)))
      return new Character(value.charAt(0));
    else
      return null;
  }

  public static Short getShort(ResultSet set, String index) throws SQLException
  {
    short value = set.getShort(index);

    if (set.wasNull())
      return null;
    else
      return new Short(value);
  }

  public static Boolean getBoolean(ResultSet set, String index) throws SQLException
  {
    boolean value = set.getBoolean(index);

    if (set.wasNull())
      return null;
    else
      if (value)
        return Boolean.TRUE;
      else
          return Boolean.FALSE;
  }

  /**
   * The primitive return cannot be null, so a NULL or empty column yields the zero character
   * instead.
   */
  public static char getChar(ResultSet set, String index) throws SQLException
  {
    String string = set.getString(index);

    if ((string != null) && (string.length() >= 1))
      return string.charAt(0);
    else
      return 0x0;
  }

  public static char getChar(ResultSet set, int index) throws SQLException
  {
    String string = set.getString(index);

    if ((string != null) && (string.length() >= 1))
      return string.charAt(0);
    else
      return 0x0;
  }

  /**
   * Stores the char as a one-character string, which is the form getChar and getCharacter read
   * back.
   */
  public static void setChar(PreparedStatement statement, int index, char value) throws SQLException
  {
    char array[] = new char[1];

    array[0] = value;

    statement.setString(index, new String(array));
  }

  /**
   * Captures the full stack trace, including causes, into a string through an in-memory writer.
   */
  public static String toString(Throwable t)
  {
    CharArrayWriter charWriter = new CharArrayWriter();
    PrintWriter writer = new PrintWriter(charWriter, true);

    t.printStackTrace(writer);
    writer.flush();

    return new String(charWriter.toCharArray());
  }

  /**
   * With a user transaction, nested EJBException causes are unwrapped to the innermost one, which
   * is returned if it already is a local rollback exception or wrapped into one otherwise. If
   * toString itself throws, the class name is used as the message instead. Without a user
   * transaction, an EJBException is returned as it is, without unwrapping, and anything else is
   * wrapped; non-Exception throwables get no cause.
   */
  public static javax.ejb.EJBException getLocalUserException(Throwable throwable, boolean userTransaction)
  {
    if (userTransaction) {
      while (throwable instanceof javax.ejb.EJBException &&
             ((javax.ejb.EJBException)throwable).getCausedByException() != null)
        throwable = ((javax.ejb.EJBException)throwable).getCausedByException();
      
      if (throwable instanceof javax.ejb.TransactionRolledbackLocalException) {
        return (javax.ejb.TransactionRolledbackLocalException)throwable;
      } else {
        try {
          return
            new javax.ejb.TransactionRolledbackLocalException(
              throwable.toString(),
              throwable instanceof Exception ? (Exception) throwable : null);
        } catch (Throwable t) {
          return
            new javax.ejb.TransactionRolledbackLocalException(
              throwable.getClass().getName(),
              throwable instanceof Exception ? (Exception) throwable : null);
        }
      }
    } else {
      if (throwable instanceof javax.ejb.EJBException)
        return (javax.ejb.EJBException) throwable;
      else
        return new javax.ejb.EJBException(throwable.toString(), 
                                           throwable instanceof Exception ? (Exception) throwable : (Exception) null);
    }
  }
  
  /**
   * Unwraps nested EJBException causes in both modes. Under a user transaction the result is
   * always a javax.transaction rollback exception: an existing one passes through, a local
   * rollback keeps its message, and other failures use their toString. Otherwise a RemoteException
   * passes through and anything else becomes an OrionRemoteException.
   */
  public static RemoteException getUserException(Throwable throwable, boolean userTransaction)
  {
    while (throwable instanceof javax.ejb.EJBException &&
           ((javax.ejb.EJBException)throwable).getCausedByException() != null)
      throwable = ((javax.ejb.EJBException)throwable).getCausedByException();
    
    if (userTransaction) {
      if (throwable instanceof javax.transaction.TransactionRolledbackException) {
        return (TransactionRolledbackException) throwable;
      } else { 
        if (throwable instanceof javax.ejb.TransactionRolledbackLocalException) {
          return
            new javax.transaction.TransactionRolledbackException(throwable.getMessage());
        } else {
          try {
            return 
              new javax.transaction.TransactionRolledbackException(throwable.toString());
          } catch (Throwable t) {
            return 
              new javax.transaction.TransactionRolledbackException(throwable.getClass().getName());
          }
        }
      }
    } else {
      if (throwable instanceof RemoteException) {
        return (RemoteException) throwable;
      } else {
        try {
          return 
            new OrionRemoteException(throwable.toString(), throwable);
        } catch (Throwable t) {
          return 
            new OrionRemoteException(throwable.getClass().getName(), t);
        }
      }
    }
  }
  
  /**
   * A null stream yields null rather than an exception; otherwise reading is delegated to IOUtils.
   */
  public static byte[] getContent(InputStream in) throws IOException
  {
    if (in == null)
      return null;

    return IOUtils.getContent(in);
  }

  public static char[] getContent(Reader in) throws IOException
  {
    if (in == null)
      return null;

    return IOUtils.getContent(in);
  }

  /**
   * Performs a clone operation on an object.<br><br>
   *
   * <strong>Note:</strong> primitins are not cloned since
   * they're passed by value.<br>
   * EJBLocalObject and EJBLocalHome classes aren't cloned since they
   * are in the same address space.<br>
   * Object classes are serialized, deserialized to make a deep copy.<br>
   *
   * @param object the object that we wish to clone
   * @param home the current EJBHome instance
   * @return a clone of the EJB Object
   * @exception RemoteException if the clone operation failed
   */
  public static final Object cloneObject(Object object,AbstractEJBHome home) throws RemoteException
  {
   try
   {
    // A null argument or result needs no copy.
    if (object == null)
      return null;

    // Bean and home references are returned as they are, and so is every object while ThreadState
    // reports a current invocation for this thread, so nothing is copied in that state.
    if (object instanceof EJBObject || object instanceof EJBLocalObject ||
        object instanceof EJBHome   || object instanceof EJBLocalHome||
        ThreadState.getCurrentState().getCurrentInvocation() != null)
      return object;

    Class cls = object.getClass();

    if (cls.isPrimitive()||cls == (handleClass == null ? (handleClass = loadClass("javax.ejb.Handle")) : handleClass))
      return object;

    // Under IIOP the array goes to cloneArrayIIOP; otherwise cloneArray copies primitive arrays
    // directly and serializes object arrays.
    if (cls.isArray())
      if (IIOPUtil.iiop())
        return cloneArrayIIOP(object);
      else
        return cloneArray(object,cls,home);

    if (cls == (j2eeContextClass == null ? (j2eeContextClass = loadClass("com.oracle.naming.J2EEContext")) : j2eeContextClass))
      return object;

    // ORMap, ORSet, ORCollection and ORList become plain JDK collections with the same elements.
    // This is a shallow copy, so the elements themselves are shared.
    if (cls == (orMapClass == null ? (orMapClass = loadClass("com.dorbevel.server.ejb.ORMap")) : orMapClass))
      return new HashMap((Map) object);

    if (cls == (orSetClass == null ? (orSetClass = loadClass("com.dorbevel.server.ejb.ORSet")) : orSetClass))
      return new HashSet((Set) object);

    if (cls == (orCollectionClass == null ? (orCollectionClass = loadClass("com.dorbevel.server.ejb.ORCollection")) : orCollectionClass) ||
        cls == (orListClass == null ? (orListClass = loadClass("com.dorbevel.server.ejb.ORList")) : orListClass))
      return new ArrayList((Collection) object);
    
    // only do custom copy, if guarded by a system property
    if (arraylist_deepCopy && 
        cls == (arrayListClass == null ? (arrayListClass = loadClass("java.util.ArrayList")) : arrayListClass))
      return cloneArrayList((ArrayList) object,home);

    // A CollectionEnumeration is rebuilt from its remaining elements, each copied by cloneObject.
    if (cls == (collectionEnumerationClass ==
        null ? (collectionEnumerationClass = loadClass("com.dorbevel.util.CollectionEnumeration")) : collectionEnumerationClass))
      return cloneCollectionEnumeration(cls,(CollectionEnumeration) object,home);

    // only do custom copy, if guarded by a system property    
    if (vector_deepCopy && 
        cls == (vectorClass == null ? (vectorClass = loadClass("java.util.Vector")) : vectorClass)) 
      return cloneVector((Vector) object,home);

    // Only an exact HashSet or HashMap takes these element-wise paths; subclasses such as
    // LinkedHashMap fall through to serialization.
    if (cls == (hashSetClass == null ? (hashSetClass = loadClass("java.util.HashSet")) : hashSetClass))
      return cloneHashSet((HashSet) object,home);

    if (cls == (hashMapClass == null ? (hashMapClass = loadClass("java.util.HashMap")) : hashMapClass))
      return cloneHashMap((HashMap) object,home);

    // Any other type gets a deep copy through a serialization round trip.
    return cloneSerialize(object,home);
   } catch (Throwable e) {
     throw e;
   }
  }
  
  /**
   * Writes the object into an in-memory buffer and closes the stream so all bytes are present
   * before toByteArray. It then reads the object back with an EJBInputStream given the home. I/O
   * and class-lookup failures become OrionRemoteException with the original cause.
   */
  private static final Object cloneSerialize(Object object,AbstractEJBHome home)
    throws OrionRemoteException
  {
    try
    {
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream(128);
      EJBOutputStream out = new EJBOutputStream(byteOut);

      out.writeObject(object);

      out.close();
      
      byte[] data = byteOut.toByteArray();

      EJBInputStream in =
         new EJBInputStream(
            new ByteArrayInputStream(data), home);

      Object response = in.readObject();
      
      return response;


    } catch(IOException e) {
      throw new OrionRemoteException("Error (de-)serializing object: "+
                         e.getMessage(), e);
    } catch (ClassNotFoundException e) {
      throw new OrionRemoteException("Error (de-)serializing object, class not found: "+
                         e.getMessage(), e);
    }
  }

  /**
   * Null values and bean or home references are returned untouched; everything else goes through
   * cloneObject. The collection cloners use this per element so that references inside collections
   * stay shared.
   */
  public static final Object cloneOneObjectInstance(Object instance,AbstractEJBHome home)
                                   throws RemoteException
  {
    if (instance != null &&
       !((instance instanceof EJBObject)     ||
         (instance instanceof EJBHome)       ||
         (instance instanceof EJBLocalObject)||
         (instance instanceof EJBLocalHome)  ||
         (instance.getClass().isPrimitive()) ))
      instance = cloneObject(instance,home);

    return instance;
  }

  /**
   * Primitive arrays get a new array of equal length filled by System.arraycopy; for example,
   * int[]{1,2,3} yields a separate int[3] with the same values. Object arrays are serialized as a
   * whole, so their elements are deep-copied too.
   */
  private static final Object cloneArray(Object list,Class cls,AbstractEJBHome home)
                                   throws RemoteException
  {
    Object retData = null;

    Class componentType = cls.getComponentType();

    if (componentType.isPrimitive())
    {
      // primitive data arrays, learn to clone natively of course
      int size = 0;

      if (componentType == Boolean.TYPE)
      {
        size = ((boolean[]) list).length;
        retData = new boolean[size];
      }
      else if (componentType == Character.TYPE)
      {
        size = ((char[]) list).length;
        retData = new char[size];
      }
      else if (componentType == Byte.TYPE)
      {
        size = ((byte[]) list).length;
        retData = new byte[size];
      }
      else if (componentType == Short.TYPE)
      {
        size = ((short[]) list).length;
        retData = new short[size];
      }
      else if (componentType == Integer.TYPE)
      {
        size = ((int[]) list).length;
        retData = new int[size];
      }
      else if (componentType == Long.TYPE)
      {
        size = ((long[]) list).length;
        retData = new long[size];
      }
      else if (componentType == Float.TYPE)
      {
        size = ((float[]) list).length;
        retData = new float[size];
      }
      else if (componentType == Double.TYPE)
      {
        size = ((double[]) list).length;
        retData = new double[size];
      }
      else
        // other primitve types not found, should
        // never end up here
        return cloneSerialize(list,home);

      // size was set in whichever branch matched the component type, so the whole array is copied.
      System.arraycopy(list,0,retData,0,size);
    } else {
        retData = cloneSerialize(list,home);
    }

    return retData;
  }

  private static Object cloneArrayIIOP(Object object)
  {
    Class elementClazz = object.getClass().getComponentType();

    Class[] intfs = elementClazz.getInterfaces();

    for (int i=0;i<intfs.length;i++)
      if (intfs[i]==(ejbObjectClass == null ? (ejbObjectClass = loadClass("javax.ejb.EJBObject")): ejbObjectClass) ||
          intfs[i] ==(ejbHomeClass == null ? (ejbHomeClass = loadClass("javax.ejb.EJBHome")): ejbHomeClass)){
        return object;
      }
    
    return object;
  }

  /**
   * Keys and values are cloned independently and inserted fresh, so the cloned keys are rehashed.
   * If two cloned keys compare equal, the later put overwrites the earlier one.
   */
  private static final Object cloneHashMap(HashMap oldMap,AbstractEJBHome home)
                                    throws RemoteException
  {
    HashMap newMap = new HashMap(oldMap.size());

    Iterator iterator = oldMap.entrySet().iterator();

    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry) iterator.next();

      Object key = cloneOneObjectInstance(entry.getKey(),home);
      Object value = cloneOneObjectInstance(entry.getValue(),home);

      newMap.put(key,value);
    }

    return newMap;
  }

  /**
   * Elements that become equal after cloning collapse into one, so the copy can be smaller than
   * the source.
   */
  private static final Object cloneHashSet(HashSet oldSet,AbstractEJBHome home)
                                    throws RemoteException
  {
    HashSet newSet = new HashSet(oldSet.size());

    Iterator iterator = oldSet.iterator();

    while (iterator.hasNext())
    {
      Object instance = iterator.next();

      newSet.add(cloneOneObjectInstance(instance,home));
    }

    return newSet;
  }
  
  /**
   * Iteration order is kept, so cloned elements stay at their original positions.
   */
  private static final Object cloneVector(Vector oldSet,AbstractEJBHome home)
                                    throws RemoteException
  {
    Vector newVector = new Vector(oldSet.size());

    Iterator iterator = oldSet.iterator();

    while (iterator.hasNext())
    {
      Object instance = iterator.next();

      newVector.add(cloneOneObjectInstance(instance,home));
    }

    return newVector;
  }

  /**
   * Reading the source enumeration consumes it, so afterwards it reports no more elements.
   * Elements go straight to cloneObject, which also leaves bean and home references unchanged.
   */
  private static final CollectionEnumeration cloneCollectionEnumeration(Class cls,
                                                                        CollectionEnumeration enumeration,
                                                                        AbstractEJBHome home)
                                  throws RemoteException
  {
    ArrayList newList = new ArrayList(enumeration.size());

    while (enumeration.hasMoreElements())
    {
      Object instance = enumeration.nextElement();

      if ((instance instanceof EJBObject) ||
         (instance instanceof EJBHome))
        newList.add(instance);
      else
         newList.add(cloneObject(instance,home));
    }

    return new CollectionEnumeration(newList);
  }

  /**
   * The index loop preserves element order; the list is presized to the source size.
   */
  private static final Object cloneArrayList(ArrayList oldList,AbstractEJBHome home)
                                   throws RemoteException
  {
    int oldListSize = oldList.size();

    ArrayList newList = new ArrayList(oldListSize);

    for (int i=0;i<oldListSize;i++)
    {
      Object instance = oldList.get(i);

      newList.add(cloneOneObjectInstance(instance,home));
    }

    return newList;
  }

  /**
   * Converts RemoteException into EJBException for local callers; only the message is carried
   * over, not the cause.
   */
  public static Object cloneLocalObject(Object object,AbstractEJBHome home)
  {
    try
    {
      return cloneObject(object, home);
    } catch (RemoteException e) {
      throw new javax.ejb.EJBException(e.getMessage());
    }
  }

  /**
   * Starts a local call on holder and enlists holder in the thread's current transaction, if there
   * is one, before changing the container. A CMRCollectionField is updated through its own add
   * with both flags false; a plain Collection gets an ordinary add.
   */
  public static void notifyManyToManyAdd(AbstractEJBObject holder,
                                         Object container,
                                         AbstractEJBObject instance)
  {
    ThreadState state = ThreadState.getCurrentState();

    boolean inCall = holder.startCallLocal(state,90000L,true);

    if (state.transaction != null)
    {
      state.transaction.registerBeanUnchecked(holder);
      holder.transaction = state.transaction;
    }

    try
    {
      // Returning here still runs the finally block, so endCallLocal always matches startCallLocal
      // once the try is entered.
      if (container == null)
        return;

    if (container instanceof CMRCollectionField)
                ((CMRCollectionField) container).add(instance,
                                         false,
                                         false);
    else if (container instanceof Collection)
        ((Collection) container).add(instance);
    } finally {
      // Passes back the flag returned by startCallLocal so the call is ended in the same mode it
      // was started.
      holder.endCallLocal(inCall);
    }
  }

  /**
   * Follows the same call pattern as notifyManyToManyAdd, except that enlistment happens inside
   * the try. The CMRCollectionField remove is called with flags false and true.
   */
  public static void notifyManyToManyRemove(EntityEJBObject other,
                                            Object container,
                                            Object instance)
  {
    ThreadState state = ThreadState.getCurrentState();

    boolean inCall = other.startCallLocal(state,90000L,true);
    try
    {
      if (state.transaction != null)
      {
        state.transaction.registerBeanUnchecked(other);
        other.transaction = state.transaction;
      }

         if (container == null)
        return;

    if (container instanceof CMRCollectionField)
      ((CMRCollectionField) container).remove(
        instance,
        false,
        true);
    else if (container instanceof Collection)
        ((Collection) container).remove(instance);
    } finally {
      other.endCallLocal(inCall);
    }
  }

  /**
   * Does nothing for a null collection. With cascadeDelete, each AbstractEJBObject element is
   * removed if it is still alive, and a RemoteException turns into RemoveException carrying only
   * the message. The collection is cleared in every case, with clear(false) for a
   * CMRCollectionField.
   */
  public static void deleteOR(Collection collection,boolean cascadeDelete)
                     throws RemoveException
  {
    if (collection == null)
      return;

    if (cascadeDelete)
    {
      Iterator iterator = collection.iterator();

      while (iterator.hasNext())
      {
        Object o = iterator.next();

        if (o instanceof AbstractEJBObject)
          try
          {
            ((EntityEJBObject) o).__removeIfAlive();
          } catch (RemoteException e) {
            throw new RemoveException("Remote error: "+e.getMessage());
          }
      }
    }

    if (collection instanceof CMRCollectionField)
      ((CMRCollectionField) collection).clear(false);
    else
        collection.clear();
  }

  /**
   * Null yields a RemoteException whose cause records the caller's stack and whose message has
   * that cause's toString appended. An Exception is returned as it is. Other throwables are
   * wrapped in a RemoteException with their message, or "" when it is null.
   */
  public static Exception makeException(Throwable throwable)
  {
    if (throwable == null) {
            String msg = "No Exception - originate from:";
            Exception ex2 = new Exception(msg);
            msg = msg+ex2.fillInStackTrace();
            RemoteException ex = new RemoteException(msg,ex2);
            return ex;
    } else if (throwable instanceof Exception) {
     return (Exception) throwable;
    } else {
      String msg = throwable.getMessage();
      if (msg == null)
        msg = "";
      RemoteException ex = new RemoteException(msg,throwable);
      return ex;
    }

  }

  public static void throwTransactionRequiredLocalException()
  {
    throw new javax.ejb.TransactionRequiredLocalException();
  }

  /**
   * Only EntityEJBObject instances are checked; null and other types are ignored.
   */
  public static void confirmAlive(Object object)
  {
    if (object == null)
      return;

    if (!(object instanceof EntityEJBObject))
      return;

    ((EntityEJBObject) object).__confirmAlive();
  }

  public static void throwNullORCollectionSet()
  {
    throw new IllegalArgumentException("Illegal attempt to set a collection OR field to null, see the EJB 2.0 specification chapter 10.3.8");
  }

  /**
   * Collection.remove drops one occurrence per call, so the loop repeats until it returns false.
   * For example, [a,b,a] with value a takes three calls and leaves [b].
   */
  public static void removeAll(Collection collection,Object value)
  {
    while (collection.remove(value))
     ;
  }

  public static void throwGetPrimaryKeyInEJBCreateException()
  {
    throw new IllegalStateException("Can not call getPrimaryKey() inside ejbCreate(...) methods, the entity does not have an identity yet, see the EJB 2.0 specification chapter 10.5.4");
  }

  /**
   * SecureRandom is shared across threads here, so each draw holds its monitor.
   */
  static int getRandomInt()
  {
    synchronized (randomGenerator)
    {
      return randomGenerator.nextInt();
    }
  }

  static long getRandomLong()
  {
    synchronized (randomGenerator)
    {
       return randomGenerator.nextLong();
    }
  }
  
  //Utility methods for converting Blob/Clob data to byte[]/String
  
  public static byte[] blobToByteArray(ResultSet set, int index) throws SQLException {
    // The column must hold a Blob or null, because getObject's result is cast directly.
    return blobToByteArray((java.sql.Blob)set.getObject(index));
  }
  public static byte[] blobToByteArray(ResultSet set, String columnName) throws SQLException {
    return blobToByteArray((java.sql.Blob)set.getObject(columnName));
  }
  
  /**
   * Null yields null. The length is clamped to Integer.MAX_VALUE because getBytes takes an int,
   * and the JDBC position is 1-based, so a 10-byte blob reads getBytes(1,10), which is the whole
   * value.
   */
  public static byte[] blobToByteArray(java.sql.Blob anObject) throws SQLException {
    if (anObject == null) {
      return null;
    }
    int length = (anObject.length() >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int)anObject.length());
    return anObject.getBytes(1, length);
  }
  
  public static String clobToString(ResultSet set, int index) throws SQLException {
    return clobToString((java.sql.Clob)set.getObject(index));
  }
  
  public static String clobToString(ResultSet set, String columnName) throws SQLException {
    return clobToString((java.sql.Clob)set.getObject(columnName));
  }
  
  /**
   * Uses the same null handling and int clamping as blobToByteArray, with 1-based getSubString
   * reading from the start.
   */
  public static String clobToString(java.sql.Clob anObject) throws SQLException {
    if (anObject == null) {
      return null;
    }
    int length = (anObject.length() >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int)anObject.length());
    return anObject.getSubString(1, length);
  }
  
  public static char[] clobToCharArray(ResultSet set, int index) throws SQLException {
    // A null Clob gives a null array rather than an empty one.
    String _string = clobToString((java.sql.Clob)set.getObject(index));
    return _string == null ? null : _string.toCharArray();
  }
  
  public static char[] clobToCharArray(ResultSet set, String columnName) throws SQLException {
    String _string = clobToString((java.sql.Clob)set.getObject(columnName));
    return _string == null ? null : _string.toCharArray();
  }

  /**
   * Converts the checked ClassNotFoundException into NoClassDefFoundError, so lookups can sit
   * inside the conditional expressions in cloneObject. The one-argument forName resolves through
   * EJBUtils's own class loader.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
