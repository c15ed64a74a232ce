package oracle.oc4j.admin.management.util;

import java.util.EventObject;

/**
 * An entry added to or removed from a NotifyingMap.
 */
public class CollectionModificationEvent extends EventObject
{
    private Object key_ = null;
    private Object value_ = null;

    /**
     * @param source the map that changed
     */
    public CollectionModificationEvent(Object source, Object key, Object value)
    {
        super(source);
        key_ = key;
        value_ = value;
    }

    public Object getKey()
    {
        return key_;
    }

    public Object getValue()
    {
        return value_;
    }
}
