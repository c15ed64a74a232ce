/*
 * Stand-in for the OPMN process-ready messages of the Oracle Notification Service client
 * (oracle.ons.opmn), written from the calls in this program. The message is written into the
 * header and body blocks of an in-process notification (see oracle.ons).
 */
package oracle.ons.opmn;

/** A port that a process reports as ready: id, host, port, description and protocol. */
public class ProcReadyPort
{
	final String id;
	final String host;
	final String port;
	final String description;
	final String protocol;

	public ProcReadyPort(String id, String host, String port, String description)
	{
		this(id, host, port, description, null);
	}

	public ProcReadyPort(String id, String host, String port, String description, String protocol)
	{
		this.id = id;
		this.host = host;
		this.port = port;
		this.description = description;
		this.protocol = protocol;
	}
}
