/*
 * Stand-in for the OPMN client library (oracle.ias.opmn.optic), written from the calls in this program.
 * No process manager runs here: every request to OPMN reports that it cannot be reached, so callers
 * treat the server as not managed.
 */
package oracle.ias.opmn.optic;

/** The OPMN configuration could not be read. */
public class OpticBadXMLConfigException extends OpticException
{
	public OpticBadXMLConfigException(String message)
	{
		super(message);
	}

	public OpticBadXMLConfigException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
