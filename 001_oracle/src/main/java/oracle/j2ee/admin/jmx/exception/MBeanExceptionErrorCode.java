package oracle.j2ee.admin.jmx.exception;

/**
 * Error codes of the management MBean exceptions. A code is an int; its text is found in the
 * exception message bundles (for example config.ConfigMBeanExceptionMessages) under the code's
 * decimal string. Codes 1 to 24 cover general MBean, collector, parameter and XML errors, 50 to
 * 90 OC4J group and instance configuration, and 101 and up file operations.
 */
public interface MBeanExceptionErrorCode
{
}
