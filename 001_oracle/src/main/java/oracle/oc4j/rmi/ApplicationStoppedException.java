package oracle.oc4j.rmi;

/**
 * Thrown when an operation is called on an application that is not running.
 */
public class ApplicationStoppedException extends IllegalStateException
{
    public ApplicationStoppedException(String message)
    {
        super(message);
    }

    public static final long serialVersionUID = -3496823071460829147L;
}
