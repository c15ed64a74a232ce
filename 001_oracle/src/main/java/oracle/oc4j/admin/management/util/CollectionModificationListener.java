package oracle.oc4j.admin.management.util;

import java.util.EventListener;

/**
 * Told of the entries added to and removed from a NotifyingMap.
 */
public interface CollectionModificationListener extends EventListener
{
    /**
     * Called after an entry was added; the event holds the new key and value.
     */
    public void notifyAdd(CollectionModificationEvent event);

    /**
     * Called after an entry was removed; the event holds the removed key and value.
     */
    public void notifyRemove(CollectionModificationEvent event);
}
