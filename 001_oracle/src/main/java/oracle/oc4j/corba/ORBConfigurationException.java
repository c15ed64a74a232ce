package oracle.oc4j.corba;

/**
 * Signals that the ORB could not be configured: an unreadable or invalid ORB configuration,
 * or an ORB that could not be created from it. It is unchecked, because it passes through
 * ORB accessors that declare no exceptions.
 */
public class ORBConfigurationException extends RuntimeException
{
    public ORBConfigurationException(String message)
    {
        super(message);
    }

    public ORBConfigurationException(Throwable cause)
    {
        super(cause);
    }

    public ORBConfigurationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    private static final long serialVersionUID = 3411867352105960214L;
}
