/*
 * Stand-in for the OPMN client library (oracle.ias.opmn.optic), written from the calls in this program.
 * No process manager runs here: every request to OPMN reports that it cannot be reached, so callers
 * treat the server as not managed.
 */
package oracle.ias.opmn.optic;

import java.io.File;

/** Administration requests to the local OPMN of an Oracle home. */
public class OpmnAdmin
{
	private final File configFile;

	/** Fails when the Oracle home has no OPMN configuration (opmn/conf/opmn.xml). */
	public OpmnAdmin(String oracleHome) throws OpticBadXMLConfigException
	{
		if (oracleHome == null)
			throw new OpticBadXMLConfigException("No Oracle home given for OPMN");
		configFile = new File(oracleHome, "opmn" + File.separator + "conf" + File.separator + "opmn.xml");
		if (!configFile.isFile())
			throw new OpticBadXMLConfigException("OPMN configuration not found: " + configFile);
	}

	/** Makes OPMN read its configuration again. */
	public void reloadOpmnServer() throws OpticBadConnectException, OpticBadRequestException
	{
		OpmnQuery.request("reload", configFile.getPath(), null);
	}
}
