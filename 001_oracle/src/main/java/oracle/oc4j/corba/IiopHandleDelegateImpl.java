/*
 * Writes the EJB objects and homes of handles with plain Java serialization. Reading one back
 * connects a CORBA stub to a local ORB when the stream has not already done so, then narrows it to
 * EJBObject or EJBHome. Both read methods share connect and narrow, and getOrb prefers the server
 * ORB whenever one is configured.
 */
package oracle.oc4j.corba;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.spi.HandleDelegate;
import javax.rmi.CORBA.Stub;
import javax.rmi.PortableRemoteObject;

import oracle.oc4j.corba.orb.OrbManager;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;

/**
 * HandleDelegate for EJB references that are CORBA stubs: the stubs are written as they are;
 * a stub read back from a stream that is not an ORB stream is connected to the ORB of this
 * process before it is narrowed.
 */
public class IiopHandleDelegateImpl implements HandleDelegate
{
    public void writeEJBObject(EJBObject ejbObject, ObjectOutputStream ostream) throws IOException
    {
        ostream.writeObject(ejbObject);
    }

    public EJBObject readEJBObject(ObjectInputStream istream) throws IOException, ClassNotFoundException
    {
        return (EJBObject) narrow(connect(istream.readObject(), istream), EJBObject.class);
    }

    public void writeEJBHome(EJBHome ejbHome, ObjectOutputStream ostream) throws IOException
    {
        ostream.writeObject(ejbHome);
    }

    public EJBHome readEJBHome(ObjectInputStream istream) throws IOException, ClassNotFoundException
    {
        return (EJBHome) narrow(connect(istream.readObject(), istream), EJBHome.class);
    }

    private static Object connect(Object obj, ObjectInputStream istream) throws IOException
    {
        // Only stubs are touched, and only when OrbManager reports that objects read from this
        // stream are not already connected; other objects pass through unchanged.
        if (obj instanceof Stub && !OrbManager.objectReadAreAlreadyConnected(istream))
        {
            Stub stub = (Stub) obj;
            try
            {
                // _get_delegate throws BAD_OPERATION when no delegate is set, which is how an
                // unconnected stub is detected.
                stub._get_delegate();
            }
            catch (BAD_OPERATION e)
            {
                // not connected yet
                stub.connect(getOrb());
            }
        }
        return obj;
    }

    private static Object narrow(Object obj, Class type) throws IOException
    {
        // null and objects already of the type need no narrowing; for the rest, the
        // ClassCastException of PortableRemoteObject.narrow is turned into an IOException that
        // carries it as cause.
        if (obj == null || type.isInstance(obj))
            return obj;
        try
        {
            return PortableRemoteObject.narrow(obj, type);
        }
        catch (ClassCastException e)
        {
            IOException ioe = new IOException("Not a " + type.getName() + ": " + obj.getClass().getName());
            ioe.initCause(e);
            throw ioe;
        }
    }

    private static ORB getOrb()
    {
        // The server ORB is used once an ORB configuration is set, otherwise the client ORB, which
        // is created on first use.
        return ServerOrbManager.isOrbConfigured() ? ServerOrbManager.getOrb() : ClientOrbManager.getClientOrb();
    }
}
