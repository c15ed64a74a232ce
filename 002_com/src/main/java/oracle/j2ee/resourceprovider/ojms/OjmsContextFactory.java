package oracle.j2ee.resourceprovider.ojms;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

/**
 * Object factory of the OJMS resource provider: turns an OjmsResource into the queue, topic or
 * connection factory it names.
 */
public class OjmsContextFactory implements ObjectFactory {

    /**
     * Returns null for anything but an OjmsResource, as an object factory does for objects it
     * cannot create; a resource that cannot be resolved throws its JMSException.
     */
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws Exception {
        if (obj instanceof OjmsResource) {
            return ((OjmsResource)obj).init();
        }
        return null;
    }
}
