/*
 * Stand-in for the OPMN client library (oracle.ias.opmn.optic), written from the calls in this program.
 * No process manager runs here: every request to OPMN reports that it cannot be reached, so callers
 * treat the server as not managed.
 */
package oracle.ias.opmn.optic;

/** A port that a managed process reported to OPMN. */
public class OpmnConn
{
	private final String desc;
	private final String host;
	private final String port;
	private final String type;

	public OpmnConn(String desc, String host, String port, String type)
	{
		this.desc = desc;
		this.host = host;
		this.port = port;
		this.type = type;
	}

	public String getDesc()
	{
		return desc;
	}

	public String getHost()
	{
		return host;
	}

	public String getPort()
	{
		return port;
	}

	public String getType()
	{
		return type;
	}

	public String toString()
	{
		return "OpmnConn[" + desc + ", " + type + ", " + host + ":" + port + "]";
	}
}
