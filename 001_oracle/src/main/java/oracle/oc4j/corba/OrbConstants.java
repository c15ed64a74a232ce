package oracle.oc4j.corba;

/**
 * Common super-interface of the ORB configurations (see ORBConfig), which declare their own
 * property names.
 */
public interface OrbConstants
{
}
