/*
 * Stand-in for the OPMN client library (oracle.ias.opmn.optic), written from the calls in this program.
 * No process manager runs here: every request to OPMN reports that it cannot be reached, so callers
 * treat the server as not managed.
 */
package oracle.ias.opmn.optic;

import java.util.List;
import java.util.Map;

/**
 * Queries OPMN for its processes. A query names the OPMN it asks either by Oracle home (the local
 * OPMN) or by host and port.
 */
public class OpmnQuery
{
	private final String host;
	private final int port;
	private final OpmnHostPort hostPortType;
	private final String oracleHome;

	public OpmnQuery(String oracleHome)
	{
		this(null, 0, OpmnHostPort.LOCAL, oracleHome);
	}

	public OpmnQuery(String host, int port, OpmnHostPort hostPortType, String oracleHome)
	{
		this.host = host;
		this.port = port;
		this.hostPortType = hostPortType == null ? OpmnHostPort.LOCAL : hostPortType;
		this.oracleHome = oracleHome;
	}

	/**
	 * Builds a DMS dump request: table, noun name and noun type each narrow the dump when not
	 * null; with none of them every process is listed.
	 */
	public static String buildDmsQuery(String table, String name, String nounType)
	{
		StringBuffer sb = new StringBuffer("/dump?type=dms&dmsarg=[");
		if (table != null)
			sb.append("table=").append(table).append('&');
		if (name != null)
			sb.append("name=").append(name).append('&');
		if (nounType != null)
			sb.append("nountype=").append(nounType).append('&');
		sb.append("format=xml]");
		return sb.toString();
	}

	/** The processes (OpmnProcess) that the local OPMN of oracleHome reports for the query. */
	public static List getProc(String oracleHome, String query) throws OpticBadConnectException, OpticBadRequestException, OpticBadResponseException
	{
		return new OpmnQuery(oracleHome).getProc(query);
	}

	/** The processes (OpmnProcess) that the OPMN at host:port reports for the query. */
	public static List getProc(String host, int port, String query) throws OpticBadConnectException, OpticBadRequestException, OpticBadResponseException
	{
		return new OpmnQuery(host, port, null, null).getProc(query);
	}

	public List getProc(String query) throws OpticBadConnectException, OpticBadRequestException, OpticBadResponseException
	{
		if (query == null || !query.startsWith("/dump?"))
			throw new OpticBadRequestException("Not an OPMN dump request: " + query);
		request("dump", describe(), null);
		return null;
	}

	/** The instance tree (components, process sets, processes) of the named instance, or of the local one when null. */
	public IasInstance getIasInstance(String instanceName) throws OpticBadConnectException, OpticBadRequestException, OpticBadResponseException
	{
		request("dump", describe(), null);
		return null;
	}

	private String describe()
	{
		if (host != null || port > 0)
			return host + ":" + port;
		return "the " + hostPortType + " OPMN of " + (oracleHome == null ? "this host" : oracleHome);
	}

	/**
	 * Sends a request to OPMN. No process manager runs beside this server, so there is nothing to
	 * connect to and every request fails as a refused connection.
	 */
	static void request(String verb, String target, Map params) throws OpticBadConnectException
	{
		throw new OpticBadConnectException("OPMN request '" + verb + "' for " + target
			+ " failed: no process manager is running; this server is not managed by OPMN");
	}
}
