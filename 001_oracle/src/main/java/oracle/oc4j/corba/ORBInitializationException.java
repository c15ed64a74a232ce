package oracle.oc4j.corba;

/**
 * Signals that an EJB home or object could not be made available over the ORB: the ORB,
 * its POAs or the object references could not be set up.
 */
public class ORBInitializationException extends Exception
{
    public ORBInitializationException(String message)
    {
        super(message);
    }

    public ORBInitializationException(Throwable cause)
    {
        super(cause);
    }

    public ORBInitializationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    private static final long serialVersionUID = -6070521829870434218L;
}
