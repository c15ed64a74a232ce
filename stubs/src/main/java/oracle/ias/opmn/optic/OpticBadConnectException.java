/*
 * Stand-in for the OPMN client library (oracle.ias.opmn.optic), written from the calls in this program.
 * No process manager runs here: every request to OPMN reports that it cannot be reached, so callers
 * treat the server as not managed.
 */
package oracle.ias.opmn.optic;

/** OPMN could not be reached. */
public class OpticBadConnectException extends OpticException
{
	public OpticBadConnectException(String message)
	{
		super(message);
	}

	public OpticBadConnectException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
