package com.dorbevel.server.jms;

import java.io.IOException;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A Map whose entries are also kept in a ServerFile, one record per key, so
 * that a new PersistentMap over the same file starts with the entries the
 * last one left.  Keys and values must be Serializable when strict checking
 * is on.
 *
 * Only one PersistentMap may use a given file at one time.
 */
public final class PersistentMap
    extends AbstractMap
    implements Serializable {

    /**
     * PersistentMap constructor.
     *
     * @param file the file for the entries
     * @param doStrict true if keys and values are checked as being Serializable
     * @exception java.io.IOException if there's a problem with the ServerFile
     */
    PersistentMap(String file, boolean doStrict, boolean doLock, boolean doPriv)
        throws IOException {

        m_file = file;
        m_doStrict = doStrict;
        loadFile(doLock, doPriv);
    }

    public String toString() {
        return new StringBuffer()
            .append("PersistentMap[")
            .append(m_file)
            .append("]")
            .toString();
    }

    /* post-conditions: this map contains the entries of the file
     */
    private void loadFile(boolean doLock, boolean doPriv)
        throws IOException {

        m_sfile = new ServerFile(null, "/PersistentMap",
                                 m_file, (byte)3, "PersistentMap", doLock, doPriv);
        Integer[] objs = m_sfile.scanObjects();
        if (objs == null) {
            return;
        }

        for (int i=0; i < objs.length; ++i) {
            byte[] buf = m_sfile.readObject(objs[i]);
            // Records written by putFile carry the tag byte 0 and a key/value pair.
            if (buf[0] == 0) {
                Object[] kv = (Object[])JMSUtils.toSerializable(buf, 1, buf.length-1);
                m_recs.put(kv[0], objs[i]);
                m_base.put(kv[0], kv[1]);
            }
        }
    }

    private void readObject(java.io.ObjectInputStream inp)
        throws IOException, ClassNotFoundException {

        inp.defaultReadObject();
        m_base.clear();
        m_recs.clear();
        loadFile(true, false);
    }

    public synchronized Object put(Object key, Object val) {
        putFile(key, val);
        return m_base.put(key, val);
    }

    public synchronized Object get(Object key) {
        return m_base.get(key);
    }

    public synchronized boolean containsKey(Object key) {
        return m_base.containsKey(key);
    }

    public synchronized Object remove(Object key) {
        removeFile(key);
        return m_base.remove(key);
    }

    public synchronized void clear() {
        try {
            m_sfile.rasa(m_recs.values().iterator());
        } catch (Exception ex) {
            JMSUtils.toRuntimeException("clear", ex);
        } finally {
            m_recs.clear();
            m_base.clear();
        }
    }

    public synchronized int size() {
        return m_base.size();
    }

    /**
     * A view whose iterator runs over a copy of the entries; its remove also
     * removes the record from the file.
     */
    public Set entrySet() {
        return new AbstractSet() {
                public Iterator iterator() {
                    synchronized (PersistentMap.this) {
                        return new JMSUtils.CollectionIterator(this, m_base.entrySet().iterator());
                    }
                }

                public boolean remove(Object o) {
                    if (!(o instanceof Map.Entry)) {
                        return false;
                    }
                    Object key = ((Map.Entry)o).getKey();
                    synchronized (PersistentMap.this) {
                        if (!m_base.containsKey(key)) {
                            return false;
                        }
                        PersistentMap.this.remove(key);
                        return true;
                    }
                }

                public int size() {
                    return PersistentMap.this.size();
                }
            };
    }

    public synchronized void close()
        throws IOException {

        m_sfile.close();
    }

    /* post-conditions: m_recs maps key to the record of key and val
     */
    private void putFile(Object key, Object val) {
        if (!JMSUtils.check(m_doStrict, "key", key)
            || !JMSUtils.check(m_doStrict, "value", val)) {
            return;
        }
        // One record per key: the old record goes before the new one is written.
        removeFile(key);
        try {
            m_recs.put(key, m_sfile.writeObject(JMSUtils.toBytes((byte)JMSCommands.JMS_SERIALIZED, new Object[] { key, val }), null));
        } catch (Exception ex) {
            JMSUtils.toRuntimeException("put("+key+")", ex);
        }
    }

    /* post-conditions: m_recs does not contain key; m_sfile has no record for key
     */
    private void removeFile(Object key) {
        try {
            if (m_recs.containsKey(key)) {
                m_sfile.removeObject((Integer)m_recs.get(key), null);
            }
        } catch (Exception ex) {
            JMSUtils.toRuntimeException("remove("+key+")", ex);
        } finally {
            m_recs.remove(key);
        }
    }

    private final Map m_base = new HashMap();
    private final Map m_recs = new HashMap();

    /**
     * The file for the entries.
     */
    private final String m_file;
    /**
     * If true, keys and values put into this map must be Serializable.
     */
    private final boolean m_doStrict;

    /**
     * I/O handle, not Serializable; re-created by deserialization of the map.
     */
    private transient ServerFile m_sfile = null;

    static final long serialVersionUID = 3871416525006238541L;
}
