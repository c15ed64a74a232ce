package oracle.oc4j.rmi;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.rmi.RemoteException;

/**
 * A RemoteException raised by the container. Before it is sent to a client it
 * is prepared: a cause that cannot be serialized is replaced by an exception
 * carrying its text and stack trace, so the exception always reaches the
 * client. On the client it records the address of the server it came from.
 */
public class OracleRemoteException extends RemoteException
{
    private transient InetAddress m_remoteAddress;

    public OracleRemoteException()
    {
        super();
    }

    public OracleRemoteException(String message)
    {
        super(message);
    }

    public OracleRemoteException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Makes the exception ready to be written to a client
     */
    public void prepare()
    {
        if (detail != null && !isSerializable(detail))
        {
            Exception replacement = new Exception(detail.toString());
            replacement.setStackTrace(detail.getStackTrace());
            detail = replacement;
        }
    }

    /**
     * Called when the exception has been read from a connection to address
     */
    public void receive(InetAddress address)
    {
        m_remoteAddress = address;
    }

    public String getMessage()
    {
        String message = super.getMessage();
        if (m_remoteAddress == null)
            return message;
        return message + " (received from " + m_remoteAddress.getHostAddress() + ")";
    }

    private static boolean isSerializable(Throwable t)
    {
        try
        {
            ObjectOutputStream out = new ObjectOutputStream(new OutputStream()
                {
                    public void write(int b)
                    {
                    }

                    public void write(byte[] b, int off, int len)
                    {
                    }
                });
            out.writeObject(t);
            out.close();
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public static final long serialVersionUID = 4385629716231960128L;
}
