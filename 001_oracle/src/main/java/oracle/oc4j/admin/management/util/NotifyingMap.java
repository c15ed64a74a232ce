/*
 * Wraps a backing map and tells registered listeners of entries put into or removed from it. Each
 * change runs under the backing map's own lock, so checking whether a key exists and changing it
 * happen together; the listeners are called after that lock is released. The listener list is
 * copy-on-write, so firing walks a list that no one changes and needs no lock. Views and putAll
 * come from AbstractMap on top of entrySet and put.
 */
package oracle.oc4j.admin.management.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map that tells its listeners of every entry added or removed through it: by put, putAll,
 * remove, clear, or the remove of an iterator of its views. Replacing the value of a key is told as
 * the removal of the old entry followed by the addition of the new one. Listeners are called after
 * the change, on the calling thread. Changes made directly to the backing map are not told.
 */
public class NotifyingMap extends AbstractMap
{
    private final Map map_;
    /**
     * Copy-on-write: add and remove put a new list in place of the old one instead of changing it,
     * so fireAdd and fireRemove can walk the list they read without locking.
     */
    private List listeners_ = new ArrayList();

    /**
     * A map backed by a synchronized HashMap.
     */
    public NotifyingMap()
    {
        // A synchronized map locks on itself, so the synchronized (map_) blocks below share the
        // lock its own methods use.
        this(Collections.synchronizedMap(new HashMap()));
    }

    /**
     * @param backingMap the map holding the entries
     */
    public NotifyingMap(Map backingMap)
    {
        if (backingMap == null)
        {
            throw new NullPointerException("backing map cannot be null");
        }
        map_ = backingMap;
    }

    public synchronized void addCollectionModificationListener(CollectionModificationListener listener)
    {
        // Null listeners and listeners already present are ignored, so no listener is told of a
        // change twice.
        if (listener != null && !listeners_.contains(listener))
        {
            List copy = new ArrayList(listeners_);
            copy.add(listener);
            listeners_ = copy;
        }
    }

    public synchronized void removeCollectionModificationListener(CollectionModificationListener listener)
    {
        // Removing a listener that is not registered still swaps in an equal copy and raises no
        // error.
        List copy = new ArrayList(listeners_);
        copy.remove(listener);
        listeners_ = copy;
    }

    /**
     * @return a new HashMap holding the current entries; changing it does not change this map
     */
    public Map shallowCopy()
    {
        synchronized (map_)
        {
            // The copy constructor iterates the map, so the lock keeps other threads from changing
            // it during the copy.
            return new HashMap(map_);
        }
    }

    public int size()
    {
        return map_.size();
    }

    public boolean isEmpty()
    {
        return map_.isEmpty();
    }

    public boolean containsKey(Object key)
    {
        return map_.containsKey(key);
    }

    public boolean containsValue(Object value)
    {
        return map_.containsValue(value);
    }

    public Object get(Object key)
    {
        return map_.get(key);
    }

    public Object put(Object key, Object value)
    {
        boolean existed;
        Object previous;
        synchronized (map_)
        {
            // Checked apart from put because put returns null both for a missing key and for a key
            // mapped to null; e.g. put("a", null) then put("a", 1) fires remove("a", null), then
            // add("a", 1).
            existed = map_.containsKey(key);
            previous = map_.put(key, value);
        }
        if (existed)
        {
            fireRemove(key, previous);
        }
        fireAdd(key, value);
        return previous;
    }

    public Object remove(Object key)
    {
        boolean existed;
        Object previous;
        synchronized (map_)
        {
            existed = map_.containsKey(key);
            previous = map_.remove(key);
        }
        if (existed)
        {
            fireRemove(key, previous);
        }
        return previous;
    }

    public void clear()
    {
        // Only the entries in this copy are removed and told; an entry another thread puts after
        // the copy is taken stays in the map.
        Map removed = shallowCopy();
        synchronized (map_)
        {
            map_.keySet().removeAll(removed.keySet());
        }
        Iterator iter = removed.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            fireRemove(entry.getKey(), entry.getValue());
        }
    }

    public Set entrySet()
    {
        return new AbstractSet()
        {
            public int size()
            {
                return map_.size();
            }

            public Iterator iterator()
            {
                final Iterator iter = map_.entrySet().iterator();
                return new Iterator()
                {
                    private Map.Entry current_ = null;

                    public boolean hasNext()
                    {
                        return iter.hasNext();
                    }

                    public Object next()
                    {
                        current_ = (Map.Entry) iter.next();
                        return current_;
                    }

                    public void remove()
                    {
                        // Key and value are read before iter.remove, after which the entry may no
                        // longer be usable; clearing current_ makes a second remove without next
                        // fail instead of firing twice.
                        Object key = current_.getKey();
                        Object value = current_.getValue();
                        iter.remove();
                        current_ = null;
                        fireRemove(key, value);
                    }
                };
            }
        };
    }

    public boolean equals(Object o)
    {
        // Compares the backing map with o, so this map equals any map holding the same entries.
        return map_.equals(o);
    }

    public int hashCode()
    {
        return map_.hashCode();
    }

    public String toString()
    {
        return map_.toString();
    }

    private void fireAdd(Object key, Object value)
    {
        // The field is read once, so a listener added while firing is not called for this event.
        List listeners = listeners_;
        if (listeners.isEmpty())
        {
            return;
        }
        CollectionModificationEvent event = new CollectionModificationEvent(this, key, value);
        for (int i = 0; i < listeners.size(); i++)
        {
            ((CollectionModificationListener) listeners.get(i)).notifyAdd(event);
        }
    }

    private void fireRemove(Object key, Object value)
    {
        List listeners = listeners_;
        if (listeners.isEmpty())
        {
            return;
        }
        CollectionModificationEvent event = new CollectionModificationEvent(this, key, value);
        for (int i = 0; i < listeners.size(); i++)
        {
            ((CollectionModificationListener) listeners.get(i)).notifyRemove(event);
        }
    }
}
