/*
 * Stand-in for the OPMN client library (oracle.ias.opmn.optic), written from the calls in this program.
 * No process manager runs here: every request to OPMN reports that it cannot be reached, so callers
 * treat the server as not managed.
 */
package oracle.ias.opmn.optic;

/** OPMN sent a response that could not be read. */
public class OpticBadResponseException extends OpticException
{
	public OpticBadResponseException(String message)
	{
		super(message);
	}

	public OpticBadResponseException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
