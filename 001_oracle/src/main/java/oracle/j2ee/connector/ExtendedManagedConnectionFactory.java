package oracle.j2ee.connector;

/**
 * Marker interface for extended ManagedConnectionFactories.
 */
public interface ExtendedManagedConnectionFactory {


}
