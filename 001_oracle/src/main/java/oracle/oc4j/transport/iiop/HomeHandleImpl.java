package oracle.oc4j.transport.iiop;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.HomeHandle;

/**
 * Portable handle of an EJB home served over IIOP. The home reference is
 * written and read by the HandleDelegate of the container it is in.
 */
public class HomeHandleImpl implements HomeHandle, Serializable
{
	private transient EJBHome m_ejbHome;

	public HomeHandleImpl(EJBHome ejbHome)
	{
		m_ejbHome = ejbHome;
	}

	public EJBHome getEJBHome() throws RemoteException
	{
		return m_ejbHome;
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		HandleImpl.getHandleDelegate().writeEJBHome(m_ejbHome, out);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		m_ejbHome = HandleImpl.getHandleDelegate().readEJBHome(in);
	}

	private static final long serialVersionUID = 2081548766342104219L;
}
