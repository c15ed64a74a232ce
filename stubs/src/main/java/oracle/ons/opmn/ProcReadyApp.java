/*
 * Stand-in for the OPMN process-ready messages of the Oracle Notification Service client
 * (oracle.ons.opmn), written from the calls in this program. The message is written into the
 * header and body blocks of an in-process notification (see oracle.ons).
 */
package oracle.ons.opmn;

import java.util.ArrayList;
import java.util.List;

/** An application that a process reports, with its state and named elements and lists. */
public class ProcReadyApp
{
	final String name;
	final String state;
	/** Pairs {name, value}; a named list's value is its items joined by commas. */
	final List elements = new ArrayList();

	public ProcReadyApp(String name, String state)
	{
		this.name = name;
		this.state = state;
	}

	public void addElement(String name, String value)
	{
		elements.add(new String[] { name, value });
	}

	public void addNamedList(String name, List values)
	{
		StringBuffer sb = new StringBuffer();
		if (values != null)
		{
			for (int i = 0; i < values.size(); i++)
			{
				if (i > 0)
					sb.append(',');
				sb.append(values.get(i));
			}
		}
		elements.add(new String[] { name, sb.toString() });
	}
}
