package oracle.oc4j.admin.config;

/**
 * Failure while creating or removing an OC4J instance (createinstance, removeinstance and the
 * OPMN group MBean operations that use them).
 */
public class CreationException extends Exception
{
    public CreationException(String message)
    {
        super(message);
    }

    public CreationException(Throwable cause)
    {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public CreationException(Throwable cause, String message)
    {
        super(message, cause);
    }
}
