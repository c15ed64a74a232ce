package oracle.oc4j.admin.management.shared;

/**
 * A user or group of an application's security realm, as reported through JMX.
 */
public interface SecurityEntity {

    public String getName();

    public String getDescription();

}
