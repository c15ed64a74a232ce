package oracle.j2ee.ejb;

import javax.ejb.EJBException;

/**
 * A call gave up waiting for a bean instance. A system exception the caller may recover from by
 * trying again.
 */
public class TimeoutExpiredException extends EJBException {

    public TimeoutExpiredException(String message) {
        super(message);
    }
}
