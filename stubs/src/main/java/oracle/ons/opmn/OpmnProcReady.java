/*
 * Stand-in for the OPMN process-ready messages of the Oracle Notification Service client
 * (oracle.ons.opmn), written from the calls in this program. The message is written into the
 * header and body blocks of an in-process notification (see oracle.ons).
 */
package oracle.ons.opmn;

import java.util.ArrayList;
import java.util.List;

import oracle.ons.BodyBlock;
import oracle.ons.HeaderBlock;

/** The PROC_READY message of one process type: its ports, applications and specialized values. */
public class OpmnProcReady
{
	private static final String COMPONENT = "ProcReady";

	private final String processType;
	private final List ports = new ArrayList();
	private final List apps = new ArrayList();
	private final List specialized = new ArrayList();

	public OpmnProcReady(String processType)
	{
		this.processType = processType;
	}

	/** Starts a new message: drops the ports, applications and values of the previous one. */
	public void newMessage()
	{
		ports.clear();
		apps.clear();
		specialized.clear();
	}

	public void addPort(ProcReadyPort port)
	{
		ports.add(port);
	}

	public void addApplication(ProcReadyApp app)
	{
		apps.add(app);
	}

	public void addSpecialized(String name, String value)
	{
		specialized.add(new String[] { name, value });
	}

	/** Writes the message: the process type into the header, everything else into the body. */
	public void addToProcReady(HeaderBlock header, BodyBlock body)
	{
		header.addHeader("procReadyType", processType);
		body.putBodyElement(COMPONENT, "type", processType);
		for (int i = 0; i < ports.size(); i++)
		{
			ProcReadyPort p = (ProcReadyPort) ports.get(i);
			String k = "port." + i + ".";
			body.putBodyElement(COMPONENT, k + "id", p.id);
			body.putBodyElement(COMPONENT, k + "host", p.host);
			body.putBodyElement(COMPONENT, k + "port", p.port);
			body.putBodyElement(COMPONENT, k + "description", p.description);
			if (p.protocol != null)
				body.putBodyElement(COMPONENT, k + "protocol", p.protocol);
		}
		for (int i = 0; i < apps.size(); i++)
		{
			ProcReadyApp a = (ProcReadyApp) apps.get(i);
			String k = "app." + i + ".";
			body.putBodyElement(COMPONENT, k + "name", a.name);
			body.putBodyElement(COMPONENT, k + "state", a.state);
			for (int j = 0; j < a.elements.size(); j++)
			{
				String[] e = (String[]) a.elements.get(j);
				body.putBodyElement(COMPONENT, k + e[0], e[1]);
			}
		}
		for (int i = 0; i < specialized.size(); i++)
		{
			String[] e = (String[]) specialized.get(i);
			body.putBodyElement(COMPONENT, "specialized." + e[0], e[1]);
		}
	}
}
