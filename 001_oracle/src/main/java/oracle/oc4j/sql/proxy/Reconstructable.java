package oracle.oc4j.sql.proxy;

/**
 * Describes an object that can be reconstructed.
 */
public interface Reconstructable 
{
}
