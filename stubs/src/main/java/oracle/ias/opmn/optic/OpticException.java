/*
 * Stand-in for the OPMN client library (oracle.ias.opmn.optic), written from the calls in this program.
 * No process manager runs here: every request to OPMN reports that it cannot be reached, so callers
 * treat the server as not managed.
 */
package oracle.ias.opmn.optic;

/** Base of the failures of an OPMN request. */
public class OpticException extends Exception
{
	public OpticException(String message)
	{
		super(message);
	}

	public OpticException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
