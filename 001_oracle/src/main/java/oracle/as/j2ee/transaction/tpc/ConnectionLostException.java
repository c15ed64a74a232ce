package oracle.as.j2ee.transaction.tpc;

import javax.transaction.SystemException;

/**
 * Denotes that the connection has been lost.
 */
public class ConnectionLostException extends SystemException
{
	/**
	 * Being a SystemException, this passes through any method that declares SystemException.
	 */
	public ConnectionLostException(String message)
	{
		super(message);
	}
}
