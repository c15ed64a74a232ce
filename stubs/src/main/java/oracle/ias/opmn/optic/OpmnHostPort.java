/*
 * Stand-in for the OPMN client library (oracle.ias.opmn.optic), written from the calls in this program.
 * No process manager runs here: every request to OPMN reports that it cannot be reached, so callers
 * treat the server as not managed.
 */
package oracle.ias.opmn.optic;

/** How a query reaches OPMN; LOCAL means the OPMN of the given Oracle home on this host. */
public final class OpmnHostPort
{
	public static final OpmnHostPort LOCAL = new OpmnHostPort("local");

	private final String name;

	private OpmnHostPort(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
