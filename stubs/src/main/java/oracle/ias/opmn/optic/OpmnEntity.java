/*
 * Stand-in for the OPMN client library (oracle.ias.opmn.optic), written from the calls in this program.
 * No process manager runs here: every request to OPMN reports that it cannot be reached, so callers
 * treat the server as not managed.
 */
package oracle.ias.opmn.optic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A node of the OPMN tree: an instance, a component, a process set or a process. */
public class OpmnEntity
{
	private final String name;
	private final List children = new ArrayList();

	public OpmnEntity(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public List getChildren()
	{
		return Collections.unmodifiableList(children);
	}

	protected void addChild(OpmnEntity child)
	{
		children.add(child);
	}

	/** Asks OPMN to start this entity; the parameters (may be null) are passed on as request attributes. */
	public void start(Map params) throws OpticBadConnectException, OpticBadRequestException, OpticBadResponseException
	{
		OpmnQuery.request("start", name, params);
	}

	/** Asks OPMN to stop this entity. */
	public void stop(Map params) throws OpticBadConnectException, OpticBadRequestException, OpticBadResponseException
	{
		OpmnQuery.request("stop", name, params);
	}

	public String toString()
	{
		return getClass().getName() + "[" + name + "]";
	}
}
