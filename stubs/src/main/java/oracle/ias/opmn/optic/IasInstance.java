/*
 * Stand-in for the OPMN client library (oracle.ias.opmn.optic), written from the calls in this program.
 * No process manager runs here: every request to OPMN reports that it cannot be reached, so callers
 * treat the server as not managed.
 */
package oracle.ias.opmn.optic;

/** The root of the OPMN tree of one Oracle home; its children are the components. */
public class IasInstance extends OpmnEntity
{
	public IasInstance(String name)
	{
		super(name);
	}
}
