package oracle.as.j2ee.transaction.propagation;

/**
 * Simple struct in protocol specific non-existing (transaction local to resourceManager) transaction that indicates
 * who the parent of the coordination will be. <br/>
 * 
 * This is part of the ResultHandler interface, we have to map the parent protocol to endpoints
 * when we want a simple protocol abstraction to be able to execute the correct protocol to which it is 
 * to be delegating the request for completion actions, 
 * 
 * <br/>
 * 
 * @see ResultHandler
 */
public class ParentReference
{
	/**
	 * Both values are kept exactly as given, without null checks. There are no setters, so a
	 * reference keeps the pair it was built with.
	 */
	private String m_protocol, m_endpoint;
	
	/**
	 * Constructor used when the parent protocol is known
	 * @param protocol
	 * @param endpoint
	 */
	public ParentReference ( String protocol, String endpoint )
	{
		this.m_protocol = protocol;
		this.m_endpoint = endpoint;
	}
	/**
	 * The parent protocol used to find appropraite means to forward completion requests.
	 * 
	 * @return the protocol name
	 */
	public String getProtocol ()
	{
   	return this.m_protocol;
   }
	/**
	 * The endpoint is the URI which can be used to propagate completion event as defined by the parent protocol.
	 * @return the endpoint uri.
	 */
	public String getEndpoint ()
	{
   	return this.m_endpoint;
   }
}
