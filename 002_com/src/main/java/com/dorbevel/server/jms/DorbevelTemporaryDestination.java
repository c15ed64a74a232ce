/*
 * Models a temporary JMS destination by its name, its owning connection's ID and a domain code. An
 * instance built from a live connection is the owner: it keeps a weak reference to that
 * connection, keeps a set of attached readers and registers itself in the static s_map under its
 * name. An instance built from a connection ID alone, or one that was deserialized, has neither
 * field set, so delete looks up the owner by name and delegates to it. purgeConnection walks s_map
 * to drop every temporary of a given connection ID.
 */
package com.dorbevel.server.jms;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.jms.Destination;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;

public class DorbevelTemporaryDestination implements Serializable,Destination {

  /**
   * Leaves m_conn and m_readers null and does not touch s_map, so this instance can't delete
   * itself directly and has to reach the registered owner.
   */
  protected DorbevelTemporaryDestination(String name,
                                         String connID,
                                         int domain)
  {
    m_name   = name ;
    m_connID = connID;
    m_domain = domain;
    m_conn   = null ;
    m_readers = null;
  }

  /**
   * Holding the connection only weakly means this destination, which s_map keeps reachable, does
   * not keep its connection alive; a later owner with the same name replaces this entry in s_map.
   */
  protected DorbevelTemporaryDestination(String name,
                                         DorbevelConnection conn,
                                         int domain)
  {
    m_name   = name ;
    m_connID = conn.getID();
    m_domain = domain;
    m_conn   = new WeakReference(conn);
    m_readers = new HashSet();
    s_map.put(m_name,this);
  }

  /**
   * Only the name is compared, so a copy made from a connection ID equals its registered owner
   * even though neither holds the other.
   */
  public boolean equals(Object obj) {
    return (obj==null ? false :
            obj instanceof DorbevelTemporaryDestination ?
            ((DorbevelTemporaryDestination) obj).m_name.equals(m_name) : false);
  }

  public int hashCode() {
    return m_name.hashCode();
  }

  public String toString() {
    String c = (JMSUtils.isNull(m_connID) ? "" : ","+m_connID);
    return (JMSUtils.pp(this)+"["+m_name+c+","+JMSUtils.pp(m_domain)+"]");
  }

  public final synchronized void delete()
    throws JMSException
  {
    // Transient fields come back null after deserialization, so a received copy takes this branch,
    // the same as one built from an ID.
    if (m_conn==null || m_readers==null) {
      DorbevelTemporaryDestination orig =
        (DorbevelTemporaryDestination) s_map.get(m_name);
      if (orig==null || orig.m_conn==null || orig.m_readers==null) {
        JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.DELETE_REMOTE,this));
      }
      orig.delete();
    } else {
      JMSUtils.sync(m_readers);
      // Deletion is refused while the reader set, after JMSUtils.sync, still holds any entry.
      if (m_readers.size()>0) {
        JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.TEMPORARY_IN_USE,this));
      }

      DorbevelConnection conn = getConnection();
      if (conn==null || conn.isClosed()) {
        JMSUtils.toInvalidDestinationException(ErrorCodes.getMessage(ErrorCodes.TEMPORARY_CLOSED,this));
      }
      // The server removes the destination before s_map does, so if deleteTemporary throws, the
      // entry stays registered.
      conn.getServer().deleteTemporary(m_name);
      s_map.remove(m_name);
    }
  }

  final void assertConnection(String connID)
    throws InvalidDestinationException
  {
    if (!m_connID.equals(connID)) {
      JMSUtils.toInvalidDestinationException(ErrorCodes.getMessage(ErrorCodes.INVALID_CONNECTION,
                                                                   this,
                                                                   connID));
    }
  }

  final synchronized void attach(JMSObject reader) {
    // Each call adds a new WeakReference, and WeakReference compares by identity, so attaching the
    // same reader twice leaves two entries.
    m_readers.add(new WeakReference(reader));
  }

  final String getName() {
    return m_name;
  }

  final String getConnectionID()  {
    return m_connID;
  }

  final int getDomain() {
    return m_domain;
  }

  final DorbevelConnection getConnection() {
    return (DorbevelConnection) m_conn.get();
  }

  /**
   * s_map stays locked for the whole walk so that iter.remove is not racing other access to the
   * map; an entry whose connection has been collected is still removed, but one whose server
   * delete throws is kept.
   */
  static void purgeConnection(String connID) {
    synchronized (s_map) {
      Iterator iter = s_map.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry) iter.next();
        DorbevelTemporaryDestination td =
          (DorbevelTemporaryDestination) entry.getValue();
        if (td.m_connID.equals(connID)) {
          try {
            DorbevelConnection conn = td.getConnection();
            if (conn!=null) {
              conn.getServer().deleteTemporary(td.getName());
            }
            iter.remove();
          } catch (Exception x) {
            // ignored
          }
        }
      }
    }
  }

  private final String m_name;
  private final String m_connID;
  private final int m_domain;
  private transient WeakReference m_conn;
  private transient Set m_readers;

  private static final Map s_map = JMSUtils.makeMap();

  static final long serialVersionUID = 2609554313067510663L;
}
