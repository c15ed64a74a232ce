/*
 * Stand-in for the OPMN client library (oracle.ias.opmn.optic), written from the calls in this program.
 * No process manager runs here: every request to OPMN reports that it cannot be reached, so callers
 * treat the server as not managed.
 */
package oracle.ias.opmn.optic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A process that OPMN manages, with its component, type, status and ports. */
public class OpmnProcess extends OpmnEntity
{
	private final String iasComponentName;
	private final String processTypeName;
	private final String type;
	private final String indexInSet;
	private final String status;
	private final String uid;
	private final List connList = new ArrayList();

	public OpmnProcess(String iasComponentName, String processTypeName, String type, String indexInSet, String status)
	{
		this(iasComponentName, processTypeName, type, indexInSet, status, null);
	}

	/** uid is the unique id OPMN gave the process (the oracle.ons.uid it passes to it). */
	public OpmnProcess(String iasComponentName, String processTypeName, String type, String indexInSet, String status, String uid)
	{
		super(processTypeName);
		this.iasComponentName = iasComponentName;
		this.processTypeName = processTypeName;
		this.type = type;
		this.indexInSet = indexInSet;
		this.status = status;
		this.uid = uid;
	}

	public String getIasComponentName()
	{
		return iasComponentName;
	}

	public String getProcessTypeName()
	{
		return processTypeName;
	}

	public String getType()
	{
		return type;
	}

	public String getIndexInSet()
	{
		return indexInSet;
	}

	public String getStatus()
	{
		return status;
	}

	public String getUid()
	{
		return uid;
	}

	public List getConnList()
	{
		return Collections.unmodifiableList(connList);
	}

	public void addConn(OpmnConn conn)
	{
		connList.add(conn);
	}

	public String toString()
	{
		return "OpmnProcess[" + iasComponentName + "/" + processTypeName + "#" + indexInSet + ", " + type + ", " + status + ", " + connList + "]";
	}
}
