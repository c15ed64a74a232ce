package com.dorbevel.server.jms;

import java.io.IOException;

/**
 * A simple synchronized persistent set implementation.  The implementation is
 * based on a HashSet to provide basic functionality and a ServerFile for
 * persistent value storage and retrieval.  There is an inefficiency since all
 * values added to the set must be serialized to the ServerFile.
 *
 * With strict checking, added values are checked for Serializable compliance.
 * A new set may be later re-created from the existing values in the file;
 * only Serializable values are loaded.
 *
 * If Serializable, the PersistentSet itself may be persisted in any
 * ObjectOutputStream.  If deserialized by an ObjectInputStream, the values
 * are reloaded from the file.
 *
 * A given file may only be used by a single PersistentSet maintainer at any
 * one time.  Otherwise incorrect data is likely to result.
 *
 */
public final class PersistentSet
    implements java.io.Serializable, java.util.Set {

    /**
     * PersistentSet constructor.
     * 
     * @param file the file for Serializable value storage and retrieval
     * @param doStrict true if values are checked as being Serializable when
     * added to the set, false if they are not
     * @exception java.io.IOException if there's a problem with the ServerFile
     * @see com.dorbevel.server.jms.ServerFile#ServerFile
     */
    PersistentSet(String file, boolean doStrict, boolean doLock, boolean doPriv)
        throws IOException {

        // The file is scanned and loaded at construction, so the set starts with whatever values
        // the file already holds.
        m_file = file;
        m_doStrict = doStrict;
        loadFile(doLock, doPriv);
    }

    /**
     * PersistentSet constructor.
     * 
     * @param file the file for Serializable value storage and retrieval
     * @param doStrict true if values are checked as being Serializable when
     * added to the set, false if they are not
     * @exception java.io.IOException if there's a problem with the ServerFile
     * @see com.dorbevel.server.jms.ServerFile#ServerFile
     */
    public PersistentSet(String file, boolean doStrict)
        throws IOException {

        this(file, doStrict, true, false);
    }

    /**
     * PersistentSet constructor with strict checking.
     * 
     * @param file the filename for Serializable value storage and retrieval
     * @exception java.io.IOException if there's a problem with the ServerFile
     * @see com.dorbevel.server.jms.ServerFile#ServerFile
     */
    public PersistentSet(String file)
        throws IOException {

        this(file, true, true, false);
    }

    /**
     * Closes the file if the set is collected without an explicit close().
     */
    protected void finalize() throws java.lang.Throwable {
        close();
    }

    public String toString() {
        return new StringBuffer()
            .append("PersistentSet[")
            .append(m_file)
            .append("]")
            .toString();
    }

    /* post-conditions: this set contains the Serializable values of the file
     */
    private void loadFile(boolean doLock, boolean doPriv)
        throws IOException {

        m_sfile = new ServerFile(null, "/PersistentSet",
                                 m_file, (byte)3, "PersistentSet", doLock, doPriv);
        Integer[] objs = m_sfile.scanObjects();
        // A null scan means the file holds no records; the set stays empty.
        if (objs == null) {
            // no objects
            return;
        }

        for (int i=0; i < objs.length; ++i) {
            byte[] buf = m_sfile.readObject(objs[i]);

            // Only records whose first byte is 0 are loaded, and the value is read from offset 1.
            // addFile writes every value with that 0 tag byte.
            if (buf[0] == 0) {
                Object val = JMSUtils.toSerializable(buf, 1, buf.length-1);
                // m_map keeps each value's record id so removeFile can delete exactly that record.
                m_map.put(val, objs[i]);
                m_base.add(val);
            }
        }
    }

    private void readObject(java.io.ObjectInputStream inp)
        throws IOException, ClassNotFoundException {

        inp.defaultReadObject();
        m_map.clear();
        m_base.clear();
        // m_sfile is transient, so the file is reopened and reloaded here. This always uses
        // locking on and doPriv off, whatever the original set used.
        loadFile(true, false);
    }

    public synchronized boolean add(Object val) {
        // If the check rejects the value without throwing, it is still added in memory but never
        // written, so it is gone after a reload.
        addFile(val);
        return m_base.add(val);
    }

    public synchronized boolean addAll(java.util.Collection set) {
        for (java.util.Iterator iter = set.iterator(); iter.hasNext(); ) {
            Object val = iter.next();
            addFile(val);
        }
        // Every value is rewritten to the file, including ones already in the set.
        return m_base.addAll(set);
    }

    public synchronized void clear() {
        try {
            // Only values in m_map have records. The finally block empties memory even when
            // erasing the file fails.
            m_sfile.rasa(m_map.values().iterator());
        } catch (Exception ex) {
            JMSUtils.toRuntimeException("clear", ex);
            return;
        } finally {
            m_map.clear();
            m_base.clear();
        }
    }

    public synchronized boolean contains(Object val) {
        return m_base.contains(val);
    }

    public synchronized boolean containsAll(java.util.Collection set) {
        return m_base.containsAll(set);
    }

    public synchronized boolean equals(Object obj) {
        return m_base.equals(obj);
    }

    public synchronized int hashCode() {
        return m_base.hashCode();
    }

    public synchronized boolean isEmpty() {
        return m_base.isEmpty();
    }

    public synchronized java.util.Iterator iterator() {
        return new JMSUtils.CollectionIterator(this, m_base.iterator());
    }

    public synchronized boolean remove(Object val) {
        removeFile(val);
        return m_base.remove(val);
    }

    public synchronized boolean removeAll(java.util.Collection set) {
        for (java.util.Iterator iter = set.iterator(); iter.hasNext(); ) {
            Object val = iter.next();
            removeFile(val);
        }
        return m_base.removeAll(set);
    }

    public synchronized boolean retainAll(java.util.Collection set) {
        // Iterates over a copy of the keys because removeFile removes entries from m_map; looping
        // over keySet() directly would throw ConcurrentModificationException.
        Object[] keys = m_map.keySet().toArray();
        for (int i=0; i < keys.length; ++i) {
            Object val = keys[i];
            if (!set.contains(val)) {
                removeFile(val);
            }
        }
        return m_base.retainAll(set);
    }

    public synchronized int size() {
        return m_base.size();
    }

    public synchronized Object[] toArray() {
        return m_base.toArray();
    }

    public synchronized Object[] toArray(Object[] ret) {
        return m_base.toArray(ret);
    }

    public synchronized void close()
        throws IOException {

        m_sfile.close();
    }



    /* pre-conditions: check val
     * post-conditions: m_map contains val; m_sfile contains val
     */
    private void addFile(Object val) {
        if (!JMSUtils.check(m_doStrict, "value", val)) {
            return;
        }
        // Removing first keeps one record per value: re-adding an equal value replaces its record
        // instead of leaving a stale copy in the file.
        removeFile(val);
        try {
            m_map.put(val, m_sfile.writeObject(JMSUtils.toBytes((byte)JMSCommands.JMS_SERIALIZED, (java.io.Serializable)val), null));
        } catch (Exception ex) {
            JMSUtils.toRuntimeException("add("+val+")", ex);
        }
    }

    /* pre-conditions: none
     * post-conditions: m_map does not contain val; m_sfile does not contain val
     */
    private void removeFile(Object val) {
        try {
            if (m_map.containsKey(val)) {
                m_sfile.removeObject((Integer)m_map.get(val), null);
            }
        } catch (Exception ex) {
            JMSUtils.toRuntimeException("remove("+val+")", ex);
        } finally {
            // The entry is dropped even if the file removal fails, so the value is no longer
            // tracked here.
            m_map.remove(val);
        }
    }

    private final java.util.Set m_base = new java.util.HashSet();
    private final java.util.Map m_map = new java.util.HashMap();

    /**
     * The file for Serializable value storage and retrieval.
     */
    private final String m_file;
    /**
     * If <code>true</code>, the value added to this set must be Serializable.
     */
    private final boolean m_doStrict;

    /**
     * I/O handle, not Serializable.
     * It is re-created by deserialization of the set.
     */
    private transient ServerFile m_sfile = null;

    /**
     * Keep this fixed so sets serialized earlier still deserialize.
     */
    static final long serialVersionUID = -8999341005887198614L;

    /**
     * A simple test program.
     *
     */
    public static void main(String[] argv) {
        // Each test runs twice on a fresh set over the same file, so the second run starts from
        // the values the first left behind.
        try {
            if (argv.length != 1) {
                System.err.println("Usage: PersistentSet < file>");
                return;
            }
            String file = argv[0];
            java.util.Set set = null;

            set = new PersistentSet(file);
            basicTests(set);
            ((PersistentSet)set).close();
            set = new PersistentSet(file);
            basicTests(set);
            ((PersistentSet)set).close();

            set = new PersistentSet(file);
            iteratorTests(set);
            ((PersistentSet)set).close();
            set = new PersistentSet(file);
            iteratorTests(set);
            ((PersistentSet)set).close();

            strictTests(file);
            serializationTests(file);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void pp(String msg, java.util.Set set) {
        System.out.print(msg+": [");
        for (java.util.Iterator iter = set.iterator(); iter.hasNext(); ) {
            System.out.print(" ("+iter.next()+")");
        }
        System.out.println(" ]");
    }

    private static void basicTests(java.util.Set set) {
        System.out.println("basicTests");

        pp("start", set);
        // null is accepted by the backing HashSet and counts as a value like any other.
        set.add(null);
        set.add("1");
        set.add(new Integer(2));
        pp("add", set);

        java.util.Set nset = new java.util.HashSet();
        nset.add("3");
        nset.add(new Integer(4));
        set.addAll(nset);
        pp("addAll", set);

        set.clear();
        pp("clear", set);

        System.out.println("isEmpty: "+set.isEmpty());
        System.out.println("size: "+set.size());

        set.add(null);
        set.add("1");
        set.add(new Integer(2));

        System.out.println("contains(null): "+set.contains(null));
        System.out.println("contains(\"1\"): "+set.contains("1"));
        System.out.println("contains(Integer(2)): "+set.contains(new Integer(2)));
        System.out.println("contains(\"2\"): "+set.contains("2"));
        System.out.println("contains(\"3\"): "+set.contains("3"));

        System.out.println("containsAll(before): "+set.containsAll(nset));
        set.addAll(nset);
        System.out.println("containsAll(after): "+set.containsAll(nset));

        System.out.println("equals(self): "+set.equals(set));
        System.out.println("equals(other): "+set.equals(nset));
        java.util.Set nnset = new java.util.HashSet();
        nnset.addAll(set);
        System.out.println("equals(another): "+set.equals(nnset));

        System.out.println("hashCode(self): "+set.hashCode());
        System.out.println("hashCode(other): "+nset.hashCode());
        System.out.println("hashCode(another): "+nnset.hashCode());

        set.remove(null);
        pp("remove(null)", set);
        set.remove("abcd");
        pp("remove(\"abcd\")", set);

        set.removeAll(nset);
        pp("removeAll(other)", set);

        nnset.clear();
        nnset.add(new Integer(2));
        nnset.add("2");
        set.retainAll(nnset);
        pp("retainAll(another)", set);

        System.out.println("size: "+set.size());
        System.out.println("toArray: "+set.toArray());
        System.out.println("toArray[]: "+set.toArray(new Object[0]));

        System.out.println("same size: "+(set.toArray().length == set.size()));
        System.out.println("same size: "+(set.toArray(new Object[0]).length == set.size()));

        System.out.println("");
    }

    private static void iteratorTests(java.util.Set set) {
        System.out.println("iteratorTests");

        pp("start", set);

        set.clear();
        pp("clear", set);
        java.util.Iterator iter = null;
        iter = set.iterator();
        while (iter.hasNext()) {
            System.out.println("iter1: "+iter.next());
        }

        set.add(null);
        set.add("1");
        set.add(new Integer(2));
        pp("add", set);
        iter = set.iterator();
        while (iter.hasNext()) {
            System.out.println("iter2: "+iter.next());
        }
        
        iter = set.iterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            if (o instanceof Integer) iter.remove();
        }
        pp("remove", set);

        iter = set.iterator();
        while (iter.hasNext()) {
            iter.next();
            iter.remove();
        }
        pp("removeAll", set);

        set.add(null);
        pp("finish", set);

        System.out.println("");
    }

    private static void strictTests(String file)
        throws IOException {

        System.out.println("strictTests");

        PersistentSet set = new PersistentSet(file, true);
        try {
            // Thread is not Serializable; with strict checking the add may throw, which is caught
            // and printed.
            set.add(new Thread());
        } catch (Exception ex) {
            System.out.println("add: "+ex);
        }
        set.close();

        set = new PersistentSet(file, false);
        // Without strict checking the value is accepted. The reload below shows which values came
        // back from the file.
        set.add(new Thread());
        pp("add", set);
        set.close();

        set = new PersistentSet(file);
        pp("new", set);
        set.close();

        System.out.println("");
    }

    private static void serializationTests(String file)
        throws IOException {

        System.out.println("serializationTests");

        PersistentSet set = new PersistentSet(file);
        pp("start", set);

        byte[] data = JMSUtils.toBytes(set);
        System.out.println("toBytes: "+data);
        pp("toBytes", set);
        
        try {
            // This deserialization reopens the file while set still has it open, and the result is
            // printed instead of ending the run. After close() the same bytes are deserialized
            // again below.
            JMSUtils.toSerializable(data);
        } catch (Exception ex) {
            System.out.println("toSerializable: "+ex);
        }
        set.close();

        set = (PersistentSet)JMSUtils.toSerializable(data);
        pp("after", set);
        set.close();

        System.out.println("");
    }

} // end of class
