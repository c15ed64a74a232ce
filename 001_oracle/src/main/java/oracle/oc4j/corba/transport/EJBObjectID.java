package oracle.oc4j.corba.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Identifies one EJB object of a home. It is the CORBA object id of the object's references:
 * toBytes() gives the id, fromBytes() reads it back when a request arrives.
 */
public final class EJBObjectID implements Serializable
{
    private static final int MAGIC = 0x454a4249; // "EJBI"

    private final long m_id;

    public EJBObjectID(long id)
    {
        m_id = id;
    }

    public long getId()
    {
        return m_id;
    }

    public byte[] toBytes()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(12);
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(MAGIC);
            out.writeLong(m_id);
            out.flush();
            return bytes.toByteArray();
        }
        catch (IOException e)
        {
            // a byte array stream does not fail
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * @throws IOException if the bytes are not an id written by toBytes()
     */
    public static EJBObjectID fromBytes(byte[] bytes) throws IOException
    {
        if (bytes == null || bytes.length != 12)
            throw new IOException("Not an EJB object id: " + (bytes == null ? "null" : bytes.length + " bytes"));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        if (in.readInt() != MAGIC)
            throw new IOException("Not an EJB object id");
        return new EJBObjectID(in.readLong());
    }

    public boolean equals(Object other)
    {
        return other instanceof EJBObjectID && ((EJBObjectID) other).m_id == m_id;
    }

    public int hashCode()
    {
        return (int) (m_id ^ (m_id >>> 32));
    }

    public String toString()
    {
        return "EJBObjectID[" + m_id + "]";
    }

    private static final long serialVersionUID = 6142745130187622395L;
}
