package oracle.oc4j.admin.jmx.model;

/**
 * English resource Bundle for the JMX model messages.
 */
public class Messages_en extends Messages
{
}
