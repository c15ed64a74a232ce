package oracle.oc4j.sql.proxy;

/**
 * Instances implementing this interface can be cached.
 */
public interface Cacheable
{
}
