package oracle.oc4j.transport.iiop;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.spi.HandleDelegate;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Portable handle of an EJB object served over IIOP. The object reference is
 * written and read by the HandleDelegate of the container it is in, found as
 * java:comp/HandleDelegate.
 */
public class HandleImpl implements Handle, Serializable
{
	private transient EJBObject m_ejbObject;

	public HandleImpl(EJBObject ejbObject)
	{
		m_ejbObject = ejbObject;
	}

	public EJBObject getEJBObject() throws RemoteException
	{
		return m_ejbObject;
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		getHandleDelegate().writeEJBObject(m_ejbObject, out);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		m_ejbObject = getHandleDelegate().readEJBObject(in);
	}

	static HandleDelegate getHandleDelegate() throws IOException
	{
		try
		{
			return (HandleDelegate) new InitialContext().lookup("java:comp/HandleDelegate");
		}
		catch (NamingException e)
		{
			IOException ioe = new IOException("Unable to find the HandleDelegate: " + e.getMessage());
			ioe.initCause(e);
			throw ioe;
		}
	}

	private static final long serialVersionUID = -4862301987216423093L;
}
